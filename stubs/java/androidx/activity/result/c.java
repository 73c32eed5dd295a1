// Stand-in for AndroidX (androidx.activity.result.c = ActivityResultRegistry.CallbackAndContract): holds the callback of one key.
package androidx.activity.result;

public final class c {
    public final a a;

    public c(a callback) {
        this.a = callback;
    }
}
