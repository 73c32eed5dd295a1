package com.lorlario.mvvdgr;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorlario.mvvdgr.actor.AnchorActor;
import com.lorlario.mvvdgr.entry.MainMenuScreen;
import com.lorlario.mvvdgr.host.GameHost;
import com.lorlario.mvvdgr.net.CommonScreen;
import com.lorlario.mvvdgr.net.ui.LevelScreen;
import com.lorlario.mvvdgr.net.ui.MapLayer4;

import org.robolectric.RuntimeEnvironment;

/** Goes through the real UI as a player would: start, menu, map, a level. For tests under Robolectric. */
public final class GameFlow {
    private GameFlow() {
    }

    /** A saved-game preference (SharedPreferences "stickgame"); set before {@link #toMenu()}. */
    public static void pref(String key, Object value) {
        android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("stickgame", Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else e.putInt(key, (Integer) value);
        e.commit();
    }

    /** Starts the game past the first launch (pref FM=false) and waits for the main menu. */
    public static GameHost toMenu() {
        pref("FM", false);
        GameHost host = GameHost.start();
        waitFor(host, MainMenuScreen.class, 20);
        host.seconds(0.5f);
        return host;
    }

    /** Taps PLAY on the main menu and waits for the level map. */
    public static LevelScreen toMap(GameHost host) {
        tap(host, field(host.screen(), MainMenuScreen.class, "PLAY"));
        LevelScreen map = waitFor(host, LevelScreen.class, 5);
        host.seconds(0.3f);
        return map;
    }

    /** The map layer of the level map shown now. */
    public static MapLayer4 mapLayer(GameHost host) {
        for (Actor a : ((LevelScreen) host.screen()).getStage().getRoot().getChildren()) {
            if (a instanceof MapLayer4) return (MapLayer4) a;
        }
        throw new AssertionError("no MapLayer4 on " + host.screen());
    }

    /** The icon of level glv on the map (child glv-1 of the map layer; its (0,0) is the icon's centre). */
    public static Actor levelIcon(GameHost host, int glv) {
        return mapLayer(host).getChildren().get(glv - 1);
    }

    /**
     * On the map: drags until level glv is on screen, taps it (the map glides it to the centre), taps
     * it again. An unlocked level then loads (TransmitGame); waits for the level's own screen.
     */
    public static CommonScreen startLevel(GameHost host, int glv) {
        centreLevel(host, glv);
        host.tap(400, 240);
        return waitFor(host, CommonScreen.class, 20);
    }

    /** On the map: scrolls (drag, then a tap) until level glv sits in the centre, as a player does. */
    public static void centreLevel(GameHost host, int glv) {
        MapLayer4 map = mapLayer(host);
        for (int i = 0; i < 30; i++) {
            float x = map.getX() + 400 + (glv - 1) * 140;
            if (Math.abs(x - 400) < 2 && map.getActions().size == 0) return;
            if (x < 100 || x > 700) {
                float d = Math.max(-300, Math.min(300, 400 - x));
                host.drag(400, 240, 400 + d, 240, 20);
            } else {
                host.tap(x, 240);
            }
            for (int f = 0; f < 300 && map.getActions().size > 0; f++) host.frames(1);
        }
        throw new AssertionError("level " + glv + " not centred, map x " + map.getX());
    }

    /** Taps the centre of an actor at its screen position. */
    public static void tap(GameHost host, Actor a) {
        Vector2 v = a instanceof AnchorActor
                ? new Vector2((0.5f - ((AnchorActor) a).getAnchorX()) * a.getWidth(),
                        (0.5f - ((AnchorActor) a).getAnchorY()) * a.getHeight())
                : new Vector2(a.getWidth() / 2, a.getHeight() / 2);
        a.localToStageCoordinates(v);
        host.tap(v.x, GameHost.HEIGHT - v.y);
    }

    /** Runs frames until the screen is of the given class; fails after maxSeconds of wall time. */
    public static <T> T waitFor(GameHost host, Class<T> screen, float maxSeconds) {
        long end = System.currentTimeMillis() + (long) (maxSeconds * 1000);
        while (!screen.isInstance(host.screen())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited " + maxSeconds + " s for " + screen.getSimpleName() + ", screen is " + host.screen());
            }
            host.frames(5);
        }
        return screen.cast(host.screen());
    }

    /** A field of the game's own objects that has no getter (e.g. MainMenuScreen.PLAY). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, Class<?> owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
