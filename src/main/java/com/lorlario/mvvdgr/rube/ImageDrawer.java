/*
 * Draws a list of images into a SpriteBatch, each as a textured quad that follows a Box2D body.
 * Three parallel lists stay aligned by index: the image data in draw order, the bodies and one
 * texture region per image. setup or addDrawable fills them, and updateSkin replaces only the
 * regions. Each image finds its body through its own body index, and its alpha is the caller's
 * alpha times the image opacity. The vertex and colour scratch storage is static and shared by all
 * instances.
 */
package com.lorlario.mvvdgr.rube;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

/**
 * ImageData draw.
 * Use it to draw texture in box2d world.
 */
public class ImageDrawer {

    /**
     * Holds four corners of five floats each (x, y, packed colour, u, v), so images must have four
     * corners.
     */
    private static final float vertex[] = new float[20];
    /**
     * Shared colour whose alpha the public draw(batch, alpha) overwrites on each call.
     */
    private static final Color color = new Color(Color.WHITE);
    final Array<ImageData> drawOrder = new Array<ImageData>();
    /**
     * Looked up by each image's body index, not by its draw position; setup copies a whole body
     * list so those indices resolve against it.
     */
    final Array<Body> bodies = new Array<Body>();
    final Array<TextureRegion> regions = new Array<TextureRegion>();
    float phy2pix;
    { phy2pix = 1; }

    public void draw(SpriteBatch batch, float alpha) {
        color.a = alpha;
        draw(batch, color);
    }

    private void draw(SpriteBatch batch, float parentAlpha, float rotate) {
        color.a = parentAlpha;
        draw(batch, color, rotate);
    }

    private void draw(SpriteBatch batch, Color color) {
        final float parentAlpha = color.a;
        for (int i = 0, n = drawOrder.size; i < n; i++) {
            // Alpha is reset for each image, so every image starts from the caller's value.
            color.a = parentAlpha;
            draw(batch, color, i);
        }
    }

    private void draw(SpriteBatch batch, Color color, float rotate) {
        for (int i = 0, n = drawOrder.size; i < n; i++) {
            draw(batch, color, i, rotate);
        }
    }


    public void draw(SpriteBatch batch, Color color, int i) {
        ImageInterface drawable = drawOrder.get(i);
        TextureRegion region = regions.get(i);
        // A null region skips the image entirely and leaves the colour untouched.
        if (region == null) return;

        final float oldalpha = color.a;
        // E.g. caller alpha 0.5 and opacity 0.8 give 0.4; the original alpha is restored after
        // drawing.
        color.a = oldalpha*drawable.getOpacity();

        Body b = bodies.get(drawable.getBodyIndex());


        Vector2 position = b.getPosition();
        float bx = position.x;
        float by = position.y;

        float angle = b.getAngle();
        float[] vx = drawable.getCornerX();
        float[] vy = drawable.getCornerY();

        final int length = vx.length;

        if (angle == 0f) {
            for (int j = 0; j < length; j++) {
                float x = vx[j];
                float y = vy[j];
                vertex[j * 5 + 0] = (x + bx) * phy2pix;
                vertex[j * 5 + 1] = (y + by) * phy2pix;
            }
        } else {
            final double double_angle = angle;
            float cos = (float) Math.cos(double_angle);
            float sin = (float) Math.sin(double_angle);

            for (int j = 0; j < length; j++) {
                float x = vx[j];
                float y = vy[j];
                vertex[j * 5 + 0] = (cos * x - sin * y + bx) * phy2pix;
                vertex[j * 5 + 1] = (y * cos + x * sin + by) * phy2pix;
            }
        }

        // top left and bottom right
        final boolean isFlip = drawable.getFlipX();

        float u = region.getU();
        float u2 = region.getU2();

        if (isFlip){
            vertex[3] = u2;
            vertex[8] = u;
            vertex[13] = u;
            vertex[18] = u2;
        } else {
            vertex[3] = u;
            vertex[8] = u2;
            vertex[13] = u2;
            vertex[18] = u;
        }

        vertex[4] = vertex[9] = region.getV2();
        vertex[14] = vertex[19] = region.getV();
        final float colorPacked = color.toFloatBits();
        for (int j = 0; j < length; j++) {
            vertex[j * 5 + 2] = colorPacked;
        }
        // Sends length*5 floats, so four corners send 20.
        batch.draw(region.getTexture(), vertex, 0, length*5);
        color.a = oldalpha;
    }

