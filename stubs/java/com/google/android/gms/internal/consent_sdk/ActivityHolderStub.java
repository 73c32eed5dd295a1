// Stand-in for UMP consent (the holder of the activity a form shows over, i.b).
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

public class ActivityHolderStub {
    public Activity a;
}
