/*
 * Builds a parallax night backdrop from atlas regions as a stack of Layer actors that scroll
 * against the camera. Each Layer holds positioned RegionObjects. When drawn, it shifts them by its
 * factor times the view's left edge and wraps each position modulo the layer width, so the strip
 * repeats endlessly. Layers are added back to front: the sky and moon, the near strip, then two
 * middle strips. act also slides the two train pieces of the last strip along it each frame,
 * wrapping at M2_L.
 */
package com.lorlario.mvvdgr.net.robot;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.Utils;

public class Background extends Group {
    /**
     * Shared with every Layer. The layers read only position.x and assume an 800-unit wide view
     * centered on it.
     */
    OrthographicCamera camera;

    public Background(OrthographicCamera camera) {
        this.camera = camera;
        init2();
    }

    /**
     * Objects whose x is advanced every frame in act; filled by addMidLayer2.
     */
    Array<RegionObject> trains = new Array<RegionObject>();

    /**
     * Wrap period of the second middle layer. addMidLayer2 sets that layer's width to it, and act
     * wraps train x at the same value, so a train leaving the end reappears at the start of the
     * same tiling.
     */
    final static float M2_L = 1680f;

    private void init2() {
        // Factor 0 keeps objects at fixed screen positions. Factor -1 moves them exactly with the
        // world, so the near strip stays put in stage space.
        Layer yuan = new Layer(camera, 0f);
        Layer jin = new Layer(camera, -1.0f);

        TextureAtlas atlas = Utils.load_get("map.atlas");
        TextureRegion sky = atlas.findRegion("beijingtiao");
        // The sky loses one pixel column on each side and is drawn at 800x480, so it takes the
        // stretched RegionObject2 path unless the trimmed size already matches.
        yuan.addRegionObject(
                new TextureRegion(sky, 1, 0, sky.getRegionWidth() - 2, sky.getRegionHeight()),
                0, 0,
                800f, 480f);

        TextureRegion moon = atlas.findRegion("moon");
        yuan.addRegionObject(moon, (800f - moon.getRegionWidth()) / 2, 480 - moon.getRegionHeight());

        TextureRegion mid0 = atlas.findRegion("nearBg0");
        TextureRegion mid1 = atlas.findRegion("nearBg1");

        mid0 = new TextureRegion(mid0, 1, 0, mid0.getRegionWidth() - 2, mid0.getRegionHeight());
        mid1 = new TextureRegion(mid1, 1, 0, mid1.getRegionWidth() - 2, mid1.getRegionHeight());

        // mid1 then mid0 laid end to end. Setting the width to their sum makes the pair repeat
        // with no gap or overlap.
        jin.addRegionObject(mid1, 0, 0);
        jin.addRegionObject(mid0, mid1.getRegionWidth(), 0);
        jin.setWidth(mid0.getRegionWidth() + mid1.getRegionWidth());

        // Children draw in insertion order, so the sky is behind the near strip, and both middle
        // layers added below draw over them.
        addActor(yuan);
        addActor(jin);

        addMidLayer(atlas);
        addMidLayer2(atlas);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // 80 units per second in layer space. E.g. at delta 0.016 a train at x 1679.5 reaches
        // 1680.78, which wraps to 0.78.
        float speed = 80f * delta;
        for (RegionObject train : trains) {
            float x = train.x + speed;
            // Subtracting once is enough as long as one frame's step stays below M2_L.
            if (x >= M2_L) {
                x -= M2_L;
            }
            train.x = x;
        }
    }

    /**
     * Two pieces side by side at height 188 that cross the screen at 0.3 of the camera's speed.
     * The layer width is their combined width, so they tile.
     */
    public void addMidLayer(TextureAtlas atlas) {
        TextureAtlas.AtlasRegion leftRegion = atlas.findRegion("zhognjian1");

        TextureAtlas.AtlasRegion rightRegion = atlas.findRegion("zhongjian0");

        TextureRegion leftMid = Utils.cropX(leftRegion, 1);
        TextureRegion rightMid = Utils.cropX(rightRegion, 1);

        Layer mid = new Layer(camera, -0.3f);

        mid.addRegionObject(leftMid, 0, 188f);
        float rightX = leftMid.getRegionWidth() + 0;
        mid.addRegionObject(rightMid, rightX, 188f);
        mid.setWidth(rightX + rightMid.getRegionWidth());

        addActor(mid);
    }