    // rotate.
    public void draw(SpriteBatch batch, Color color, int i, float rotateInDegree) {
        ImageInterface drawable = drawOrder.get(i);
        TextureRegion region = regions.get(i);
        if (region == null) return;

        final float oldalpha = color.a;
        color.a = oldalpha * drawable.getOpacity();

        Body b = bodies.get(drawable.getBodyIndex());

        Vector2 position = b.getPosition();
        float bx = position.x;
        float by = position.y;

        // The body's angle is ignored and the given degrees replace it, e.g. 90 becomes pi/2,
        // about 1.5708 radians.
        float angle = (float) (rotateInDegree * Math.PI / 180);
        float[] vx = drawable.getCornerX();
        float[] vy = drawable.getCornerY();

        final int length = vx.length;

        if (angle == 0f) {
            for (int j = 0; j < length; j++) {
                float x = vx[j];
                float y = vy[j];
                vertex[j * 5 + 0] = (x + bx) * phy2pix;
                vertex[j * 5 + 1] = (y + by) * phy2pix;
            }
        } else {
            final double double_angle = angle;
            float cos = (float) Math.cos(double_angle);
            float sin = (float) Math.sin(double_angle);

            for (int j = 0; j < length; j++) {
                float x = vx[j];
                float y = vy[j];
                vertex[j * 5 + 0] = (cos * x - sin * y + bx) * phy2pix;
                vertex[j * 5 + 1] = (y * cos + x * sin + by) * phy2pix;
            }
        }

        final boolean isFlip = drawable.getFlipX();

        // top left and bottom right
        float u = region.getU();
        float u2 = region.getU2();

        if (isFlip) {
            vertex[3] = u2;
            vertex[8] = u;
            vertex[13] = u;
            vertex[18] = u2;
        } else {
            vertex[3] = u;
            vertex[8] = u2;
            vertex[13] = u2;
            vertex[18] = u;
        }
        vertex[4] = vertex[9] = region.getV2();
        vertex[14] = vertex[19] = region.getV();
        final float colorPacked = color.toFloatBits();
        for (int j = 0; j < length; j++) {
            vertex[j * 5 + 2] = colorPacked;
        }

        batch.draw(region.getTexture(), vertex, 0, length*5);

        color.a = oldalpha;
    }


    /// draw order
    public void addDrawable(Body b , ImageData drawable, TextureRegion region) {
        // The three lists grow together, so one index refers to a matching body, image and region.
        this.bodies.add(b);
        this.drawOrder.add(drawable);
        this.regions.add(region);
    }


    public void clear() {
        drawOrder.clear();
        bodies.clear();
        regions.clear();
    }

    public ImageDrawer setPhy2Pix(float phy2pix) {
        this.phy2pix = phy2pix;
        return this;
    }


    /**
     * Copies the image list and the body list, then looks up one region per image by its cached
     * filename; with a null mapper the region list stays empty.
     */
    public ImageDrawer setup(Array<ImageData> imageData, Array<Body> bodies, TextureMapper mapper) {
        drawOrder.clear();
        drawOrder.addAll(imageData);
        this.bodies.clear();
        this.bodies.addAll(bodies);

        this.regions.clear();
        if (mapper != null) {
            for (int i = 0; i < imageData.size; i++) {
                ImageData data = imageData.get(i);
                TextureRegion region = mapper.mapR(data.getFilename());
                regions.add(region);
            }
        }

        return this;
    }

    /**
     * Rebuilds the regions in draw order from a different mapper and leaves the images and bodies
     * in place.
     */
    public ImageDrawer updateSkin(TextureMapper mapper) {
        this.regions.clear();
        for (int i = 0; i < drawOrder.size; i++) {
            ImageData data = drawOrder.get(i);
            TextureRegion region = mapper.mapR(data.getFilename());
            regions.add(region);
        }
        return this;
    }
}
