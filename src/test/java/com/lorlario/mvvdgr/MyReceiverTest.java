package com.lorlario.mvvdgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

/** Job 13: the notification broadcast posts the notification that opens the game. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    @Test
    public void broadcastPostsTheNotificationThatOpensTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        // as Game.setNotification's alarm sends it; the manifest's receiver gets it from the host
        Intent broadcast = new Intent(app, MyReceiver.class).setAction(MyReceiver.class.getName())
                .putExtra("id", 2).putExtra("msg", "Come back Hero!");

        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(2);
        assertNotNull(posted);
        assertEquals("Stickman Fight", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back Hero!", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ShadowPendingIntent launch = shadowOf(posted.contentIntent);
        assertTrue(launch.isActivityIntent());
        assertEquals("com.lorlario.mvvdgr.BelaStickActivity", launch.getSavedIntent().getComponent().getClassName());
    }
}
