// Stand-in for Google Mobile Ads (the settings manager held in g2.f): keeps the init listener, adapter creators and
// request configuration; initializing finds no mediation adapters and completes at once.
package com.google.android.gms.ads.internal.client;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.vj;

import java.util.ArrayList;
import java.util.List;

public class MobileAdsSettingManagerStub {
    private f2 listener;
    private final List<vj> adapterCreators = new ArrayList<vj>();
    private zzff configuration;

    public void h2(f2 initListener) throws RemoteException {
        this.listener = initListener;
    }

    public void N1(vj adapterCreator) throws RemoteException {
        adapterCreators.add(adapterCreator);
    }

    public void y1(zzff requestConfiguration) throws RemoteException {
        this.configuration = requestConfiguration;
    }

    /** Initializes: no adapter is installed, so nothing waits and the listener hears at once. */
    void initialize() {
        if (listener != null) {
            listener.a();
        }
    }
}
