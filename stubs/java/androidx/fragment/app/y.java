// Stand-in for AndroidX Fragment (androidx.fragment.app.y, a fragment's ActivityResultCallback).
package androidx.fragment.app;

public abstract class y implements androidx.activity.result.a {
}
