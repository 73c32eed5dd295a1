// Stand-in for Google Mobile Ads (com.google.android.gms.internal.ads.vj, the mediation adapter creator); this device
// has no mediation adapters.
package com.google.android.gms.internal.ads;

public final class vj {
}
