// Stand-in for AndroidX (androidx.activity.result.b, a shrunk holder): b_2 is the main-thread Handler an executor posts to.
package androidx.activity.result;

import android.os.Handler;

public final class b {
    public final Object b_2;

    public b(Handler handler) {
        this.b_2 = handler;
    }
}
