// Stand-in for Google Mobile Ads (com.google.android.gms.internal.ads.un, a reward item's remote side).
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface un {
    /** The reward amount. */
    int b() throws RemoteException;

    /** The reward type. */
    String e() throws RemoteException;
}
