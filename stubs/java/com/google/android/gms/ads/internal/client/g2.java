// Stand-in for Google Mobile Ads (com.google.android.gms.ads.internal.client.g2, the MobileAds settings singleton
// whose initialize() the game's ad code runs inline).
package com.google.android.gms.ads.internal.client;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.q;

import java.util.ArrayList;

public final class g2 {
    private static g2 instance;

    /** Init lock. */
    public final Object a_2 = new Object();
    /** Listeners waiting for the initialization. */
    public final ArrayList<OnInitializationCompleteListener> b = new ArrayList<OnInitializationCompleteListener>();
    /** Initializing. */
    public boolean c;
    /** Initialized. */
    public boolean d;
    /** Settings-manager lock. */
    public final Object e = new Object();
    public MobileAdsSettingManagerStub f;
    public q g = new q();

    /** The status of the mediation adapters: there are none. */
    private final InitializationStatus status = new InitializationStatus() {
    };

    public static synchronized g2 c() {
        if (instance == null) {
            instance = new g2();
        }
        return instance;
    }

    public InitializationStatus b() {
        return status;
    }

    /** Makes sure there is a settings manager. */
    public void a(Context context) {
        synchronized (e) {
            if (f == null) {
                f = new MobileAdsSettingManagerStub();
            }
        }
    }

    /** Initializes on the calling thread. */
    public void e(Context context) {
        a(context);
        f.initialize();
    }

    void complete() {
        ArrayList<OnInitializationCompleteListener> waiting;
        synchronized (a_2) {
            waiting = new ArrayList<OnInitializationCompleteListener>(b);
            b.clear();
            c = false;
            d = true;
        }
        for (OnInitializationCompleteListener listener : waiting) {
            listener.onInitializationComplete(status);
        }
    }
}
