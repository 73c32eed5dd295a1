// Stand-in for UMP consent (the consent store held in f0.a_2): the preferences with the consent status.
package com.google.android.gms.internal.consent_sdk;

import android.content.SharedPreferences;

public class PrefsHolderStub {
    public final SharedPreferences b;

    PrefsHolderStub(SharedPreferences prefs) {
        this.b = prefs;
    }
}
