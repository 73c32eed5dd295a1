// Stand-in for Firebase encoders (com.google.firebase.encoders.d = ObjectEncoder).
package com.google.firebase.encoders;

import java.io.IOException;

public interface d {
    void a(Object obj, Object context) throws IOException;
}
