// Stand-in for UMP consent (com.google.android.ump.f, ConsentRequestParameters and its builder in one class).
package com.google.android.ump;

public final class f {
    /** Tag for users under the age of consent. */
    public boolean a;

    public f() {
    }

    public f(f builder) {
        this.a = builder.a;
    }
}
