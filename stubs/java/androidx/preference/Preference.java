// Stand-in for AndroidX Preference (androidx.preference.Preference): a_2 is its Context.
package androidx.preference;

import android.content.Context;

public class Preference {
    public final Context a_2;

    public Preference(Context context) {
        this.a_2 = context;
    }
}
