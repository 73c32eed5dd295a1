// Stand-in for UMP consent (com.google.android.ump.i, OnConsentFormLoadSuccessListener).
package com.google.android.ump;

public interface i {
    void onConsentFormLoadSuccess(ConsentForm consentForm);
}
