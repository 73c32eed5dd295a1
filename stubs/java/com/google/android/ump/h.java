// Stand-in for UMP consent (com.google.android.ump.h, OnConsentFormLoadFailureListener).
package com.google.android.ump;

public interface h {
    void onConsentFormLoadFailure(FormError formError);
}
