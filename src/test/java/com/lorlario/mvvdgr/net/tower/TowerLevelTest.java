package com.lorlario.mvvdgr.net.tower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorlario.mvvdgr.GameFlow;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.host.GameHost;
import com.lorlario.mvvdgr.net.Buf;
import com.lorlario.mvvdgr.net.BufList;
import com.lorlario.mvvdgr.net.EnemyOrderItem;
import com.lorlario.mvvdgr.net.TransmitGame;
import com.lorlario.mvvdgr.net.TutorialLayer;
import com.lorlario.mvvdgr.net.ui.GameOverUI;
import com.lorlario.mvvdgr.net.ui.GuideLayer;
import com.lorlario.mvvdgr.net.ui.LevelScreen;
import com.lorlario.mvvdgr.net.ui.PauseUI;
import com.lorlario.mvvdgr.net.ui.ReviveUI;
import com.lorlario.mvvdgr.net.ui.WarningLayer;
import com.lorlario.mvvdgr.pay.ComponentActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tower level 1 (glv 1, cs/lvT1.csv: four assaults from alternate sides) played from the map as a player
 * would, and the level flow around it (tutorial, goals layer, items, pause, revive, game over, retry).
 */
@RunWith(RobolectricTestRunner.class)
public class TowerLevelTest {
    GameHost host;

    /** The level's screen after the map, TransmitGame and Levels.startLevel. */
    ScreenTower startLevelOne() {
        host = GameFlow.toMenu();
        GameFlow.toMap(host);
        return (ScreenTower) GameFlow.startLevel(host, 1);
    }

    /** The top actor of a class on the level's UI stage, or null. */
    static <T> T top(ScreenTower s, Class<T> c) {
        T found = null;
        for (Actor a : s.getUi_stage().getRoot().getChildren()) if (c.isInstance(a)) found = c.cast(a);
        return found;
    }

    /** Runs frames until the condition holds; fails after the given seconds of game time. */
    void until(String what, float seconds, java.util.function.BooleanSupplier condition) {
        for (int f = Math.round(seconds / GameHost.FRAME); !condition.getAsBoolean(); f--) {
            if (f <= 0) throw new AssertionError("no " + what + " within " + seconds + " s");
            host.frames(1);
        }
    }

    static void tapAt(GameHost host, Actor a) {
        GameFlow.tap(host, a);
    }

