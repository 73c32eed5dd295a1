package com.lorlario.mvvdgr.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lorlario.mvvdgr.GameFlow;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.host.GameHost;
import com.lorlario.mvvdgr.net.TransmitGame;
import com.lorlario.mvvdgr.net.ui.LevelScreen;
import com.lorlario.mvvdgr.net.ui.MapLayer4;
import com.lorlario.mvvdgr.net.ui.SettingUI;
import com.lorlario.mvvdgr.net.ui.ShopScreen;
import com.lorlario.mvvdgr.ui.button.MySimpleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs of the start, the main menu, the level map and the app's lifecycle, each from the start through the program. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuJobsTest {
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("stickgame", Context.MODE_PRIVATE);
    }

    @Test
    public void startShowsTheLoadingScreenThenTheMenuWithItsMusic() {
        GameFlow.pref("FM", false);
        long t0 = System.currentTimeMillis();
        GameHost host = GameHost.start();
        assertTrue(host.screen() instanceof StartGameLoadingScreen);
        MainMenuScreen menu = GameFlow.waitFor(host, MainMenuScreen.class, 20);
        assertTrue(System.currentTimeMillis() - t0 >= 4000);
        Actor title = GameFlow.field(menu, MainMenuScreen.class, "actor");
        assertSame(menu.getStage().getRoot(), title.getParent());
        assertTrue(Utils.getAssetManager().get("sound/b_menu.ogg", Music.class).isPlaying());
    }

    @Test
    public void playLeadsToTheLevelMap() {
        GameHost host = GameFlow.toMenu();
        LevelScreen map = GameFlow.toMap(host);
        assertSame(map, host.screen());
        // the map starts at the last level unlocked: level 1 on a new game
        assertEquals(0, GameFlow.mapLayer(host).getX(), 0.5f);
    }

    @Test
    public void settingsShopAndBackOpenTheirPanels() {
        GameHost host = GameFlow.toMenu();
        MainMenuScreen menu = (MainMenuScreen) host.screen();
        host.tap(70, 260); // settings, the top of the left column (stage 70,220)
        host.frames(2);
        assertTrue(menu.backOp.peek() instanceof SettingUI);
        assertSame(menu.getStage().getRoot(), ((Actor) menu.backOp.peek()).getParent());

        host.back(); // the panel closes
        assertEquals(0, menu.backOp.size);
        host.back(); // back on the menu opens the exit dialog, laid out for no ad; back again closes it
        host.frames(2);
        assertSame(menu.getStage().getRoot(), menu.exit_layer.getParent());
        assertEquals(300, menu.exit_layer.title.getY(), 0);
        assertEquals(180, menu.exit_layer.yes.getY(), 0);
        host.back();
        assertNull(menu.exit_layer.getParent());
        host.tap(70, 410); // shop, the bottom of the left column (stage 70,70)
        host.frames(2);
        ShopScreen shop = (ShopScreen) host.screen();
        assertSame(menu, shop.getOldScreen());
    }

    @Test
    public void coinBoxPaysFiveHundredOnce() {
        GameFlow.pref("l", 6); // levels 1..5 open
        GameHost host = GameFlow.toMenu();
        GameFlow.toMap(host);
        GameFlow.centreLevel(host, 5);
        long coins = PlatformDC.get().getSettings().getCoin();
        GameFlow.tap(host, box(host));
        host.seconds(1);
        assertEquals(coins + 500, PlatformDC.get().getSettings().getCoin());
        assertTrue(prefs().getBoolean("cb5", false));
        assertNull(box(host));
        assertTrue(host.screen() instanceof LevelScreen);

        host.back(); // to the menu and to the map again: the box stays open
        GameFlow.waitFor(host, MainMenuScreen.class, 2);
        GameFlow.toMap(host);
        GameFlow.centreLevel(host, 5);
        assertNull(box(host));
        assertEquals(coins + 500, PlatformDC.get().getSettings().getCoin());
    }

    @Test
    public void pauseSavesAndSilencesTheGameUntilItHasTheWindowAgain() throws Exception {
        GameHost host = GameFlow.toMenu();
        Music music = Utils.getAssetManager().get("sound/b_menu.ogg", Music.class);
        Settings settings = PlatformDC.get().getSettings();
        settings.addCoin(250); // unsaved, as coins won in play
        assertFalse(prefs().getLong("c", 0) == settings.getCoin());

        host.controller.windowFocusChanged(false); // the device's order: focus goes, then pause
        assertFalse(music.isPlaying());
        host.pauseAndResume();
        assertEquals(settings.getCoin(), prefs().getLong("c", 0));
        assertFalse(music.isPlaying()); // back without the window's focus: still silent
        host.controller.windowFocusChanged(true);
        assertTrue(music.isPlaying());
    }

    static MySimpleButton box(GameHost host) {
        for (Actor a : ((Group) GameFlow.levelIcon(host, 5)).getChildren()) {
            if (a instanceof MySimpleButton) return (MySimpleButton) a;
        }
        return null;
    }

    @Test
    public void lockedLevelDoesNotStart() {
        GameHost host = GameFlow.toMenu();
        LevelScreen map = GameFlow.toMap(host);
        GameFlow.centreLevel(host, 2); // a new game has only level 1 open
        host.tap(400, 240);
        for (int i = 0; i < 60; i++) {
            host.frames(1);
            assertFalse(host.screen() instanceof TransmitGame);
        }
        assertSame(map, host.screen());
        // its number is drawn with the locked digits
        TexStringActor number = null;
        for (Actor a : ((Group) GameFlow.levelIcon(host, 2)).getChildren()) {
            if (a instanceof TexStringActor) number = (TexStringActor) a;
        }
        assertSame(GameFlow.field(GameFlow.mapLayer(host), MapLayer4.class, "ts_inactive"), number.getMap());
    }
}
