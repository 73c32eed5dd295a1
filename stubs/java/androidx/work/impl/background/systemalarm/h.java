// Stand-in for AndroidX WorkManager (androidx.work.impl.background.systemalarm.h = SystemAlarmDispatcher): queues the intents it is given with their start ids.
package androidx.work.impl.background.systemalarm;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class h {
    public final List<Intent> a = new ArrayList<>();
    public final List<Integer> c = new ArrayList<>();

    public final synchronized void b(Intent intent, int startId) {
        this.a.add(intent);
        this.c.add(startId);
    }
}
