// Stand-in for UMP consent (com.google.android.gms.internal.consent_sdk.l, a form's configuration: its page).
package com.google.android.gms.internal.consent_sdk;

public final class l {
    /** Base URL. */
    public final String a;
    /** The page's HTML. */
    public final String b;

    public l(String baseUrl, String html) {
        this.a = baseUrl;
        this.b = html;
    }
}
