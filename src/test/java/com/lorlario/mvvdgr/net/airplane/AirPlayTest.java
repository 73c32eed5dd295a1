package com.lorlario.mvvdgr.net.airplane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorlario.mvvdgr.GameFlow;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.host.GameHost;
import com.lorlario.mvvdgr.net.ui.EndlessLevelEntry2;
import com.lorlario.mvvdgr.net.ui.GameOverUI;
import com.lorlario.mvvdgr.net.ui.ReviveUI;
import com.lorlario.mvvdgr.pay.ComponentActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Air mode (net/airplane) played from the start through the host's touches: the slider ball sets the
 * plane's altitude, holding fire aims, releasing launches a missile. Level 1 of the mode (glv 2, cs/lvA1.csv)
 * sends two bombers (hp 3, power 50) along y 300, 2 s apart; the base has 100 HP.
 */
@RunWith(RobolectricTestRunner.class)
public class AirPlayTest {
    static final int LEVEL1 = 2, ENDLESS = 92;
    /** the slider ball rests at its lowest point, stage y 135 (screen y 345); the fire button sits at (650, 70) */
    static final int BALL_X = 40, BALL_REST = 480 - 135, FIRE_X = 650, FIRE_Y = 480 - 70;

    GameHost host;

    ScreenAir enterLevel(int glv) {
        GameFlow.toMap(host);
        return (ScreenAir) GameFlow.startLevel(host, glv);
    }

    /** Runs frames until the first enemy is out (the goals panel leaves on a tap or after 4 s and play starts). */
    ComponentActor firstEnemy(PlaygroundAir pg) {
        host.seconds(0.8f);
        host.tap(400, 240);
        for (int i = 0; i < 400 && pg.getEnemies().size == 0; i++) host.frames(1);
        assertEquals(1, pg.getEnemies().size);
        return pg.getEnemies().first();
    }

    /** Holds the fire button (the aiming path shows), then lets go: one missile leaves the plane. */
    void holdAndFire(PlaygroundAir pg, float seconds) {
        host.touch(MotionEvent.ACTION_DOWN, FIRE_X, FIRE_Y);
        host.seconds(seconds);
        assertTrue(pg.pathLine.isVisible());
        int before = pg.getPlayerBullets().size;
        float pathX = pg.pathLine.getX() + pg.pathLine.getOffsetX(), pathY = pg.pathLine.getY() + pg.pathLine.getOffsetY();
        host.touch(MotionEvent.ACTION_UP, FIRE_X, FIRE_Y);
        assertFalse(pg.pathLine.isVisible());
        assertEquals(before + 1, pg.getPlayerBullets().size);
        // it leaves from where the aiming path began (one frame of flight later)
        ComponentActor missile = pg.getPlayerBullets().peek();
        assertEquals(pathX, missile.getX(), 12);
        assertEquals(pathY, missile.getY(), 5); // the plane bobs 4 px in its idle animation
    }

    <T extends Actor> T waitForUi(ScreenAir screen, Class<T> type, float seconds) {
        for (int i = 0; i < seconds / GameHost.FRAME; i++) {
            for (Actor a : screen.getUi_stage().getActors()) {
                if (type.isInstance(a)) return type.cast(a);
            }
            host.frames(1);
        }
        throw new AssertionError("no " + type.getSimpleName() + " after " + seconds + " s");
    }

    String id(ComponentActor enemy) {
        return enemy.getComponent(EnemyBehavior.class).getCharacterData().id();
    }

    @Test
    public void levelOneIsWonByFlyingUpToTheBombersAndFiring() {
        GameFlow.pref("l", LEVEL1 + 1);
        GameFlow.pref("tutA", false);
        host = GameFlow.toMenu();
        ScreenAir screen = enterLevel(LEVEL1);
        PlaygroundAir pg = screen.getPg();

        // spawn order: row 1 (a bomber at y 300) first, row 2 two seconds later
        ComponentActor first = firstEnemy(pg);
        assertEquals("eAirBomber", id(first));
        assertEquals(300, first.getY(), 0.01f);
        assertTrue(pg.enemy_emitter.hasEnemy());

        // the plane climbs to the bombers' height with the slider
        host.drag(BALL_X, BALL_REST, BALL_X, 217, 10);
        host.seconds(1);
        assertEquals(300, pg.getPlayer().getY(), 2);

        for (int i = 0; i < 200 && pg.getEnemies().size < 2; i++) host.frames(1);
        assertEquals(2, pg.getEnemies().size);
        assertFalse(pg.enemy_emitter.hasEnemy());

        // a long hold flattens the path: the missile crosses the screen at that height through both
        holdAndFire(pg, 1.5f);
        for (int i = 0; i < 150 && pg.getEnemies().size > 0; i++) host.frames(1);
        assertEquals(0, pg.getEnemies().size);
        host.frames(1); // the win check comes in the frame after the last kill
        assertEquals(2, pg.enemyStats.getKilled());
        assertEquals(PlaygroundAir.State.Win, pg.getState());

        GameOverUI over = waitForUi(screen, GameOverUI.class, 2);
        host.seconds(1.5f);
        assertEquals(1, (int) GameFlow.<Integer>field(over, GameOverUI.class, "overState"));
        Settings settings = PlatformDC.get().getSettings();
        // no hit taken, no revive, complete: three stars, and the next level opens (levels below "l" are open)
        assertEquals(3, settings.getLvStar(LEVEL1));
        assertEquals(LEVEL1 + 2, settings.getLockedLv());
        assertEquals(100, pg.baseHealth.getHp());
    }

