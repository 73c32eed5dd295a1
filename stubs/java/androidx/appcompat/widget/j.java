// Stand-in for AndroidX (androidx.appcompat.widget.j, a shrunk name the billing code uses as its query-timeout Runnable): on timeout the listener gets an empty product list.
package androidx.appcompat.widget;

import java.util.ArrayList;

public final class j implements Runnable {
    public final com.android.billingclient.api.b a;
    public final com.android.billingclient.api.n b;
    public final int c;

    public j(com.android.billingclient.api.b client, com.android.billingclient.api.n listener, int kind) {
        this.a = client;
        this.b = listener;
        this.c = kind;
    }

    @Override
    public final void run() {
        this.b.onProductDetailsResponse(com.android.billingclient.api.u.e, new ArrayList<>());
    }
}
