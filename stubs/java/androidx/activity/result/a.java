// Stand-in for AndroidX (androidx.activity.result.a = ActivityResultCallback): receives an activity result.
package androidx.activity.result;

public interface a {
    void b(Object result);
}
