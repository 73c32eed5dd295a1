// Stand-in for UMP consent (com.google.android.ump.d, OnConsentInfoUpdateSuccessListener).
package com.google.android.ump;

public interface d {
    void onConsentInfoUpdateSuccess();
}
