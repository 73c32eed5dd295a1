/*
 * Encodes an object according to an integer kind fixed when the object is built. Kind 1 treats the
 * object as a Map.Entry and passes its key under f.g and its value under f.h to the encoder
 * context. Kind 0 and every other kind reject the object by throwing b with its canonical class
 * name.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.proto.f;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

// Encoder whose behaviour is selected by the kind passed to the constructor.
public final class a implements com.google.firebase.encoders.d {
    /**
     * The kind is set only by the constructor, and each call to a switches on it.
     */
    public final int a;

    @Override
    public final void a(Object obj, Object context) throws IOException {
        switch (a) {
            case 0: {
                com.google.firebase.encoders.e encoderContext = (com.google.firebase.encoders.e) context;

                // This path never encodes anything, and obj must be non-null or getClass throws
                // NullPointerException before b is built.
                throw new com.google.firebase.encoders.b("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
            }
            case 1: {
                // Writes a map entry as its key and value fields.
                Map.Entry entry = (Map.Entry) obj;
                com.google.firebase.encoders.e encoderContext = (com.google.firebase.encoders.e) context;

                Charset charset = f.f;
                Object key = entry.getKey();
                // The key is passed before the value, so the two context calls run in that order.
                encoderContext.d(f.g, key);
                encoderContext.d(f.h, entry.getValue());
                return;
            }
            default: {
                com.google.firebase.encoders.e encoderContext = (com.google.firebase.encoders.e) context;

                throw new com.google.firebase.encoders.b("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
            }
        }
    }

    public a(int i) {
        a = i;
    }
}
