// Stand-in for Firebase encoders (com.google.firebase.encoders.e = ObjectEncoderContext): adds a field's value.
package com.google.firebase.encoders;

import java.io.IOException;

public interface e {
    e d(c field, Object value) throws IOException;
}
