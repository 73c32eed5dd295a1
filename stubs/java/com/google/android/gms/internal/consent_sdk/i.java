// Stand-in for UMP consent (com.google.android.gms.internal.consent_sdk.i, ConsentForm's implementation): the form's
// page, dialog and listeners.
package com.google.android.gms.internal.consent_sdk;

import android.app.Application;
import android.app.Dialog;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class i implements ConsentForm {
    public final Application a;
    public final ActivityHolderStub b = new ActivityHolderStub();
    public final l d;
    /** The WebView provider (n). */
    public final Object e;
    public Dialog f;
    public m g;
    /** Shown once already? */
    public final AtomicBoolean h = new AtomicBoolean();
    /** The load listeners (consent_sdk.h) while the page loads. */
    public final AtomicReference<Object> i = new AtomicReference<Object>();
    /** The dismissed listener (ump.a) while the form shows. */
    public final AtomicReference<Object> j = new AtomicReference<Object>();
    /** The lifecycle callbacks (g) while the form shows. */
    public final AtomicReference<Object> k = new AtomicReference<Object>();

    public i(c component, l config) {
        this.a = component.app;
        this.d = config;
        this.e = new n(this);
    }

    /** The page loaded: the form is ready. */
    void loaded() {
        Object listeners = i.getAndSet(null);
        if (listeners != null) {
            ((h) listeners).a.onConsentFormLoadSuccess(this);
        }
    }

    /** The page did not load in time. */
    public void loadTimedOut() {
        Object listeners = i.getAndSet(null);
        if (listeners != null) {
            ((h) listeners).b.onConsentFormLoadFailure(new e0(4, "Web view timed out.").a());
        }
    }

    /** The form goes away; the dismissed listener hears why (null: consent was given). */
    void dismiss(FormError error) {
        if (f != null) {
            f.dismiss();
            f = null;
        }
        Object callbacks = k.getAndSet(null);
        if (callbacks != null) {
            a.unregisterActivityLifecycleCallbacks((g) callbacks);
        }
        b.a = null;
        Object listener = j.getAndSet(null);
        if (listener != null) {
            ((com.google.android.ump.a) listener).onConsentFormDismissed(error);
        }
    }
}
