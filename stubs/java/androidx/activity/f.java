// Stand-in for AndroidX (androidx.activity.f, a shrunk name): a type for `(f) null`.
package androidx.activity;

public final class f {
    private f() {
    }
}
