// Stand-in for AndroidX (androidx.appcompat.widget.q0, a shrunk name the billing code uses as event logger, receiver holder and product-details-params builder).
package androidx.appcompat.widget;

import android.util.Log;

public final class q0 {
    public Object b_2;
    public Object c;

    public q0(androidx.activity.f unused) {
    }

    // Logs the event of a call that succeeded.
    public final void l(Object event) {
        Log.d("BillingClient", "event: " + event);
    }

    // Logs the event of a call that failed.
    public final void k(Object event) {
        Log.d("BillingClient", "event: " + event);
    }
}
