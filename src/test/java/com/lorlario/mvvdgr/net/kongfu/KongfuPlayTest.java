package com.lorlario.mvvdgr.net.kongfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorlario.mvvdgr.GameFlow;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.host.GameHost;
import com.lorlario.mvvdgr.net.TutorialLayer;
import com.lorlario.mvvdgr.net.ui.GameOverUI;
import com.lorlario.mvvdgr.net.ui.ReviveUI;
import com.lorlario.mvvdgr.net.ui.WarningLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The Kongfu mode (type 2) played from the start through the map, with touches and swipes as a player
 * makes them: level 1 won by punching both ways, level 1 lost on the first visit (tutorial, goals,
 * revive offer skipped), and level 2's thrown weapons (one taken, one ducked that flies on).
 */
@RunWith(RobolectricTestRunner.class)
public class KongfuPlayTest {
    GameHost host;
    ScreenKongFu screen;
    PlaygroundKongfu pg;

    /** Opens Kongfu level glv from the map; tutorialSeen presets the tutorial as done. */
    void startLevel(int glv, boolean tutorialSeen) {
        GameFlow.pref("l", glv + 1);
        GameFlow.pref("tutK", !tutorialSeen);
        host = GameFlow.toMenu();
        GameFlow.toMap(host);
        screen = (ScreenKongFu) GameFlow.startLevel(host, glv);
        pg = screen.getPg();
    }

    /** Taps the goals away and runs until play begins. */
    void dismissGoals() {
        assertNotNull(ui(WarningLayer.class));
        host.seconds(0.5f);
        host.tap(400, 240);
        for (int i = 0; i < 300 && pg.paused; i++) host.frames(1);
        assertFalse(pg.paused);
    }

    <T> T ui(Class<T> type) {
        for (Actor a : screen.getUi_stage().getRoot().getChildren()) {
            if (type.isInstance(a)) return type.cast(a);
        }
        return null;
    }

    Settings settings() {
        return PlatformDC.get().getSettings();
    }

    @Test
    public void levelOneWonByPunchingBothWays() {
        startLevel(3, true);
        dismissGoals();
        int light = pg.getPlayerBehavior().getLightPower();
        List<EnemyBehavior> seen = new ArrayList<>();
        List<Float> seenAt = new ArrayList<>(), seenX = new ArrayList<>();
        int frames = 0, landed = 0;
        while (pg.state == PlaygroundKongfu.GAME_STATE_RUNNING && frames < 1500) {
            host.frames(1);
            frames++;
            for (EnemyBehavior e : pg.getEnemies()) {
                if (!seen.contains(e)) {
                    seen.add(e);
                    seenAt.add(frames * GameHost.FRAME);
                    seenX.add(e.getActor().getX());
                }
            }
            for (EnemyBehavior e : pg.getEnemies()) {
                float x = e.getActor().getX();
                if (Math.abs(x - 400) < 100) {
                    // a tap on the enemy's half punches that way; one light hit lands per tap
                    int hp = e.health.getHp();
                    host.tap(x > 400 ? 650 : 150, 250);
                    host.frames(8);
                    frames += 13;
                    assertEquals(hp - light, e.health.getHp());
                    landed++;
                    // the first one down is not a win: the file still holds the second
                    assertEquals(landed < 6 ? PlaygroundKongfu.GAME_STATE_RUNNING : PlaygroundKongfu.GAME_STATE_WIN, pg.state);
                    break;
                }
            }
        }
        assertEquals(PlaygroundKongfu.GAME_STATE_WIN, pg.state);
        // cs/lvK1.csv: a fist fighter from the right at 0.5 s, then one from the left at 2.5 s
        assertEquals(2, seen.size());
        assertEquals("eKongfuFist", seen.get(0).getCharacterData().spineKey());
        assertEquals("eKongfuFist", seen.get(1).getCharacterData().spineKey());
        assertTrue(seenX.get(0) > 800);
        assertTrue(seenX.get(1) < 0);
        assertEquals(0.5f, seenAt.get(0), 0.1f);
        assertEquals(2.5f, seenAt.get(1), 0.1f);
        assertEquals(6, landed);
        assertEquals(2, pg.enemyStats.getKilled());

        host.seconds(2.5f);
        GameOverUI over = ui(GameOverUI.class);
        assertNotNull(over);
        assertTrue(settings().getLvStar(3) > 0);
        assertEquals(5, settings().getLockedLv());
    }

