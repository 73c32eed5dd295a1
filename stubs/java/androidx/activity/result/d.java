// Stand-in for AndroidX (androidx.activity.result.d = ActivityResultRegistry): keys by request code, callbacks by key, launched keys and parked results.
package androidx.activity.result;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class d {
    public final HashMap<Integer, String> b_2 = new HashMap<>();
    public final HashMap<String, c> f_2 = new HashMap<>();
    public final ArrayList<String> e_2 = new ArrayList<>();
    public final Bundle h = new Bundle();
    public final HashMap<String, Object> g = new HashMap<>();

    // Delivers a result to the callback registered for the request code, or parks it under its key.
    // The result handed on is the returned Intent. False when no key has this request code.
    public final boolean a(int requestCode, int resultCode, Intent data) {
        String key = this.b_2.get(requestCode);
        if (key == null) {
            return false;
        }
        c holder = this.f_2.get(key);
        if (holder != null && holder.a != null && this.e_2.remove(key)) {
            holder.a.b(data);
            return true;
        }
        this.g.remove(key);
        this.h.putParcelable(key, data);
        return true;
    }
}
