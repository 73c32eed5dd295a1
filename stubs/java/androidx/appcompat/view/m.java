// Stand-in for AndroidX (androidx.appcompat.view.m, a shrunk helper): registers a broadcast receiver with the export flag newer platforms require.
package androidx.appcompat.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class m {
    private m() {
    }

    public static void u(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
