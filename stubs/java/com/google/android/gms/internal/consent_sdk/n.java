// Stand-in for UMP consent (com.google.android.gms.internal.consent_sdk.n, the provider of a form's WebView).
package com.google.android.gms.internal.consent_sdk;

public final class n {
    private final i form;
    private m view;

    n(i form) {
        this.form = form;
    }

    public synchronized m f() {
        if (view == null) {
            view = new m(form.a, form);
        }
        return view;
    }
}
