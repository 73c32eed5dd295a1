package com.lorlario.mvvdgr.net.boxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorlario.mvvdgr.GameFlow;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.host.GameHost;
import com.lorlario.mvvdgr.net.GameState;
import com.lorlario.mvvdgr.net.TutorialLayer;
import com.lorlario.mvvdgr.net.ui.GameOverUI;
import com.lorlario.mvvdgr.net.ui.ReviveUI;
import com.lorlario.mvvdgr.net.ui.WarningLayer;
import com.lorlario.mvvdgr.rube.BodyData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Box mode (glv 6, the first Box level: cs/lvB1.csv in rube/box1.json) played from the start. */
@RunWith(RobolectricTestRunner.class)
public class BoxPlayTest {
    /** The joystick's centre in screen pixels (stage 700,80). */
    static final float JX = 700, JY = 400;

    GameHost host;
    FooScreen screen;
    FooGroup group;

    @Before
    public void seed() {
        MathUtils.random.setSeed(6);
        GameFlow.pref("l", 7);
    }

    @Test
    public void wonByPullingThePlayerIntoTheEnemy() {
        toLevel(true);
        long coins = PlatformDC.get().getSettings().getCoin();
        // press on the stick's knob, then drag it towards the enemy and keep it pointing at the nearest one
        steer(true, 2400, null);
        assertEquals(0, group.enemies.size);
        assertEquals(GameState.WINNING, group.getState());
        host.seconds(2.5f);
        assertNotNull(find(GameOverUI.class));
        assertTrue(PlatformDC.get().getSettings().getLvStar(6) >= 1);
        // 12 coins dropped by the enemy, 100 for each new star
        assertEquals(coins + 12 + 100 * PlatformDC.get().getSettings().getLvStar(6), PlatformDC.get().getSettings().getCoin());
    }

    @Test
    public void lostOnTheSpikesThenSkippedTheRevive() {
        GameFlow.pref("tutB", false);
        toLevel(false);
        // pull the player down into the spikes by the left wall until its ragdoll dies
        steer(false, 2400, new Vector2(6, 9));
        assertFalse(group.player.health.isAlive());
        assertEquals(GameState.REVIVING, group.getState());
        // a pause and a resume while the revive is pending leave it pending: one revive panel
        screen.getHub().sendMessage(null, 8);
        screen.getHub().sendMessage(null, 9);
        host.seconds(2.5f);
        assertEquals(GameState.REVIVING, group.getState());
        int panels = 0;
        for (Actor a : screen.getUi_stage().getActors()) {
            if (a instanceof ReviveUI) panels++;
        }
        assertEquals(1, panels);
        host.tap(555, 180); // btnX: no revive
        host.seconds(1.5f);
        assertNotNull(find(GameOverUI.class));
        assertEquals(0, PlatformDC.get().getSettings().getLvStar(6));
    }

    @Test
    public void contactsHurtByPartSourceAndFactorUntilTheWin() {
        GameFlow.pref("tutB", false);
        toLevel(false);
        StickPlayer p = group.player;
        StickHuman e = group.enemies.first();
        e.ai_root = null;
        assertEquals(12, p.health.getHp()); // lvB1.csv: player hp 12 power 3, enemy hp 6 power 1
        assertEquals(6, e.health.getHp());

        // two parts that are no endpoints hurt both: the player's head (150 %) takes (int) (1 * 1.5),
        // the enemy's body (100 %) takes 3
        meet(p.getBody("head"), e.getBody("body0"));
        assertEquals(11, p.health.getHp());
        assertEquals(3, e.health.getHp());

        // an enemy's foot (an endpoint) on the player's head deals the enemy's power times 1.5
        meet(e.getBody("leg_l1"), p.getBody("head"));
        assertEquals(10, p.health.getHp());
        assertEquals(3, e.health.getHp());

        // the player's hand on an enemy's leg (60 %) deals (int) (3 * 0.6)
        meet(p.getBody("arm_l1"), e.getBody("leg_r0"));
        assertEquals(2, e.health.getHp());
        assertEquals(10, p.health.getHp());

        // the moving saw (a trap of power 3) on the enemy's head: 4, the last enemy dies, the level is won
        meet(e.getBody("head"), group.gearUpdaterArray.first().body);
        assertFalse(e.health.isAlive());
        assertEquals(10, p.health.getHp());
        host.frames(2);
        assertEquals(0, group.enemies.size);
        assertEquals(GameState.WINNING, group.getState());
    }

