// Stand-in for UMP consent (com.google.android.gms.internal.consent_sdk.e0, the FormError builder).
package com.google.android.gms.internal.consent_sdk;

import com.google.android.ump.FormError;

public final class e0 {
    private final int code;
    private final String message;

    public e0(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public FormError a() {
        return new FormError(code, message);
    }
}
