// Stand-in for AndroidX (androidx.appcompat.widget.d3, a shrunk name the consent code uses as its form factory): e provides a new form for the component and config.
package androidx.appcompat.widget;

import com.google.android.gms.internal.consent_sdk.b0;
import com.google.android.gms.internal.consent_sdk.c;
import com.google.android.gms.internal.consent_sdk.i;
import com.google.android.gms.internal.consent_sdk.l;

public final class d3 {
    public final Object e;

    public d3(final c component, final l config) {
        this.e = new b0() {
            @Override
            public Object f() {
                return new i(component, config);
            }
        };
    }
}
