// Stand-in for Firebase encoders (com.google.firebase.encoders.b = EncodingException).
package com.google.firebase.encoders;

public final class b extends RuntimeException {
    public b(String message) {
        super(message);
    }
}
