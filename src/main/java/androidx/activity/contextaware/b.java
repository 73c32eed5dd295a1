/*
 * Callback interface with a single no-argument method.
 */
package androidx.activity.contextaware;

public interface b {
    void a();
}
