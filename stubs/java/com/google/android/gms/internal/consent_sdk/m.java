// Stand-in for UMP consent (com.google.android.gms.internal.consent_sdk.m, the consent form's WebView).
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

public final class m extends WebView {
    private final i form;

    m(Context context, i form) {
        super(context);
        this.form = form;
    }

    /** Sends the page a message with its data. */
    public void a(String name, String data) {
        evaluateJavascript("window.postMessage({name:" + JSONObject.quote(name) + ",data:" + JSONObject.quote(data)
                + "}, '*');", null);
    }

    /** The page has loaded. */
    public void pageLoaded() {
        form.loaded();
    }
}
