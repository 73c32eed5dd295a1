/*
 * Draws a dotted predicted arc for a projectile. While the actor is visible, each act call runs
 * update_path, which eases the vertical acceleration from ACC_Y toward zero. draw then steps a
 * fixed-time integration from the actor's position plus the offset, stamping the spot3 region at
 * each step. on_press shows the arc and on_release hides it, and both first call reset to restore
 * the velocity, acceleration and elapsed time. Only accelY changes between resets; velocity and
 * accelX stay fixed.
 */
package com.lorlario.mvvdgr.net.airplane;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorlario.mvvdgr.Utils;

public class PathLine extends Actor{
    public float accx() {
        return accelX;
    }

    public float accy() {
        return accelY;
    }

    public float vx() {
        return velocityX;
    }

    public float vy() {
        return velocityY;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    float velocityX;
    float velocityY;
    float accelX;
    float accelY;
    final float VX = -300, VY = 0;
    final float ACC_X = 0, ACC_Y = -500;
    float elapsed_;
    TextureRegion region;

    float offsetX, offsetY;

    ShapeRenderer renderer;

    public PathLine() {
        region = Utils.load_get("ca.atlas").findRegion("spot3");
        offsetX = -10;
        offsetY = 0;
        reset();
        setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // While hidden, the update is skipped, so elapsed time and acceleration stay frozen until
        // the next reset.
        if(!isVisible()) return;
        update_path(delta);

    }

    @Override
    public void draw(SpriteBatch batch_, float parentAlpha) {
        if(!isVisible()) return;

        batch_.setColor(getColor());

        draw_ball(batch_, parentAlpha);
    }

    public void draw_ball(SpriteBatch batch_, float parentAlpha) {
        final float width_ = region.getRegionWidth();
        final float height_ = region.getRegionHeight();
        final float posX_ = width_ / 2, posY_ = height_ / 2;

        float bpx = getX() + offsetX, bpy = getY() + offsetY;

        float bvx = velocityX, bvy = velocityY;

        final float dt = 0.06f; // 每段0.06秒内算匀变速
        // The loop stops once x drops below 0, or right after drawing a dot whose y is below 0.
        // With vx fixed at -300, each step moves x by -18, so a start at x=300 draws at most 17
        // dots.
        while (bpx >= 0) {
            batch_.draw(region, bpx, bpy, posX_, posY_, width_, height_, 1, 1, 0);
            if (bpy < 0) break;
            bpx += bvx * dt;
            bpy += bvy * dt;

            bvx += accelX * dt;
            bvy += accelY * dt;
        }
    }
    public void draw_shape(SpriteBatch batch_, float parentAlpha) {

        // SpriteBatch and ShapeRenderer cannot draw at the same time, so the batch is ended first
        // and restarted afterwards. The renderer copies the batch's matrices so its shapes share
        // the batch's coordinates.
        batch_.end();

        if(renderer == null) {
            renderer = new ShapeRenderer();
        }
        renderer.setProjectionMatrix(batch_.getProjectionMatrix());
        renderer.setTransformMatrix(batch_.getTransformMatrix());
        renderer.begin(ShapeRenderer.ShapeType.Line);

        renderer.end();
        batch_.begin();

    }

    public void on_press() {
        reset();
        setVisible(true);
    }
    public void on_release() {
        reset();
        setVisible(false);
    }

    public void reset() {
        velocityX = VX;
        velocityY = VY;
        accelX = ACC_X;
        accelY = ACC_Y;
        elapsed_ = 0;
        setColor(Color.WHITE);
    }

    /**
     * The method runs only while accelY is nonzero, so once accelY is clamped to 0 it stays 0
     * until reset. elapsed grows 1.5 times faster than real time, and accelY is 0.8 - 500/t³ up to
     * t = 1, then 0.8 - 500/t⁴. For example, the first frame has t = 0.5, giving -3999.2, and t =
     * 2 gives -30.45. The clamp triggers near t = 4.86, about 2.9 s after reset.
     */
    public void update_path(float delta) {
        if(accelY != 0) {
            final float start__ = 0.5f;
            float across_ = 1.5f;
            // 使用更新前的时间计算加速度
            float t = start__ + elapsed_;
            elapsed_ += delta * across_;
            t = (t > 1.0f)?(t*t * t*t) : (t * t * t);
            accelY = 0.8f + ACC_Y / t;
            if(accelY >= -0.1f) accelY = 0;
        }
    }
}