    @Test
    public void firstVisitTutorialThenLostStandingStill() {
        startLevel(3, false);
        assertNotNull(ui(TutorialLayer.class));
        host.tap(200, 240);
        host.seconds(1.2f);
        host.tap(600, 240);
        host.seconds(1.2f);
        host.drag(400, 300, 400, 150, 5);
        host.seconds(1.2f);
        host.drag(400, 150, 400, 300, 5);
        host.seconds(1.5f);
        dismissGoals();

        PlayerBehavior player = pg.getPlayerBehavior();
        int hp = player.health.getHp();
        int punch = PlatformDC.get().csv().getCharData("eKongfuFist").getInt("normalPower", 0);
        for (int i = 0; i < 2500 && pg.state == PlaygroundKongfu.GAME_STATE_RUNNING; i++) {
            host.frames(1);
            int now = player.health.getHp();
            // every loss is the punch of one or both fist fighters
            assertEquals(0, (hp - now) % punch);
            hp = now;
        }
        assertEquals(PlaygroundKongfu.GAME_STATE_LOSE, pg.state);
        assertFalse(player.health.isAlive());

        host.seconds(1.6f);
        assertNotNull(ui(ReviveUI.class));
        host.tap(555, 180); // no, thanks
        host.seconds(1.5f);
        assertNotNull(ui(GameOverUI.class));
        assertEquals(0, settings().getLvStar(3));
        assertEquals(4, settings().getLockedLv());
    }

    @Test
    public void thrownWeaponHurtsAndADuckedOneFliesOnIntoAnEnemy() {
        startLevel(9, true);
        dismissGoals();
        PlayerBehavior player = pg.getPlayerBehavior();
        int hp = player.health.getHp();

        // cs/lvK2.csv: a thrower from the right; standing still, its weapon lands on the head
        for (int i = 0; i < 600 && pg.enemy_throw_weapons.size == 0; i++) host.frames(1);
        assertEquals(1, pg.enemy_throw_weapons.size);
        EnemyBehavior first = pg.getEnemies().first();
        for (int i = 0; i < 200 && pg.enemy_throw_weapons.size > 0; i++) host.frames(1);
        int weaponPower = first.getWeaponPower();
        assertEquals(hp - weaponPower, player.health.getHp());
        assertEquals(0, pg.player_throw_weapons.size);
        hp = player.health.getHp();

        // the second thrower comes from the left: a swipe down ducks under its weapon
        for (int i = 0; i < 600 && pg.enemy_throw_weapons.size == 0; i++) host.frames(1);
        assertEquals(1, pg.enemy_throw_weapons.size);
        for (int i = 0; i < 200 && pg.enemy_throw_weapons.get(0).getX() < 290; i++) host.frames(1);
        host.drag(400, 200, 400, 320, 3);
        for (int i = 0; i < 200 && pg.enemy_throw_weapons.size > 0; i++) host.frames(1);
        assertEquals(hp, player.health.getHp());
        // it flies on as the player's weapon and strikes the first thrower with the player's power
        assertEquals(1, pg.player_throw_weapons.size);
        assertTrue(first.health.getMax() <= player.getWeaponPower());
        for (int i = 0; i < 200 && first.health.isAlive(); i++) host.frames(1);
        assertFalse(first.health.isAlive());
        assertEquals(0, pg.player_throw_weapons.size);

        // a swipe up jumps
        host.drag(400, 300, 400, 150, 3);
        host.frames(2);
        assertEquals(player.getSpineData().s("jump"),
                PlayerBehavior.getSkeletonComponent(player.getActor()).getAnimationState().getCurrent(0).animation.name);
    }
}
