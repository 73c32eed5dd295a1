// Stand-in for AndroidX (androidx.activity.e, a shrunk Runnable with a kind tag): kind 11 runs a wrapped Runnable, kind 20 times out a consent form load.
package androidx.activity;

public final class e implements Runnable {
    public final int a;
    public final Object b;

    public e(int kind, Object target) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 20:
                ((com.google.android.gms.internal.consent_sdk.i) this.b).loadTimedOut();
                return;
            default:
                ((Runnable) this.b).run();
                return;
        }
    }
}
