/*
 * Checks the daily reminders end to end under Robolectric. Reaching the main menu must schedule
 * two repeating alarms. The settings notification switch must clear them and then restore them.
 * Firing the alarm whose intent carries id 1 must post a notification with the bonus title and
 * text that opens the game's activity. The alarm and notification state is read through
 * Robolectric shadows.
 */
package com.lorlario.mvvdgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.lorlario.mvvdgr.host.GameHost;
import com.lorlario.mvvdgr.net.ui.SettingsJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.List;

/** Job 13: the start sets the reminders, the settings switch takes them away and back, and a reminder opens the game. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    @Test
    public void startSetsBothRemindersTheSwitchTogglesThemAndTheBonusOnePostsTheNotification() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Taken before the start, so every trigger time must fall after it; 86400000 ms is one
        // day, the expected repeat interval.
        long started = System.currentTimeMillis();
        GameHost host = GameFlow.toMenu();
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(2, set.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            assertTrue(alarm.getTriggerAtMs() > started);
            assertEquals(86400000L, alarm.getIntervalMs());
        }

        SettingsJobsTest.openSettings(host);
        // The same point toggles the switch, so a second tap turns it back on; after the first tap
        // no alarm may remain.
        host.tap(538, 289); // notifications off
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        host.tap(538, 289); // and on again
        set = alarms.getScheduledAlarms();
        assertEquals(2, set.size());

        ShadowAlarmManager.ScheduledAlarm bonus = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            // The bonus alarm is the one whose saved intent has extra id 1; the default of 0 keeps
            // alarms without that extra out.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", 0) == 1) bonus = alarm;
        }
        alarms.fireAlarm(bonus); // as the device does at its time
        // Runs what the fired alarm queued on the main looper, so the notification is posted
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(1);
        assertNotNull(posted);
        assertEquals("Stickman Fight", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Daily Bonus is ready, come and Fight!", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ShadowPendingIntent launch = shadowOf(posted.contentIntent);
        assertTrue(launch.isActivityIntent());
        assertEquals("com.lorlario.mvvdgr.BelaStickActivity", launch.getSavedIntent().getComponent().getClassName());
    }
}
