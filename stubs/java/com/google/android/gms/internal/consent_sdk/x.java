// Stand-in for Google Play Billing (com.google.android.gms.internal.consent_sdk.x, a shrunk name the billing code uses
// to build its log events): the events are plain descriptions.
package com.google.android.gms.internal.consent_sdk;

import com.android.billingclient.api.h;

public final class x {
    private x() {
    }

    /** The event of a call of the given API kind that succeeded. */
    public static Object l0(int apiType) {
        return "api " + apiType + " succeeded";
    }

    /** The event of a call of the given API kind that failed for the given reason. */
    public static Object Q(int reason, int apiType, h result) {
        return "api " + apiType + " failed (reason " + reason + "): " + result;
    }
}
