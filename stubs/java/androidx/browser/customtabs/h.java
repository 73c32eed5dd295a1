// Stand-in for AndroidX Browser (androidx.browser.customtabs.h = CustomTabsSessionToken): holds the callback binder.
package androidx.browser.customtabs;

public final class h {
    public final a a;

    public h(a callback) {
        this.a = callback;
    }
}
