// Stand-in for Firebase encoders (com.google.firebase.encoders.proto.f = ProtobufDataEncoderContext): its charset and the map key and value fields.
package com.google.firebase.encoders.proto;

import com.google.firebase.encoders.c;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class f {
    public static final Charset f = StandardCharsets.UTF_8;
    public static final c g = new c("key");
    public static final c h = new c("value");

    private f() {
    }
}
