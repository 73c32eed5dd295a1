// Stand-in for AndroidX (androidx.appcompat.widget.m, a shrunk holder the custom-tabs code uses for its session): b is the session token.
package androidx.appcompat.widget;

public final class m {
    public final Object b;

    public m(Object session) {
        this.b = session;
    }
}
