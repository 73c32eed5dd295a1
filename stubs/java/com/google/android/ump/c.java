// Stand-in for UMP consent (com.google.android.ump.c, OnConsentInfoUpdateFailureListener).
package com.google.android.ump;

public interface c {
    void onConsentInfoUpdateFailure(FormError formError);
}
