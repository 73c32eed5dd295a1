// Stand-in for Google Mobile Ads (com.google.android.gms.ads.f, AdRequest): the request built from its builder.
package com.google.android.gms.ads;

import android.os.Bundle;

import androidx.appcompat.view.menu.h;

public final class f {
    final Bundle extras;

    public f(h builder) {
        this.extras = new Bundle(builder.b);
    }
}