    @Test
    public void levelOneIsLostWhenTheBombersReachTheBase() {
        GameFlow.pref("l", LEVEL1 + 1);
        GameFlow.pref("tutA", false);
        host = GameFlow.toMenu();
        ScreenAir screen = enterLevel(LEVEL1);
        PlaygroundAir pg = screen.getPg();
        firstEnemy(pg);

        // each bomber that flies past x 800 takes its power (50) off the base
        for (int i = 0; i < 1000 && pg.baseHealth.getHp() == 100; i++) host.frames(1);
        assertEquals(50, pg.baseHealth.getHp());
        assertEquals(PlaygroundAir.State.Running, pg.getState());

        ReviveUI revive = waitForUi(screen, ReviveUI.class, 4);
        assertEquals(0, pg.baseHealth.getHp());
        assertEquals(PlaygroundAir.State.Lose, pg.getState());
        host.seconds(0.5f);
        host.tap(555, 480 - 300); // the offer's close button: no revive
        GameOverUI over = waitForUi(screen, GameOverUI.class, 2);
        host.seconds(1.5f);
        assertNull(revive.getParent());
        assertEquals(2, (int) GameFlow.<Integer>field(over, GameOverUI.class, "overState"));
        assertEquals(0, PlatformDC.get().getSettings().getLvStar(LEVEL1));
    }

    @Test
    public void endlessRunsUntilTheBaseFallsAndKeepsTheHighScore() {
        // 12 stars open the first two endless pages (tower, air)
        GameFlow.pref("l", 5);
        for (int lv = 1; lv <= 4; lv++) GameFlow.pref("s" + lv, 3);
        GameFlow.pref("tutA", false);
        host = GameFlow.toMenu();
        host.tap(400, 365); // ENDLESS
        GameFlow.waitFor(host, EndlessLevelEntry2.class, 5);
        host.seconds(0.5f);
        host.tap(540, 240); // the air page glides to the centre
        host.seconds(1);
        host.tap(400, 240);
        ScreenAir screen = GameFlow.waitFor(host, ScreenAir.class, 20);
        PlaygroundAir pg = screen.getPg();
        assertEquals(ENDLESS, pg.levelId);

        ComponentActor first = firstEnemy(pg);
        assertEquals(370, first.getY(), 0.01f);
        // up to the top bomber, one shot: the score counts kills
        host.drag(BALL_X, BALL_REST, BALL_X, 146, 10);
        host.seconds(1.5f);
        holdAndFire(pg, 1.5f);
        for (int i = 0; i < 150 && pg.enemyStats.getKilled() == 0; i++) host.frames(1);
        assertEquals(1, pg.enemyStats.getKilled());

        // a trooper under a canopy: the canopy takes the next missile (and the missile with it), the trooper no damage
        ComponentActor trooper = null;
        for (int i = 0; i < 10 / GameHost.FRAME && (trooper == null || trooper.getY() > 450); i++) {
            host.frames(1);
            for (ComponentActor e : pg.getEnemies()) if (id(e).equals("eAirParachute")) trooper = e;
        }
        ParachuteComponent canopy = (ParachuteComponent) trooper.getPartComponentByTag("parachute");
        assertTrue(canopy.has_shield());
        holdAndFire(pg, 1.5f);
        for (int i = 0; i < 150 && canopy.has_shield(); i++) host.frames(1);
        assertFalse(canopy.has_shield());
        assertEquals(0, pg.getPlayerBullets().size);
        assertEquals(3, trooper.getComponent(EnemyBehavior.class).getHealth().getHp());
        assertEquals(1, pg.enemyStats.getKilled());

        // the rest come on (the list loops), play goes on until the base has no HP left: each shot that hits
        // the plane (the trooper aims at it) takes 10, each enemy that gets past x 800 takes its power
        java.util.List<Integer> losses = new java.util.ArrayList<>();
        for (int i = 0, hp = pg.baseHealth.getHp(); i < 30 / GameHost.FRAME && pg.getState() == PlaygroundAir.State.Running; i++) {
            host.frames(1);
            if (pg.baseHealth.getHp() != hp) losses.add(hp - (hp = pg.baseHealth.getHp()));
        }
        assertEquals(PlaygroundAir.State.Lose, pg.getState());
        assertTrue(losses.toString(), losses.contains(10));
        assertTrue(pg.baseHealth.getHp() <= 0);
        waitForUi(screen, ReviveUI.class, 2);
        assertTrue(pg.enemy_emitter.hasEnemy());
        host.seconds(0.5f);
        host.tap(555, 480 - 300);
        GameOverUI over = waitForUi(screen, GameOverUI.class, 2);
        host.seconds(1.5f);
        assertEquals(3, (int) GameFlow.<Integer>field(over, GameOverUI.class, "overState"));
        assertEquals(1, PlatformDC.get().getSettings().getHighScore(1));
    }
}