    @Test
    public void levelOneIsWonByHoldingTheGunOnTheEnemies() {
        GameFlow.pref("c", 0L);
        ScreenTower screen = startLevelOne();
        PlaygroundTower pg = screen.tower;

        // first visit of the tower mode: its tutorial, skipped with its button
        TutorialLayer tutorial = top(screen, TutorialLayer.class);
        assertNotNull(tutorial);
        assertFalse(PlatformDC.get().getSettings().getPreferences().getBoolean("tutT", true));
        host.seconds(0.3f);
        host.tap(730, 80);
        until("goals layer", 2, () -> top(screen, WarningLayer.class) != null);
        assertNull(top(screen, TutorialLayer.class));

        // the goals layer holds play until it is tapped away (hub 9)
        host.seconds(1);
        assertTrue(pg.paused);
        assertEquals(0, pg.enemies.size);
        host.tap(400, 240);
        until("play", 2, () -> !pg.paused);

        // hold the gun on the enemy nearest the tower until none is left
        List<EnemyOrderItem> order = pg.orderItems;
        List<Float> bornX = new ArrayList<>();
        List<String> kinds = new ArrayList<>();
        List<EnemyBehavior> seen = new ArrayList<>();
        boolean down = false, hitSeen = false;
        int frame = 0;
        while (pg.state == PlaygroundTower.State.Running) {
            assertTrue("level 1 is won within 30 s", ++frame < 30 / GameHost.FRAME);
            ComponentActor near = null;
            for (ComponentActor e : pg.enemies) {
                EnemyBehavior b = e.getComponentByType(EnemyBehavior.class);
                if (!seen.contains(b)) { // spawn order: rows 1.. of the order file, by time, each at its bornX
                    seen.add(b);
                    bornX.add(e.getX());
                    kinds.add(b.getCharacterData().id());
                }
                hitSeen |= b.getHealth().getHp() == 1; // one bullet (power 1) takes one of the assault's 2 hp
                if (near == null || Math.abs(e.getX() - 400) < Math.abs(near.getX() - 400)) near = e;
            }
            if (near != null && near.getX() > 0 && near.getX() < 800) {
                host.touch(down ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_DOWN, near.getX(), 480 - near.getY() - 30);
                down = true;
            } else if (down) {
                host.touch(MotionEvent.ACTION_UP, 400, 300);
                down = false;
            }
            host.frames(1);
        }
        if (down) host.touch(MotionEvent.ACTION_UP, 400, 300);
        assertSame(PlaygroundTower.State.Win, pg.state);
        assertEquals(order.size() - 1, seen.size());
        for (int i = 1; i < order.size(); i++) {
            assertEquals(order.get(i).getCharacterName(), kinds.get(i - 1));
            assertEquals(order.get(i).getBornX(), bornX.get(i - 1), 40); // walked a little before the check
        }
        assertTrue(hitSeen);
        // the win came only with the emitter empty and every enemy dead (the field was empty before each spawn)
        assertEquals(4, pg.es.getKilled());
        assertFalse(pg.enemy_emitter.hasEnemy());
        assertEquals(30, pg.playerBehavior.health.getHp()); // no enemy reached the tower

        // won: the panel comes after 1 s + 1.2 s; stars saved, level 2 unlocked, 100 coins per new star
        until("game over panel", 4, () -> top(screen, GameOverUI.class) != null && top(screen, GameOverUI.class).findActor("btnNext") != null);
        host.seconds(2.5f); // the star animation, then the bonus
        Settings settings = PlatformDC.get().getSettings();
        int stars = pg.starEvaluateData.calculateStars();
        assertTrue(stars >= 2); // complete and no revive at least
        assertEquals(stars, settings.getLvStar(1));
        assertEquals(stars, RuntimeEnvironment.getApplication().getSharedPreferences("stickgame", Context.MODE_PRIVATE).getInt("s1", 0));
        assertEquals(3, settings.getLockedLv());
        assertEquals(4 * 2 + 100 * stars, settings.getCoin()); // coinValue 2 a kill, then the star bonus

        // Menu goes to the map at the next level
        host.tap(288, 390);
        GameFlow.waitFor(host, LevelScreen.class, 5);
    }

    @Test
    public void levelOneIsLostAfterItemsPauseAndAPaidReviveThenRetried() {
        GameFlow.pref("c", 5000L);
        GameFlow.pref("tutT", false); // the tutorial was seen: the goals layer comes at once
        GameFlow.pref("b2", 1); // one heal
        GameFlow.pref("b4", 0); // no stimulant
        ScreenTower screen = startLevelOne();
        PlaygroundTower pg = screen.tower;
        android.content.SharedPreferences ads = RuntimeEnvironment.getApplication()
                .getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName() + "_preferences", Context.MODE_PRIVATE);
        int plays = ads.getInt("CoulayGame", 0);

        assertNull(top(screen, TutorialLayer.class));
        assertNotNull(top(screen, WarningLayer.class));
        host.seconds(0.5f);
        host.tap(400, 240);
        until("play", 2, () -> !pg.paused);

        // pause: the field stands still; resume: it goes on
        until("an enemy", 3, () -> pg.enemies.size > 0);
        host.tap(772, 28);
        PauseUI pause = top(screen, PauseUI.class);
        assertNotNull(pause);
        assertTrue(pg.paused);
        float x = pg.enemies.get(0).getX();
        host.seconds(1);
        assertEquals(x, pg.enemies.get(0).getX(), 0);
        host.tap(512, 393);
        until("resume", 1, () -> !pg.paused && top(screen, PauseUI.class) == null);
        // the back key pauses again, and closes the panel again
        host.back();
        assertNotNull(top(screen, PauseUI.class));
        host.back();
        until("resume", 1, () -> !pg.paused && top(screen, PauseUI.class) == null);

