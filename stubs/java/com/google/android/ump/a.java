// Stand-in for UMP consent (com.google.android.ump.a, ConsentForm.OnConsentFormDismissedListener).
package com.google.android.ump;

public interface a {
    void onConsentFormDismissed(FormError formError);
}
