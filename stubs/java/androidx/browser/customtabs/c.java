// Stand-in for AndroidX Browser (androidx.browser.customtabs.c, a custom-tabs callback): c holds the session.
package androidx.browser.customtabs;

import androidx.appcompat.widget.m;

public final class c {
    public final m c;

    public c(m session) {
        this.c = session;
    }
}
