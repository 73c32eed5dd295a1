// Stand-in for UMP consent (com.google.android.gms.internal.consent_sdk.c, the SDK's component, one per application):
// provides the consent information (h) and the form loader (e).
package com.google.android.gms.internal.consent_sdk;

import android.app.Application;
import android.content.Context;

public final class c {
    private static c instance;

    final Application app;
    /** Provides the ConsentInformation (f0). */
    public final b0 h;
    /** Provides the form loader (j). */
    public final b0 e;

    private c(final Application app) {
        this.app = app;
        final c component = this;
        this.h = once(new b0() {
            @Override
            public Object f() {
                return new f0(app);
            }
        });
        this.e = once(new b0() {
            @Override
            public Object f() {
                return new j(component);
            }
        });
    }

    public static synchronized c a(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new c(app);
        }
        return instance;
    }

    private static b0 once(final b0 maker) {
        return new b0() {
            private Object made;

            @Override
            public synchronized Object f() {
                if (made == null) {
                    made = maker.f();
                }
                return made;
            }
        };
    }
}
