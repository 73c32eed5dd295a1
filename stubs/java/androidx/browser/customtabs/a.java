// Stand-in for AndroidX Browser (androidx.browser.customtabs.a = ICustomTabsCallback): the binder the custom-tabs service calls back.
package androidx.browser.customtabs;

import android.os.Bundle;
import android.os.RemoteException;

public interface a {
    void W1(int navigationEvent, Bundle extras) throws RemoteException;
}
