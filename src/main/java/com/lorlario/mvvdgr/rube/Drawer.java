/*
 * Draws one textured quad attached to a Box2D body. The image's corner offsets are rotated by the
 * body angle, moved to the body position and scaled from physics units to pixels. They are then
 * sent to a SpriteBatch as raw vertices in the batch's current colour. A single static buffer is
 * refilled on every call.
 */
package com.lorlario.mvvdgr.rube;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class Drawer {

    private float phy2pix = 1;

    public float getPhy2pix() {
        return phy2pix;
    }

    public void setPhy2pix(float phy2pix) {
        this.phy2pix = phy2pix;
    }

    // x, y, color, u, v for each of the four corners
    private static final float vertex[] = new float[20];

    public interface ImageVertex {

        float [] getCornerX();
        float [] getCornerY();
        boolean getFlipX();

        String name();
    }

    public void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, Body body, ImageVertex data, TextureRegion region) {
        Vector2 position = body.getPosition();
        float bx = position.x;
        float by = position.y;

        float angle = body.getAngle();
        float[] vx = data.getCornerX();
        float[] vy = data.getCornerY();

        int length = vx.length;

        // Zero angle skips the trig. Otherwise a corner (1, 0) on a body at (2, 3) rotated by pi/2
        // becomes (2, 4), which phy2pix 32 scales to (64, 128).
        if (angle == 0f) {
            for (int i = 0; i < length; i++) {
                float x = vx[i];
                float y = vy[i];
                vertex[i * 5 + 0] = (x + bx) * phy2pix;
                vertex[i * 5 + 1] = (y + by) * phy2pix;
            }
        } else {
            final double double_angle = angle;
            float cos = (float) Math.cos(double_angle);
            float sin = (float) Math.sin(double_angle);

            for (int i = 0; i < length; i++) {
                float x = vx[i];
                float y = vy[i];
                vertex[i * 5 + 0] = (cos * x - sin * y + bx) * phy2pix;
                vertex[i * 5 + 1] = (y * cos + x * sin + by) * phy2pix;
            }

        }

        // Corners get u, u2, u2, u with v2, v2, v, v, which are the region's bottom-left,
        // bottom-right, top-right and top-left; flipping swaps u and u2 to mirror the image
        // horizontally.
        if (data.getFlipX()) {
            vertex[3] = region.getU2();
            vertex[8] = region.getU();
            vertex[13] = region.getU();
            vertex[18] = region.getU2();
        } else {
            vertex[3] = region.getU();
            vertex[8] = region.getU2();
            vertex[13] = region.getU2();
            vertex[18] = region.getU();
        }
        vertex[4] = vertex[9] = region.getV2();
        vertex[14] = vertex[19] = region.getV();

        final float colorPacked = batch.getColor().toFloatBits();
        for (int i = 0; i < length; i++) {
            vertex[i * 5 + 2] = colorPacked;
        }
        batch.draw(region.getTexture(), vertex, 0, 20);
    }

}
