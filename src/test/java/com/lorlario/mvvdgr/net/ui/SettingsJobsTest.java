/*
 * Checks that switching off music, sound and notifications in the settings panel takes effect at
 * once and is still off after the activity starts again. The bgm helper and openSettings reach
 * into the game through reflection and the current stage. The test checks each toggle right after
 * its tap, through PlatformDC's settings, the music's playing flag and Robolectric's shadow
 * AlarmManager, then restarts through GameFlow.toMenu and reads the same values again.
 */
package com.lorlario.mvvdgr.net.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorlario.mvvdgr.GameFlow;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.entry.SoundPlayer;
import com.lorlario.mvvdgr.host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11: the settings panel from the main menu's Settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Reads the player's private musics array and indexes it with its private bgm field through
     * GameFlow.field, so renaming either field in SoundPlayer breaks this helper only at run time.
     */
    static Music bgm() {
        SoundPlayer player = PlatformDC.get().getPlayer();
        Music[] musics = GameFlow.field(player, SoundPlayer.class, "musics");
        return musics[GameFlow.<Integer>field(player, SoundPlayer.class, "bgm")];
    }

    public static SettingUI openSettings(GameHost host) {
        host.tap(70, 260); // the menu's Settings button
        host.seconds(0.3f); // the panel scales in
        // Only the stage's top-level actors are searched, and the cast assumes the current screen
        // is a BaseScreen; a missing panel throws instead of returning null, so the test fails at
        // the helper.
        for (Actor a : ((com.lorlario.mvvdgr.BaseScreen) host.screen()).getStage().getActors()) {
            if (a instanceof SettingUI) return (SettingUI) a;
        }
        throw new AssertionError("no settings panel");
    }

    @Test
    public void musicSoundAndNotificationsOffAreKeptAfterARestart() {
        GameHost host = GameFlow.toMenu();
        // These two checks come before the panel opens: a fresh menu plays music and has an alarm
        // scheduled, so the later null alarm shows the toggle cancelled it.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertTrue(bgm().isPlaying());
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        SettingUI panel = openSettings(host);
        host.tap(538, 184); // music
        assertFalse(PlatformDC.get().getSettings().isMusicOn());
        assertFalse(bgm().isPlaying());
        host.tap(538, 236); // sound
        assertFalse(PlatformDC.get().getSettings().isSoundOn());
        host.tap(538, 289); // notifications: the alarm is cancelled
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        host.tap(400, 348); // the credits page
        assertNotNull(GameFlow.<Actor>field(panel, SettingUI.class, "credits").getStage());
        // One close button serves both levels: from credits it goes back to the options, and a
        // second tap takes the whole panel off its stage, which getStage returning null shows.
        host.tap(621, 91); // close: back to the options, then the panel goes
        assertNotNull(GameFlow.<Actor>field(panel, SettingUI.class, "settingOps").getStage());
        host.tap(621, 91);
        assertNull(panel.getStage());

        GameFlow.toMenu(); // the activity starts again and reads the saved settings
        assertFalse(PlatformDC.get().getSettings().isMusicOn());
        assertFalse(PlatformDC.get().getSettings().isSoundOn());
        assertFalse(PlatformDC.get().getSettings().isNotificationOn());
        // The music must still be stopped after the restart, so the saved setting is applied at
        // start and not only when toggled.
        assertFalse(bgm().isPlaying());
    }
}
