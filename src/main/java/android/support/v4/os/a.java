package android.support.v4.os;

import android.os.IBinder;

/**
 * Wraps a remote {@link IBinder} as a {@link b}.
 */
public final class a implements b {

    public final IBinder a;

    /**
     * Keeps the binder as given; asBinder returns it unchanged.
     */
    public a(IBinder binder) {
        this.a = binder;
    }

    @Override
    public final IBinder asBinder() {
        return a;
    }
}