    /**
     * Places wujian1 to wujian7 at fixed offsets in a 1680-wide layer moving at 0.4 of the camera
     * speed.
     */
    public void addMidLayer2(TextureAtlas atlas) {
        TextureRegion[] pieces = new TextureRegion[7];
        for (int i = 0; i < 7; i++) {
            pieces[i] = atlas.findRegion("wujian" + (i + 1));
        }

        Layer mid = new Layer(camera, -0.4f);

        // pieces[i] holds "wujian" + (i+1), so indices 3 and 4 are "wujian4" and "wujian5". Only
        // these two move in act.
        RegionObject train = mid.addRegionObject(pieces[3], 30, 187f);
        trains.add(train);
        train = mid.addRegionObject(pieces[4], 186, 187f);
        trains.add(train);

        mid.addRegionObject(pieces[5], 393, 187f);
        mid.addRegionObject(pieces[2], 484, 184f);
        mid.addRegionObject(pieces[1], 528, 186f);
        mid.addRegionObject(pieces[6], 624, 178f);

        // Near the end of the 1680 span. If its width carries it past 1680, drawObject's wrapped
        // copy shows the overflow at the start.
        mid.addRegionObject(pieces[0], 1415f, 187f);
        mid.setWidth(M2_L);

        addActor(mid);
    }

    /**
     * Draws its objects as one horizontally repeating strip of period getWidth(), shifted by
     * factor times the view's left edge.
     */
    public static class Layer extends Actor {
        final Array<RegionObject> regions = new Array<RegionObject>();

        public RegionObject addRegionObject(TextureRegion region, float x, float y) {
            RegionObject object = new RegionObject();
            object.region = region;
            object.x = x;
            object.y = y;
            return addRegionObject(object);
        }

        public RegionObject addRegionObject(TextureRegion region, float x, float y, float width, float height) {
            // An exact float comparison with the pixel size chooses between a natural-size
            // RegionObject and a stretched RegionObject2.
            if (region.getRegionWidth() == width && region.getRegionHeight() == height) {
                return addRegionObject(region, x, y);
            }
            RegionObject2 stretched = new RegionObject2();
            stretched.region = region;
            stretched.x = x;
            stretched.y = y;
            stretched.w = width;
            stretched.h = height;
            return addRegionObject(stretched);
        }

        public RegionObject addRegionObject(RegionObject object) {
            regions.add(object);
            return object;
        }

        OrthographicCamera camera;

        /**
         * speed becomes the parallax factor. The width defaults to one 800-unit view, which is the
         * wrap period until setWidth is called.
         */
        public Layer(OrthographicCamera camera, float speed) {
            this.camera = camera;
            this.factor = speed;
            this.setWidth(800f);
        }

        float factor = 1.0f;

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            batch.setColor(getColor());
            float left = camera.position.x - 400f;
            float startX = factor * left;

            for (RegionObject object : regions) {
                drawObject(batch, left, startX, object);
            }
        }

        public void drawObject(SpriteBatch batch, float left, float startX, RegionObject object) {
            float x = startX + object.x;
            float width = getWidth();
            // Reduces x into [0, width). The int cast truncates toward zero, so negatives land in
            // (-width, 0] and get width added. E.g. width 1680: x 1800 gives 120, x -100 gives
            // 1580.
            x -= width * ((int) (x / width));
            if (x < 0) {
                x += width;
            }
            TextureRegion region = object.region;
            float rightX = left + x;

            float objectWidth = object.width();
            float objectHeight = object.height();
            // A copy starting at or past 800 lies entirely right of the view.
            if (x < 800) {
                batch.draw(region, rightX, object.y, objectWidth, objectHeight);
            }
            // draw the wrapped copy when the object reaches past the layer's end
            if (x - width + object.width() > 0) {
                // The copy one period to the left still reaches into the view. E.g. width 800, x
                // 780, object width 50: 780 - 800 + 50 = 30, so it is also drawn at screen offset
                // -20.
                batch.draw(region, rightX - width, object.y, objectWidth, objectHeight);
            }

        }

    }

    public static class RegionObject {
        TextureRegion region;
        float x, y;

        public float height() {
            return region.getRegionHeight();
        }

        public float width() {
            return region.getRegionWidth();
        }
    }

    /**
     * Draws the region at an explicit size w x h instead of its pixel size.
     */
    public static class RegionObject2 extends RegionObject {
        float w, h;


        @Override
        public float height() {
            return h;
        }

        @Override
        public float width() {
            return w;
        }
    }

    public OrthographicCamera getCamera() {
        return camera;
    }
}
