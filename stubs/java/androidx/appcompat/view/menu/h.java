// Stand-in for AndroidX (androidx.appcompat.view.menu.h, a shrunk name the ads code uses as its ad-request builder): holds the kind tag and request extras.
package androidx.appcompat.view.menu;

import android.os.Bundle;

public final class h {
    public final int a;
    public final Bundle b = new Bundle();

    public h(int kind) {
        this.a = kind;
    }
}
