package com.lorlario.mvvdgr.net.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorlario.mvvdgr.GameFlow;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.host.GameHost;
import com.lorlario.mvvdgr.net.TutorialLayer;
import com.lorlario.mvvdgr.net.ui.GameOverUI;
import com.lorlario.mvvdgr.net.ui.ReviveUI;
import com.lorlario.mvvdgr.net.ui.WarningLayer;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Robot levels (type 4) from the start: map, level, tutorial and goals, play to a win and a loss; the rules of play. */
@RunWith(RobolectricTestRunner.class)
public class RobotPlayTest {

    /** Robot level 1 is glv 5; glv 11 is Robot level 2. */
    static final int GLV1 = 5, GLV2 = 11;

    static <T extends Actor> T onUi(ScreenRobot s, Class<T> type) {
        for (Actor a : s.getUi_stage().getActors()) {
            if (type.isInstance(a)) return type.cast(a);
        }
        return null;
    }

    /**
     * Aims as a player does: drag back from a point in the left 380 px and let go. The drag is as
     * long as the fastest shot needs (100 px or more); its angle picks the arc that drops on the
     * boss's body.
     */
    static void shootAt(GameHost host, PlaygroundRobot pg) {
        Actor p = pg.player.getActor(), b = pg.robot.getActor();
        float ex = p.getX() + 10, ey = p.getY() + 85, tx = b.getX(), ty = b.getY() + 180;
        float best = 25, err = Float.MAX_VALUE;
        for (float deg = 0; deg < 80; deg += 0.5f) {
            double r = Math.toRadians(deg);
            float x0 = ex + 110 * (float) Math.cos(r), y0 = ey + 110 * (float) Math.sin(r);
            float t = (tx - x0) / (1100 * (float) Math.cos(r));
            float y = y0 + 1100 * (float) Math.sin(r) * t - 800 * t * t;
            if (Math.abs(y - ty) < err) {
                err = Math.abs(y - ty);
                best = deg;
            }
        }
        double pull = Math.toRadians(best - 10);
        host.drag(200, 300, 200 - 110 * (float) Math.cos(pull), 300 + 110 * (float) Math.sin(pull), 4);
    }

    @Test
    public void levelOneIsWonByShootingAfterTheTutorial() {
        GameFlow.pref("l", GLV1 + 1);
        GameHost host = GameFlow.toMenu();
        GameFlow.toMap(host);
        ScreenRobot s = (ScreenRobot) GameFlow.startLevel(host, GLV1);
        PlaygroundRobot pg = s.getPg();

        // the first Robot level shows its tutorial; skip it, then tap the goals away
        host.seconds(0.5f);
        assertNotNull(onUi(s, TutorialLayer.class));
        host.tap(730, 80);
        host.seconds(0.5f);
        assertNotNull(onUi(s, WarningLayer.class));
        assertTrue(pg.paused);
        host.tap(400, 240);
        host.seconds(1);
        assertFalse(pg.paused);

        // the level's 30 s of game time end the loop at the latest; the wall-clock cap only guards a hang
        long end = System.currentTimeMillis() + 120000;
        while (!pg.gameover && System.currentTimeMillis() < end) {
            float dx = pg.robot.getActor().getX() - pg.player.getActor().getX();
            if (dx < 230) { // too close: hold the round button to walk back
                host.touch(MotionEvent.ACTION_DOWN, 690, 430);
                host.seconds(0.5f);
                host.touch(MotionEvent.ACTION_UP, 690, 430);
            } else {
                shootAt(host, pg);
                host.seconds(0.4f);
            }
        }
        assertFalse(pg.robot.health.isAlive());
        assertFalse(pg.timer.getLeftPercent() == 0);

        // the boss plays "die", then the won panel saves the stars and opens level 2
        host.seconds(3);
        assertNotNull(onUi(s, GameOverUI.class));
        Settings settings = PlatformDC.get().getSettings();
        assertTrue(settings.getLvStar(GLV1) >= 1);
        assertEquals(GLV1 + 2, settings.getLockedLv());
    }

