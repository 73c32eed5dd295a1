// Stand-in for AndroidX WorkManager (androidx.work.impl.foreground.SystemForegroundService): e is the notification manager it posts with.
package androidx.work.impl.foreground;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class SystemForegroundService extends Service {
    public NotificationManager e;

    @Override
    public void onCreate() {
        super.onCreate();
        this.e = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
