package com.lorlario.mvvdgr.actor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.action.AnimateAction;
import com.lorlario.mvvdgr.host.Gdx099Natives;
import com.lorlario.mvvdgr.net.ui.UI;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MySimpleButton;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The game's building blocks on an 800x480 stage: anchored sprites, buttons, flip-book actions. */
public class UiBlocksTest {
    /** What the last region draw was asked to do: x, y, originX, originY, width, height, scaleX, scaleY. */
    float[] drawn;
    Stage stage;

    @Before
    public void stage() {
        Gdx099Natives.load();
        // the host's display: 800x480, GL ES 1.x; nothing here draws to a screen
        Gdx.app = fake(Application.class, "getType", Application.ApplicationType.Android);
        Gdx.graphics = fake(Graphics.class, "getWidth", 800, "getHeight", 480);
        SpriteBatch batch = new SpriteBatch() {
            @Override
            public void draw(TextureRegion r, float x, float y, float ox, float oy, float w, float h, float sx, float sy, float rot) {
                drawn = new float[] {x, y, ox, oy, w, h, sx, sy};
            }
        };
        stage = new Stage(800, 480, false, batch);
        // Stage.draw updates the camera every frame; touches are mapped through it
        stage.getCamera().update();
    }

    @Test
    public void scaledSpriteIsDrawnAndHitAboutItsAnchor() {
        ScalableAnchorActor sprite = UI.makeSprite(region(100, 40), 2, 2, 0);
        sprite.setAnchor(0, 1);
        sprite.setPosition(300, 200);
        stage.addActor(sprite);

        sprite.draw(stage.getSpriteBatch(), 1);
        // the 100x40 box hangs below (300, 200) and doubles about that corner: 300..500, 120..200
        assertArrayEquals(new float[] {300, 160, 0, 40, 100, 40, 2, 2}, drawn, 0);
        // a sprite lets touches pass until it is made touchable
        assertNull(stage.hit(301, 199, true));
        sprite.setTouchable(Touchable.enabled);
        assertSame(sprite, stage.hit(301, 199, true));
        assertSame(sprite, stage.hit(499, 121, true));
        assertNull(stage.hit(501, 150, true));
        assertNull(stage.hit(350, 201, true));
        assertNull(stage.hit(350, 119, true));
    }

    @Test
    public void buttonClicksOnceOnATapAndNotWhenDraggedOff() {
        final List<Integer> clicks = new ArrayList<Integer>();
        MyBaseButton button = new MySimpleButton(region(80, 60)).setClicker(new MyBaseButton.Clicker() {
            @Override
            public void click(MyBaseButton b, int id) {
                clicks.add(id);
            }
        }, 7);
        button.setPosition(400, 240);
        stage.addActor(button);

        // screen y counts down: stage (400, 240) is screen (400, 240), the button spans 360..440 x 210..270
        stage.touchDown(400, 240, 0, 0);
        stage.touchUp(410, 250, 0, 0);
        assertEquals("the click comes a frame later", 0, clicks.size());
        act(3);
        assertEquals(List.of(7), clicks);

        stage.touchDown(400, 240, 0, 0);
        stage.touchDragged(600, 240, 0);
        stage.touchUp(600, 240, 0, 0);
        act(3);
        assertEquals(List.of(7), clicks);
    }

    @Test
    public void animateActionStepsThroughItsFramesInOrder() {
        Array<TextureRegion> frames = new Array<TextureRegion>();
        for (int i = 0; i < 4; i++) frames.add(region(10, 10));
        ScalableAnchorActor actor = UI.makeSprite(frames.get(3), 1, 1, 0);
        actor.addAction(new AnimateAction(1f, frames));
        stage.addActor(actor);

        List<Integer> shown = new ArrayList<Integer>();
        for (int i = 0; i < 5; i++) {
            stage.act(0.2f);
            shown.add(frames.indexOf(actor.getTextureRegion(), true));
        }
        // a quarter second per frame; the last one stays at the end
        assertEquals(List.of(0, 1, 2, 3, 3), shown);
    }

    void act(int frames) {
        for (int i = 0; i < frames; i++) stage.act(0.016f);
    }

    /** A region of the given size on no texture (nothing is drawn for real). */
    static TextureRegion region(final int w, final int h) {
        return new TextureRegion() {
            @Override public int getRegionWidth() { return w; }
            @Override public int getRegionHeight() { return h; }
        };
    }

    /** An interface whose named methods answer the given values and the rest 0, false or null. */
    @SuppressWarnings("unchecked")
    public static <T> T fake(Class<T> type, final Object... answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            for (int i = 0; i < answers.length; i += 2) {
                if (answers[i].equals(m.getName())) return answers[i + 1];
            }
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            if (r == float.class) return 0f;
            return null;
        });
    }
}
