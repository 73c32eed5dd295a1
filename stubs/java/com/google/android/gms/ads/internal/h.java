// Stand-in for UMP consent (com.google.android.gms.ads.internal.h, a shrunk name the consent code uses as the consent
// form's WebViewClient): tells the form when its page has loaded.
package com.google.android.gms.ads.internal;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.internal.consent_sdk.m;

public final class h extends WebViewClient {
    private final m view;

    public h(m view) {
        this.view = view;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        view.pageLoaded();
    }
}
