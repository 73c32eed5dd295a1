// Stand-in for UMP consent (com.google.android.ump.FormError): an error code and message.
package com.google.android.ump;

public class FormError {
    private final int code;
    private final String message;

    public FormError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