    @Test
    public void levelOneIsLostWhenTheTimeRunsOut() {
        GameFlow.pref("l", GLV1 + 1);
        GameFlow.pref("tutR", false);
        GameHost host = GameFlow.toMenu();
        GameFlow.toMap(host);
        ScreenRobot s = (ScreenRobot) GameFlow.startLevel(host, GLV1);
        PlaygroundRobot pg = s.getPg();
        host.seconds(0.5f);
        assertNull(onUi(s, TutorialLayer.class));
        host.tap(400, 240);

        // no shot: the boss walks and rushes in; each blow knocks the player back and costs 15 s
        long end = System.currentTimeMillis() + 120000;
        while (onUi(s, ReviveUI.class) == null && System.currentTimeMillis() < end) host.seconds(0.5f);
        assertTrue(pg.gameover);
        assertEquals(0, pg.timer.getLeftPercent(), 0);
        assertTrue(pg.robot.health.isAlive());

        host.seconds(0.6f); // the panel scales in, then takes taps
        host.tap(555, 180); // skip the revive offer
        host.seconds(0.5f);
        assertNull(onUi(s, ReviveUI.class));
        assertNotNull(onUi(s, GameOverUI.class));
        Settings settings = PlatformDC.get().getSettings();
        assertEquals(0, settings.getLvStar(GLV1));
        assertEquals(GLV1 + 1, settings.getLockedLv());
    }

    @Test
    public void headTakesDoubleDamageTheBossDefendsAndDiesAtZero() {
        GameFlow.pref("l", GLV2 + 1);
        GameFlow.pref("tutR", false);
        GameHost host = GameFlow.toMenu();
        GameFlow.toMap(host);
        ScreenRobot s = (ScreenRobot) GameFlow.startLevel(host, GLV2);
        host.seconds(0.5f);
        PlaygroundRobot pg = s.getPg();
        RobotBehavior rb = pg.robot;
        PlayerBehavior player = pg.player;
        RobotAI ai = rb.getRobotAI();
        Actor boss = rb.getActor(), me = player.getActor();
        assertTrue(pg.paused); // the goals are up: nothing moves yet

        // the AI's choice by distance: near attacks, mid distance moves or idles, far rushes
        float bx = boss.getX();
        boss.setX(me.getX() + 50);
        assertEquals(RobotAI.NEAR, ai.determineStep());
        boss.setX(me.getX() + 300);
        assertEquals(RobotAI.MID, ai.determineStep());
        boss.setX(me.getX() + 600);
        assertEquals(RobotAI.FAR, ai.determineStep());
        boss.setX(bx);
        ai.bcs.clear();
        ai.switchStep(RobotAI.FAR);
        assertSame(ai.workers.get(RobotAI.RUSH), ai.bcs.peek());
        ai.bcs.clear();

        // one blow is taken; a second within the window makes the boss defend (when luck allows)
        long now = System.currentTimeMillis();
        ai.addHurtItem(now, RobotAI.MID);
        assertEquals(0, ai.pendingDefense);
        List<BehaviorComponent> defenses = Arrays.asList(ai.workers.get(RobotAI.IDLE_DEFENSE),
                ai.workers.get(RobotAI.MOVE_SHAKE), ai.workers.get(RobotAI.MOVE_FIX),
                ai.workers.get(RobotAI.DRAWBACK_DEFENSE));
        for (int i = 0; i < 50 && ai.bcs.size == 0; i++) {
            ai.addHurtItem(now, RobotAI.MID);
            assertEquals(RobotAI.MID, ai.pendingDefense);
            assertTrue(ai.try_switch_behavior(1));
            assertEquals(0, ai.pendingDefense);
        }
        assertTrue(defenses.contains(ai.bcs.peek()));
        ai.bcs.clear();

        // a shell on the body takes the player's power; on the head twice that
        int hp = rb.health.getHp();
        fire(pg, boss.getX(), boss.getY() + 175);
        assertEquals(player.power, hp - rb.health.getHp());
        pg.comboCounter.flush(pg.starEvaluateData);
        hp = rb.health.getHp();
        assertTrue(pg.fillBBox(pg.bbox1, rb.headSlot, rb));
        Rectangle head = pg.bbox1.box;
        fire(pg, head.x + head.width / 2, head.y + head.height / 2);
        assertEquals(2 * player.power, hp - rb.health.getHp());

        // play on: shells on the body until the HP reaches 0, which ends the level as won
        host.tap(400, 240);
        for (int i = 0; i < 200 && pg.paused; i++) host.frames(1);
        assertFalse(pg.paused);
        while (rb.health.isAlive()) {
            assertFalse(pg.gameover);
            fire(pg, boss.getX(), boss.getY() + 175);
        }
        assertTrue(pg.gameover);
        host.seconds(3);
        assertNotNull(onUi(s, GameOverUI.class));
        assertTrue(PlatformDC.get().getSettings().getLvStar(GLV2) >= 1);
    }

    /** A player shell at (x, y), then the playground's hit check. */
    static void fire(PlaygroundRobot pg, float x, float y) {
        ComponentActor shell = pg.player.create_bullet();
        pg.addBullet(shell);
        shell.setPosition(x, y);
        pg.check_attack();
    }
}
