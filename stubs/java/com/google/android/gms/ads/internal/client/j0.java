// Stand-in for Google Mobile Ads (com.google.android.gms.ads.internal.client.j0, the ad manager of a loaded interstitial).
package com.google.android.gms.ads.internal.client;

import android.os.RemoteException;

public interface j0 {
    /** Sets the full-screen content callback. */
    void V0(s callback) throws RemoteException;
}
