/*
 * Binder stub that receives result-receiver calls from another process and forwards them to a
 * local ResultReceiver. onTransact hands each call to X, which answers the interface query,
 * unpacks transaction 1 and passes any other code to Binder.
 */
package android.support.v4.os;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Local binder for a {@link ResultReceiver}, registered under the
 * "android.support.v4.os.IResultReceiver" interface.
 */
public final class d extends Binder implements b {

    public final ResultReceiver a;


    public static final int b = 0;


    public d(ResultReceiver resultReceiver) {
        super();
        this.a = resultReceiver;
        // Registers this object under the descriptor, so a local interface lookup with that name
        // returns it directly.
        attachInterface(this, "android.support.v4.os.IResultReceiver");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public final boolean X(final int code, final Parcel parcel, final Parcel parcel2, final int transactionFlags) throws RemoteException {
        if (code != INTERFACE_TRANSACTION) {
            if (code == 1) {
                // enforceInterface throws SecurityException when the caller's descriptor header
                // does not match.
                parcel.enforceInterface("android.support.v4.os.IResultReceiver");
                // The result code and extras are read off the parcel and handed to the receiver.
                int resultCode = parcel.readInt();
                Bundle resultData = null;
                // A nonzero flag means a Bundle follows in the parcel; zero leaves the extras
                // null.
                if (parcel.readInt() != 0) {
                    resultData = Bundle.CREATOR.createFromParcel(parcel);
                }
                a.onReceiveResult(resultCode, resultData);
                return true;
            } else {
                // Unknown codes go to Binder's default handling.
                return super.onTransact(code, parcel, parcel2, transactionFlags);
            }
        } else {
            // Interface queries are answered by writing the descriptor into the reply.
            parcel2.writeString("android.support.v4.os.IResultReceiver");
            return true;
        }
    }

    @Override
    public final boolean onTransact(final int code, final Parcel parcel, final Parcel parcel2, final int transactionFlags) throws RemoteException {
        return X(code, parcel, parcel2, transactionFlags);
    }
}