    /** Map -> glv 6 -> loading -> (tutorial) -> goals -> play. */
    void toLevel(boolean tutorial) {
        host = GameFlow.toMenu();
        GameFlow.toMap(host);
        screen = (FooScreen) GameFlow.startLevel(host, 6);
        group = screen.group;
        host.seconds(0.5f);
        assertEquals(tutorial, find(TutorialLayer.class) != null);
        if (tutorial) {
            host.tap(400, 240);
            host.seconds(0.5f);
        }
        assertNotNull(find(WarningLayer.class));
        host.tap(400, 240);
        for (int i = 0; i < 300 && group.getState() != GameState.RUNNING; i++) host.frames(1);
        assertEquals(GameState.RUNNING, group.getState());
    }

    /**
     * Holds the joystick: pressed on its knob, then dragged each frame towards the target (the nearest
     * enemy when null) while the level runs, at most maxFrames.
     */
    void steer(boolean toEnemy, int maxFrames, Vector2 target) {
        Vector2 d;
        host.touch(MotionEvent.ACTION_DOWN, JX, JY);
        for (int k = 0; k < maxFrames && group.getState() == GameState.RUNNING; k++) {
            d = direction(target);
            host.touch(MotionEvent.ACTION_MOVE, JX + 60 * d.x, JY - 60 * d.y);
        }
        host.touch(MotionEvent.ACTION_UP, JX, JY);
    }

    Vector2 direction(Vector2 target) {
        Vector2 p = group.player.hitBody.getPosition();
        Vector2 t = target;
        if (t == null) {
            float best = Float.MAX_VALUE;
            for (StickHuman e : group.enemies) {
                float d = e.hitBody.getPosition().dst2(p);
                if (d < best) {
                    best = d;
                    t = e.hitBody.getPosition();
                }
            }
            if (t == null) return new Vector2(1, 0);
        }
        return new Vector2(t).sub(p).nor();
    }

    /**
     * Only the two bodies can touch anything: the part's ragdoll is moved so that the part lies on the
     * other body, and the world steps;
     * then both ragdolls stand apart in their loaded pose until the hurt timers (0.5 s) ran out.
     */
    void meet(Body part, Body other) {
        StickHuman[] all = {group.player, group.enemies.first()};
        for (StickHuman h : all) {
            for (Body b : h.bodies) mask(b, b == part || b == other ? -1 : 0);
        }
        // the part's whole ragdoll moves along, so its joints hold it there
        StickHuman owner = ((StickHuman.StickAttachment) part.getUserData()).getStickman();
        Vector2 d = new Vector2(other.getPosition()).sub(part.getPosition());
        for (Body b : owner.bodies) {
            b.setTransform(b.getPosition().add(d), b.getAngle());
            b.setLinearVelocity(0, 0);
            b.setAngularVelocity(0);
        }
        host.frames(2);
        for (StickHuman h : all) {
            for (Body b : h.bodies) mask(b, -1);
        }
        pose(group.player, 60, 50);
        pose(all[1], 140, 50);
        host.seconds(0.6f);
    }

    static void mask(Body b, int bits) {
        for (Fixture f : b.getFixtureList()) {
            Filter filter = f.getFilterData();
            filter.maskBits = (short) bits;
            f.setFilterData(filter);
        }
    }

    /** The ragdoll as its RUBE file lays it out, at rest, its origin at (x, y). */
    static void pose(StickHuman h, float x, float y) {
        for (int i = 0; i < h.bodies.size; i++) {
            Body b = h.bodies.get(i);
            BodyData d = h.bodyDataList.get(i);
            b.setTransform(d.getPosition().x + x, d.getPosition().y + y, d.getAngle());
            b.setLinearVelocity(0, 0);
            b.setAngularVelocity(0);
        }
    }

    <T> T find(Class<T> type) {
        for (Actor a : screen.getUi_stage().getActors()) {
            if (type.isInstance(a)) return type.cast(a);
        }
        return null;
    }
}