        // the assaults reach the tower and chop it, power 2 a blow
        until("a chop", 15, () -> pg.playerBehavior.health.getHp() < 30);
        assertEquals(28, pg.playerBehavior.health.getHp());
        // heal (+30 %): the count drops and is saved; at once again: cooling, nothing happens
        host.tap(400, 440);
        assertEquals(0, PlatformDC.get().getSettings().getBufNumber(2));
        assertTrue(pg.playerBehavior.health.getHp() > 28);
        host.tap(400, 440);
        assertSame(screen, host.screen());
        // no stimulant left: the shop opens over the level, back returns to it
        host.tap(560, 440);
        assertTrue(host.screen() instanceof com.lorlario.mvvdgr.ShopScreen);
        host.back();
        assertSame(screen, host.screen());
        host.tap(772, 28); // pausing saves the settings
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("stickgame", Context.MODE_PRIVATE).getInt("b2", -1));
        host.seconds(0.5f);
        host.tap(512, 393);
        until("resume", 1, () -> !pg.paused);

        // tower down: SAVE ME with the countdown; the field waits
        until("the loss", 30, () -> top(screen, ReviveUI.class) != null);
        assertTrue(pg.playerBehavior.health.getHp() <= 0);
        assertTrue(pg.paused);
        // pay 1000 coins: full tower, a 3 s shield, play on
        host.seconds(0.6f); // the panel scales in
        host.tap(400, 322);
        assertNull(top(screen, ReviveUI.class));
        assertEquals(4000, PlatformDC.get().getSettings().getCoin());
        assertEquals(30, pg.playerBehavior.health.getHp());
        assertNotNull(pg.player.getComponentByType(BufList.class).getBufByType(Buf.Shield.class));
        assertFalse(pg.paused);
        assertSame(PlaygroundTower.State.Running, pg.state);

        // down again: skip the offer; the failed panel offers Menu, Retry and Shop
        until("the second loss", 30, () -> top(screen, ReviveUI.class) != null);
        host.seconds(0.5f);
        host.tap(555, 180);
        assertNull(top(screen, ReviveUI.class));
        until("failed panel", 3, () -> top(screen, GameOverUI.class) != null && top(screen, GameOverUI.class).findActor("btnShop") != null);
        assertEquals(0, PlatformDC.get().getSettings().getLvStar(1));
        assertEquals(2, PlatformDC.get().getSettings().getLockedLv());

        // the first loss ever guides to the shop: the finger on Shop, one item bought, back to the panel
        GameOverUI over = top(screen, GameOverUI.class);
        until("shop guide", 2, () -> top(screen, GuideLayer.class) != null);
        GuideLayer guide = top(screen, GuideLayer.class);
        tapAt(host, guide.getChildren().get(1));
        com.lorlario.mvvdgr.ShopScreen shop = (com.lorlario.mvvdgr.ShopScreen) host.screen();
        GuideLayer shopGuide = GameFlow.field(shop, com.lorlario.mvvdgr.net.ui.ShopScreen.class, "guideLayer");
        host.seconds(1.2f);
        tapAt(host, shopGuide.getChildren().get(4)); // the highlighted item's buy button
        assertTrue(PlatformDC.get().getSettings().getCoin() < 4000);
        host.seconds(0.2f);
        tapAt(host, shopGuide.getChildren().get(shopGuide.getChildren().size - 2)); // back
        assertSame(screen, host.screen());
        assertTrue(PlatformDC.get().getSettings().hasGuideShopping());
        assertNull(top(screen, GuideLayer.class));

        // Retry passes the free-play gate (no ad loaded: it counts and goes on) and loads the level again
        host.tap(400, 390);
        assertEquals(plays + 1, ads.getInt("CoulayGame", 0));
        GameFlow.waitFor(host, TransmitGame.class, 2);
        ScreenTower again = GameFlow.waitFor(host, ScreenTower.class, 10);
        assertTrue(again != screen);
        assertEquals(1, again.glv);
    }
}
