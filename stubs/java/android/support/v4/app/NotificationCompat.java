// Stand-in for the Android support library (android.support.v4.app.NotificationCompat): the Builder hands on to android.app.Notification.Builder, with a channel where the platform needs one.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class NotificationCompat {
    public static class Builder {
        static final String CHANNEL = "default";

        final Notification.Builder b;

        public Builder(Context context) {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // On API 26 and up this stub creates a channel "default", labelled with the app's
                // name, and builds on it, while the support library's Builder(Context) sets no
                // channel and creates none.
                if (manager.getNotificationChannel(CHANNEL) == null) {
                    CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL, name, NotificationManager.IMPORTANCE_DEFAULT));
                }
                b = new Notification.Builder(context, CHANNEL);
            } else {
                b = new Notification.Builder(context);
            }
        }

        public Builder setSmallIcon(int icon) {
            b.setSmallIcon(icon);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            b.setContentIntent(intent);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            b.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            b.setContentText(text);
            return this;
        }

        public Notification build() {
            return b.build();
        }
    }
}
