package com.lorlario.mvvdgr.net.submarine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorlario.mvvdgr.GameFlow;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.host.GameHost;
import com.lorlario.mvvdgr.net.TutorialLayer;
import com.lorlario.mvvdgr.net.ui.GameOverUI;
import com.lorlario.mvvdgr.net.ui.ReviveUI;
import com.lorlario.mvvdgr.net.ui.SceneUI;
import com.lorlario.mvvdgr.net.ui.WarningLayer;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Submarine level 1 (glv 4: 45 s, target 40, chain factor 2, 5 charges) from the start: map, loading,
 * tutorial or goals, play by touches (arrows at the lower left, FIRE at the lower right), win and loss.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmarinePlayTest {
    static final int GLV = 4;
    GameHost host;
    ScreenSubmarine screen;
    PlaygroundSubmarine pg;
    int held; // arrow held now: -1 left, 1 right

    ScreenSubmarine enter(boolean tutorialSeen) {
        GameFlow.pref("l", GLV + 1);
        if (tutorialSeen) GameFlow.pref("tutS", false);
        host = GameFlow.toMenu();
        GameFlow.toMap(host);
        screen = (ScreenSubmarine) GameFlow.startLevel(host, GLV);
        pg = screen.getPg();
        host.seconds(0.5f);
        return screen;
    }

    <T> T layer(Class<T> cls) {
        for (Actor a : screen.getUi_stage().getRoot().getChildren()) if (cls.isInstance(a)) return cls.cast(a);
        return null;
    }

    /** The goals panel: a tap after 0.3 s sends it off and play starts. */
    void passGoals() {
        assertNotNull(layer(WarningLayer.class));
        assertTrue(pg.paused);
        host.tap(400, 240);
        host.seconds(1);
        assertFalse(pg.paused);
    }

    /** Holds the left (screen 60,420) or right (200,420) arrow, or lets go (0). */
    void hold(int dir) {
        if (dir == held) {
            host.frames(1);
            return;
        }
        if (held != 0) host.touch(MotionEvent.ACTION_UP, held > 0 ? 200 : 60, 420);
        if (dir != 0) host.touch(MotionEvent.ACTION_DOWN, dir > 0 ? 200 : 60, 420);
        held = dir;
    }

    /** Where an enemy will be when a charge dropped now reaches its depth. */
    float impactX(ComponentActor enemy) {
        EnemyBehavior eb = enemy.getComponentByType(EnemyBehavior.class);
        boolean toLeft = ((SkeletonComponent) enemy.getComponent(Subsystem.RENDER)).getSkeleton().flipX;
        float fall = (pg.getPlayer().getY() - 20 - enemy.getY()) / pg.playerBehavior.dataSource.getInt("bulletSpeed", 0);
        return enemy.getX() + (toLeft ? -1 : 1) * eb.getMoveSpeed() * fall;
    }

    /** One step of a player: steer to the nearest reachable enemy, drop a charge when over it if fire. */
    void playStep(boolean fire) {
        float sx = pg.getPlayer().getX(), best = Float.NaN;
        for (ComponentActor e : pg.getEnemies()) {
            if (!e.getComponentByType(EnemyBehavior.class).isAlive()) continue;
            float x = fire ? impactX(e) : e.getX();
            if (x > 70 && x < 730 && (Float.isNaN(best) || Math.abs(x - sx) < Math.abs(best - sx))) best = x;
        }
        int dir = Float.isNaN(best) || Math.abs(best - sx) < 15 ? 0 : best > sx ? 1 : -1;
        hold(dir);
        if (fire && dir == 0 && !Float.isNaN(best) && pg.playerBehavior.current_acc_bullet > 0) {
            host.tap(700, 410);
            host.frames(8);
        }
    }

    @Test
    public void firstVisitTutorialThenSinkingSubsWinsTheLevel() {
        enter(false);
        assertNotNull(layer(TutorialLayer.class));
        host.tap(730, 80); // Skip
        host.seconds(1);
        assertNull(layer(TutorialLayer.class));
        passGoals();

        while (!pg.game_over) playStep(true); // the 45 s clock ends it at the latest
        hold(0);
        assertEquals(1, pg.getPlayer().getColor().a, 0.01f); // the sub faded in when play began
        assertTrue(pg.current_score >= 40);
        assertTrue(pg.timer.getLeftPercent() > 0);
        host.seconds(3);
        assertNotNull(layer(GameOverUI.class));
        // stars saved (complete, no revive, at least) and level 5 unlocked
        assertTrue(PlatformDC.get().getSettings().getLvStar(GLV) >= 2);
        assertEquals(GLV + 2, PlatformDC.get().getSettings().getLockedLv());
    }

    @Test
    public void sittingUnderTorpedoesRunsOutTheClockThenSkippedReviveFails() {
        enter(true);
        assertNull(layer(TutorialLayer.class));
        passGoals();

        final float[] played = {0};
        pg.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                played[0] += delta;
                return false;
            }
        });
        while (!pg.game_over) playStep(false);
        hold(0);
        assertEquals(0f, pg.timer.getLeftPercent(), 0f);
        // each torpedo that reaches the ship costs 15 s of the 45 s clock
        assertTrue(played[0] < 30);
        host.seconds(1);
        assertNotNull(layer(ReviveUI.class));
        assertTrue(pg.paused);

        host.tap(555, 180); // the revive panel's skip button
        host.seconds(2);
        assertNotNull(layer(GameOverUI.class));
        assertEquals(0, PlatformDC.get().getSettings().getLvStar(GLV));
        assertEquals(GLV + 1, PlatformDC.get().getSettings().getLockedLv());
    }

    @Test
    public void chargesReloadChainsPayABonusAndTheTargetWins() {
        enter(true);
        passGoals();
        SceneUI ui = screen.getUi();

        // ammo: FIRE held drops one charge per 0.4 s until the 5 are gone; empty, it flashes red
        host.touch(MotionEvent.ACTION_DOWN, 700, 410);
        host.seconds(2.2f);
        assertEquals(0, pg.playerBehavior.current_acc_bullet);
        assertEquals(5, pg.getPlayerBullets().size);
        ScalableAnchorActor[] red = ui.getObject(SceneUI.TAG_SUB_BULLETS_RED, ScalableAnchorActor[].class);
        assertSame(ui, red[0].getParent());
        host.touch(MotionEvent.ACTION_UP, 700, 410);
        // reload: one charge per 2.5 s after the first shot
        host.seconds(0.8f);
        assertEquals(1, pg.playerBehavior.current_acc_bullet);
        ScalableAnchorActor[] icons = ui.getObject(SceneUI.TAG_SUB_BULLETS, ScalableAnchorActor[].class);
        assertSame(Utils.load_get("submarine.atlas").findRegion("subIcon1"), icons[0].getTextureRegion());
        assertSame(Utils.load_get("submarine.atlas").findRegion("subIcon2"), icons[1].getTextureRegion());

        // the first pack: three subs 50 px apart; the middle one blown up takes both neighbours along
        while (pg.getEnemies().size < 3 || pg.getEnemies().get(2).getX() > 760) host.frames(1);
        ComponentActor a = pg.getEnemies().get(0), b = pg.getEnemies().get(1), c = pg.getEnemies().get(2);
        assertEquals(50, b.getX() - a.getX(), 2);
        int score = pg.current_score;
        pg.start_emit_enemy_bomb(b);
        assertEquals(score + 10, pg.current_score);
        host.seconds(1.5f);
        // 3 x 10 and the chain bonus (3 - 1) x chainFactor 2
        assertEquals(score + 34, pg.current_score);
        assertFalse(pg.getEnemies().contains(a, true) || pg.getEnemies().contains(c, true));
        assertNull(a.getParent());
        assertFalse(pg.game_over);

        // one more kill reaches the target 40: won; the clean-up blasts of the rest score nothing
        ComponentActor next = pg.getEnemies().first();
        pg.start_emit_enemy_bomb(next);
        assertTrue(pg.game_over);
        int won = pg.current_score;
        assertTrue(won >= 40);
        host.seconds(1.5f);
        assertEquals(won, pg.current_score);
        assertNotNull(layer(GameOverUI.class));
    }
}
