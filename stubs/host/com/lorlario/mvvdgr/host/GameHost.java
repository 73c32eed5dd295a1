// Host stand-in: plays the Android device for the game (Robolectric builds the activity, the stand-in GL draws).
package com.lorlario.mvvdgr.host;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does the host's part and no more: builds BelaStickActivity, gives it an 800x480 surface and frames
 * (16 ms each, paced to the wall clock as on a device, since the game also reads the clock) through the stand-in GL, delivers touches and the back key as Android input
 * events, and prints each screen the game sets. Run it with {@code main} (the README's start command);
 * tests call {@link #start()} inside their Robolectric sandbox.
 */
public final class GameHost {
    public static final int WIDTH = 800, HEIGHT = 480;
    public static final float FRAME = 0.016f;

    /** The manifest's launcher activity. */
    public static final String ACTIVITY = "com.lorlario.mvvdgr.BelaStickActivity";

    public final ActivityController<? extends AndroidApplication> controller;
    public final AndroidApplication activity;
    public final AndroidGraphics graphics;
    private final GL10 gl = StubGL.create();
    private final Field lastFrameTime;
    private String screen;
    private long downTime;
    private long nextFrame = System.nanoTime();

    private GameHost() throws ReflectiveOperationException {
        Gdx099Natives.load();
        // every sound and music file "exists", prepares at once and lasts an hour (a short looping track
        // makes Robolectric's media player queue more messages at each loop end)
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        controller = Robolectric.buildActivity(Class.forName(ACTIVITY).asSubclass(AndroidApplication.class)).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        lastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
        lastFrameTime.setAccessible(true);
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
    }

    /** Starts the activity and runs its first frame. */
    public static GameHost start() {
        try {
            GameHost host = new GameHost();
            host.frames(1);
            return host;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public ApplicationListener listener() {
        return activity.getApplicationListener();
    }

    /** The screen the game shows now. */
    public Object screen() {
        ApplicationListener l = listener();
        return l instanceof Game ? ((Game) l).getScreen() : null;
    }

    /** Runs n frames of 16 ms each, no faster than the wall clock; the main looper's clock moves with them. */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            long wait = nextFrame - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1000000, (int) (wait % 1000000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            nextFrame = Math.max(nextFrame, System.nanoTime() - 100000000L) + 16000000L;
            try {
                lastFrameTime.setLong(graphics, System.nanoTime() - (long) (FRAME * 1e9f));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            graphics.onDrawFrame(gl);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Object s = screen();
            String name = s == null ? "none" : s.getClass().getSimpleName();
            if (!name.equals(screen)) {
                screen = name;
                System.out.println("screen: " + name);
            }
        }
    }

    /** Runs the frames of the given seconds of game time. */
    public void seconds(float s) {
        frames(Math.round(s / FRAME));
    }

    /** A finger at (x, y) in screen pixels, y down from the top, as Android reports it. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(e);
        e.recycle();
        frames(1);
    }

    /** A tap: down, one frame, up, then a few frames for the game to answer. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(3);
    }

    /** A drag from (x1, y1) to (x2, y2) in the given number of moves. */
    public void drag(float x1, float y1, float x2, float y2, int steps) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(3);
    }

    public void back() {
        View view = graphics.getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(3);
    }

    /** The app goes to the background and comes back (AndroidApplication.onPause waits for a frame). */
    public void pauseAndResume() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread pump = new Thread(() -> {
            try {
                while (!done.get()) {
                    graphics.onDrawFrame(gl);
                    Thread.sleep(2);
                }
            } catch (Throwable t) {
                failure.set(t);
            }
        }, "GLThread");
        pump.start();
        try {
            controller.pause();
        } finally {
            done.set(true);
            pump.join(5000);
        }
        if (failure.get() != null) throw new AssertionError("GL thread failed", failure.get());
        controller.resume();
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
        frames(1);
    }

    /** The start: runs the game and reads the user's input, one command a line (see README). */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Session.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The game's run inside Robolectric's sandbox, fed from standard input. */
    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            GameHost host = start();
            host.seconds(5);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+");
                float[] n = new float[w.length];
                for (int i = 1; i < w.length; i++) n[i] = Float.parseFloat(w[i]);
                switch (w[0]) {
                    case "tap": host.tap(n[1], n[2]); break;
                    case "drag": host.drag(n[1], n[2], n[3], n[4], 10); break;
                    case "down": host.touch(MotionEvent.ACTION_DOWN, n[1], n[2]); break;
                    case "move": host.touch(MotionEvent.ACTION_MOVE, n[1], n[2]); break;
                    case "up": host.touch(MotionEvent.ACTION_UP, n[1], n[2]); break;
                    case "back": host.back(); break;
                    case "wait": host.seconds(n[1]); break;
                    case "pause": // as on a device: the window loses focus, the app pauses and resumes, focus returns
                        host.controller.windowFocusChanged(false);
                        host.pauseAndResume();
                        host.controller.windowFocusChanged(true);
                        break;
                    case "quit": return;
                    default: if (!w[0].isEmpty()) System.out.println("? tap X Y | drag X1 Y1 X2 Y2 | down/move/up X Y | back | wait S | pause | quit");
                }
            }
        }
    }
}
