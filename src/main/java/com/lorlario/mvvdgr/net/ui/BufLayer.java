/*
 * Group that holds a row or column of BufObject slots, ticks their cooldowns, and draws a
 * translucent cooldown sweep and a count badge over each slot. The constructor loads the badge
 * background and the digit textures from "sceneui.atlas", and every slot added through
 * addBufObject(int, float) shares them. act advances the cooldowns unless the layer is paused.
 * draw paints the child buttons first, then drawMask overlays the sweeps and badges. The set*
 * layout methods place slots in the order they were added.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.TextureString;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.Settings;

public class BufLayer extends Group {

    /**
     * A single renderer shared by every layer; drawMask copies the batch's projection and
     * transform matrices onto it before each use.
     */
    private static final ShapeRenderer renderer = new ShapeRenderer();

    public BufLayer() {
        this.setTransform(false);
        settings = PlatformDC.get().getSettings();
        TextureAtlas atlas = Utils.load_get("sceneui.atlas");
        valueBg = atlas.findRegion("box1");
        digits = new TextureString();
        digits.addDigits(atlas, "b");
    }

    /**
     * Sets up a new slot with the shared digit textures, registers it, and returns this so calls
     * can be chained.
     */
    public BufLayer addBufObject(int id, float cooling) {
        BufObject bo = new BufObject(id);
        addBufObject(bo.setup(cooling, digits));
        return this;
    }

    /**
     * The slot must already be set up, because its button becomes a child actor and is then drawn
     * by super.draw.
     */
    public void addBufObject(BufObject bo) {
        bufObjects.add(bo);
        addActor(bo.button);
    }

    private void available(SpriteBatch batch) {
    }

    /**
     * Must be called while the batch is begun. It ends the batch because ShapeRenderer and
     * SpriteBatch cannot draw at the same time, and it restarts the batch before the badges so the
     * caller still gets an open batch. Blending is enabled so the 0.6-alpha black darkens the
     * buttons instead of covering them.
     */
    private void drawMask(SpriteBatch batch) {
        batch.end();
        ShapeRenderer renderer = BufLayer.renderer;
        renderer.setProjectionMatrix(batch.getProjectionMatrix());
        renderer.setTransformMatrix(batch.getTransformMatrix());
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        renderer.setColor(0, 0, 0, 0.6f);
        for (final BufObject b : bufObjects) {
            b.drawFilled(renderer);
        }
        renderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
        batch.begin();
        batch.setColor(Color.WHITE);
        for (final BufObject b :  bufObjects) {
            b.drawNumber(batch, valueBg);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Pausing stops only cooldown ticking; child actors still act.
        if (pause) return;
        for (BufObject bo: bufObjects)
            bo.update(delta);
    }

    @Override
   public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The mask is drawn after the children so the sweeps sit on top of the buttons.
        drawMask(batch);
    }

    public int getBufNumber() {
        return bufObjects.size;
    }

    public boolean isEnable() {
        return getTouchable() == Touchable.enabled;
    }

    public boolean isPause() {
        return pause;
    }

    /**
     * Spaces the slots evenly from y2 to y3, inclusive, and centres a single slot. For example, 3
     * slots with y2 = 0 and y3 = 100 give step 50, so the slots sit at 0, 50 and 100.
     */
    public void setCol(float x, float y2, float y3) {
        int s = bufObjects.size;
        if (s == 0)
            return;
        if (s == 1) {
            bufObjects.get(0).setPos(x, (y2 + y3) / 2);
            return;
        }
        // [0, s - 1]
        float step = (y3 - y2) / (s - 1);
        for (int i = 0; i < s; i++, y2 += step)
            bufObjects.get(i).setPos(x, y2);
    }

    public void setEnable(boolean v) {
        setTouchable(v ? Touchable.enabled : Touchable.disabled);
        System.out.println("enable buf layer = " + v);
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public void setRow(float x1, float x2, float y3) {
        int s = bufObjects.size;
        if (s == 0)
            return;
        if (s == 1) {
            bufObjects.get(0).setPos((x1 + x2) / 2, y3);
            return;
        }
        float step = (x2 - x1) / (s - 1);
        for (int i = 0; i < s; x1 += step, i++)
            bufObjects.get(i).setPos(x1, y3);
    }

    /**
     * Places slots at a fixed spacing starting at x1; an empty list simply does nothing.
     */
    public void setRow2(float x1, float step, float y) {
        for (int i = 0; i < bufObjects.size; i++, x1 += step)
            bufObjects.get(i).setPos(x1, y);
    }

    /**
     * Centres the run on x. For 3 slots with step 10 and x = 100, left is 1, so the start is 90
     * and the slots are at 90, 100, 110. For 4 slots the start is 100 - 1.5 * 10 = 85, giving 85,
     * 95, 105, 115.
     */
    public void setRowCenter(float x, float step, float y) {
        int s = bufObjects.size;
        if (s == 0)
            return;
        boolean odd = (s & 1) != 0;
        float left = s / 2;
        if (odd)
            x -= left * step;
        else
            x -= (s / 2 - 0.5f) * step;
        setRow2(x, step, y);
    }

    /**
     * Re-reads each slot's count from the settings captured at construction.
     */
    public void updateBufNumber() {
        for (BufObject bo : bufObjects) {
            bo.updateBufNumber(settings);
        }
    }

    Array<BufObject> bufObjects = new Array<>(3);
    boolean pause;
    Settings settings;

    TextureRegion valueBg;
    TextureString digits;
}
