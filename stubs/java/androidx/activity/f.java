// Stand-in for AndroidX (androidx.activity.f, a shrunk name holding outlined static helpers): d and q, and a type for `(f) null`.
package androidx.activity;

public final class f {
    private f() {
    }

    // The string followed by the number.
    public static String d(String prefix, int value) {
        return prefix + value;
    }

    // (a - b) * c + d.
    public static float q(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }
}
