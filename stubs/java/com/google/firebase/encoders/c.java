// Stand-in for Firebase encoders (com.google.firebase.encoders.c = FieldDescriptor): a named field.
package com.google.firebase.encoders;

public final class c {
    public final String a;

    public c(String name) {
        this.a = name;
    }
}
