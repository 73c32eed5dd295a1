/*
 * Builds and drives a horizontally scrolling level-select map as a scene2d Group. The constructor
 * loads atlas regions: digit glyphs, star ratings, one icon per level type, a mask and a lock.
 * setup then adds three parallax layers, one actor per level (clickable below the locked level,
 * locked from it on) and dotted links between neighbours, scrolls to the selected level and
 * installs the slide listener. Level n sits at group-local x = 400 + 200 * (n - 1), y = 240, and
 * the group's own x is the scroll offset for an 800 px wide view. Level actors cull themselves off
 * screen and rescale every frame by their distance from the screen centre.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.TextureString;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.action.OnceAction;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.ui.button.MySimpleButton;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class MapLayer2 extends Group {
    /**
     * Level n is placed at group-local x = lv1_x + (n - 1) * lv_dx and y = lv_y; e.g. level 3 sits
     * at (800, 240).
     */
    static final float lv1_x = 400, lv_dx = 200, lv_y = 240;
    // TODO why off_x?
    static final float off_x = 5, off_y = 2, lv_ox = 50, lv_oy = -57.2f;
    /**
     * Icon per level type, filled in init for types 0 to 4 and read by lvToRegion; a type without
     * an entry yields a null region.
     */
    Map<Byte, TextureRegion> lvIcons;
    LevelScreen screen;
    TextureRegion mask, lock;
    TextureRegion[] stars;
    InputListener touch;
    /**
     * Indexed by level number minus one; only initLevels fills it.
     */
    LV[] levels = new LV[Levels.level_count()];
    Settings settings;
    /**
     * Levels are numbered from 1. Levels below locked_lv get clickable LvBtn buttons and clicks on
     * them are accepted; setup caps locked_lv at level_count + 1, which unlocks every level.
     */
    int selected_lv, locked_lv;
    TextureString ts;
    TextureAtlas ta;
    TexStringActor tsa;
    /**
     * Scratch buffer handed to tsa in init; each label draw rewrites it with the level number just
     * before drawing.
     */
    final StringBuilder sb = new StringBuilder();
    /**
     * Glyph set for the per-glyph drawLv(LV, SpriteBatch); loaded with the same digits as ts.
     */
    final TextureString digits = new TextureString();

    /**
     * Draws the number at scale 1, resetting any scale a button left on tsa.
     */
    public void drawLv(SpriteBatch batch, float x, float y, int lv) {
        sb.setLength(0);
        sb.append(lv);
        tsa.setPosition(x, y);
        tsa.setScale(1, 1);
        tsa.drawMe(batch, 1);
    }

    /**
     * Centres the region on (x, y); a null region draws nothing.
     */
    public void drawStar(SpriteBatch batch, TextureRegion tr, float x, float y) {
        if (tr == null) return;
        batch.draw(tr, x - tr.getRegionWidth() / 2f, y - tr.getRegionHeight() / 2f);
    }

    /**
     * Position comes from the level's slot, not from an actor, so actor scale is not applied.
     */
    public void drawLv(SpriteBatch batch, int lv) {
        drawLv(batch, xAt(lv) + lv_ox, yAt(lv) + lv_oy, lv);
    }

    /**
     * Places the star 90 px below the level's centre.
     */
    public void drawStar(SpriteBatch batch, TextureRegion tr, int lv) {
        if (tr == null) return;
        drawStar(batch, tr, xAt(lv), yAt(lv) - 90);
    }

    /**
     * Draws each glyph separately so the whole label scales around the actor's x. Glyphs start
     * lv_ox plus half the label width left of the actor, and the x origin starts at that same
     * distance and shrinks by each glyph's width as x grows by it, so every pivot stays on
     * actor.getX(). E.g. two 20 px glyphs: the first at x - 70 with origin 70, the second at x -
     * 50 with origin 50.
     */
    public void drawLv(LV actor, SpriteBatch batch) {
        sb.setLength(0);
        sb.append(actor.glv);

        // when scale, pos = origin + (pos - origin) * scale
        float x = actor.getX();
        float y = actor.getY();

        final float total_w = digits.getWidth(sb);
        final float total_h = digits.getHeight();
        x = x - lv_ox - total_w / 2;
        float y2 = y + (-lv_oy) - total_h / 2;
        float ox_total = total_w / 2 + lv_ox;
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            final TextureRegion tr = digits.getTex(c);
            // Characters missing from the glyph set draw nothing and do not advance x; anything
            // but a space is logged.
            if (tr == null) { // not found
                if (c == ' ') {
                    digits.getSpaceWidth();
                } else {
                    Gdx.app.log("BUG", "invalid char in TexStringActor::draw = " + c);
                }
            } else {
                float w = tr.getRegionWidth(), h = tr.getRegionHeight();
                batch.draw(tr, x, y2, ox_total, (lv_oy - h / 2),
                        w, h, actor.getScaleX(), actor.getScaleY(), 0);
                x += w;
                ox_total -= w;
            }
        }
    }

    /**
     * The star's top edge sits 80 px below the actor; the origin (w/2, h + 80) puts the pivot
     * exactly on the actor's position, so scaling pulls the star toward the actor.
     */
    public void drawStar(LV actor, SpriteBatch batch) {
        TextureRegion tr = actor.star;
        if (tr == null) return;
        float w = tr.getRegionWidth(); float h = tr.getRegionHeight();
        float x = actor.getX() - w / 2;
        float y = actor.getY() - (h + 80);
        batch.draw(tr, x, y, w/2, h + 80,
                w, h, actor.getScaleX(), actor.getScaleY(), 0);
    }

    /**
     * Data holder for the LV-based draw helpers: level number, star region (null hides it) and
     * icon region.
     */
    public static class LV extends Actor {
        int glv;
        TextureRegion star;
        TextureRegion bg;
    }

    /**
     * Clickable button for an unlocked level; draws its icon, star rating and number, all scaled
     * by distance from the screen centre.
     */
    public class LvBtn extends MySimpleButton {
        int lv;
        TextureRegion star;
        boolean enable;
        float downStageX;

        public LvBtn(int lv_) {
            super(lvToRegion(lv_));
            lv = lv_;
            // The stored rating indexes stars directly, so it must be 0 to 3.
            int iStar = settings.getLvStar(lv);
            star = stars[iStar];
            setBubble(true);
        }

        /**
         * Records where the press began so a sideways drag of the map can cancel the click.
         */
        @Override public boolean onTouchDown(InputEvent e, float x, float y) {
            downStageX = e.getStageX();
            return super.onTouchDown(e, x, y);
        }

        /**
         * Once the finger moves more than 24 px sideways the press is marked with NaN and stays
         * cancelled until the next touch down.
         */
        @Override public void onTouchMove(InputEvent event, float x, float y) {
            if (Float.isNaN(downStageX)) return;
            float stageX = event.getStageX();
            float dx = Math.abs(stageX - downStageX);
            if (dx > 24) downStageX = Float.NaN;
        }

        /**
         * Returns true only for a press that was never cancelled and ends less than TOUCH_RANGE
         * (8) px sideways from where it began; e.g. down at 300 and up at 305 gives dx 5 and true,
         * up at 310 gives false.
         */
        @Override public boolean onTouchUp(InputEvent e, float x, float y) {
            if (!Float.isNaN(downStageX)) {
                float stageX = e.getStageX();
                float dx = Math.abs(stageX - downStageX);
                if (dx < TOUCH_RANGE) return true;
            }
            return false;
        }

        @Override public void onClick() {
            clickLv(lv);
        }

        /**
         * Culls itself when off screen, then sets its scale before drawing so the star and number
         * drawn after the icon use the same scale.
         */
        @Override public void draw(SpriteBatch batch, float parentAlpha) {
            if (!shouldDraw(getX())) return;
            float scale = updateScale(this);
            setScale(scale);
            super.draw(batch, parentAlpha);
            drawStar(batch);
            drawLv(batch);
        }

        public void drawStar(SpriteBatch batch) {
            float w = star.getRegionWidth(); float h = star.getRegionHeight();
            float x = getX() - w / 2;
            // The star's y comes from the level slot, 100 px below yAt(lv), not from the button's
            // current y.
            float y = yAt(lv) - 100;
            // origin is placed so that scaling pivots around the button's position
            float oy = getY() - y;
            batch.draw(star, x, y, w/2, oy,
                    w, h, getScaleX(), getScaleY(), 0);
        }

        public void drawLv(SpriteBatch batch) {
            sb.setLength(0);
            sb.append(lv);

            // when scale, pos = origin + (pos - origin) * scale
            float x = getX();
            float y = getY();

            // Offset of the label from the button in unscaled space, multiplied by the button
            // scale so the label keeps its place relative to the icon. With the button at its slot
            // the offset is (50, -57.2); at scale 1.2 it becomes (60, -68.64).
            float off_x = xAt(lv) +lv_ox - x;
            float off_y = yAt(lv) +lv_oy - y;
            off_x *= getScaleX();
            off_y *= getScaleY();
            float x2 = x + off_x;
            float y2 = y + off_y;

            // tsa was given sb in init, and sb now holds this button's level number.
            tsa.setPosition(x2, y2);
            tsa.setScale(getScaleX() , getScaleY());
            tsa.drawMe(batch, 1);
        }
    }

    /**
     * Loads regions at once through init; the map contents are added only later, by setup.
     */
    public MapLayer2(LevelScreen screen_) {
        screen = screen_;
        settings = PlatformDC.get().getSettings();
        init();
    }

    /**
     * Links start 96 px right of a level's centre, on the level's row.
     */
    public static float link_x_start(int lv) { return xAt(lv) + 100 - 4; }
    public static float link_y_start(int lv) { return yAt(lv); }
    /**
     * Maps a level number to its group-local x; e.g. level 1 is 400 and level 5 is 1200.
     */
    public static float xAt(int lv) {
        return (lv - 1) * lv_dx + lv1_x;
    }
    public static float yAt(int lv) {
        return lv_y;
    }

    private static int pageLength() {
        return 1600;
    }

    /**
     * Builds one LV per level from the given atlas, with icons indexed by Levels.type and star
     * ratings only for levels below the locked level; the locals lvIcons and stars hide the fields
     * of the same names.
     */
    public void initLevels(TextureAtlas ta_util) {
        TextureRegion[] lvIcons = new TextureRegion[6];
        for (int i = 0; i < 6; i++) {
            lvIcons[i] = ta_util.findRegion("lvIcon"+i);
        }
        TextureRegion[] stars = new TextureRegion[4];
        for (int i = 0; i < 4; i++) {
            stars[i] = ta_util.findRegion("lvStar"+i);
        }
        int lockedLv = settings.getLockedLv();
        // i carries over between the loops: the first stops at the locked level or after the last
        // level, and the second fills the rest.
        int i = 1;
        while (i <= levels.length) {
            if (i >= lockedLv) break;

            LV lv = new LV();
            lv.glv = i;
            // Levels.type must return 0 to 5 and getLvStar 0 to 3 to index these arrays.
            lv.bg = lvIcons[Levels.type(i)];
            lv.star = stars[settings.getLvStar(i)];
            levels[i-1] = lv;
            i++;
        }
        while (i <= levels.length) {
            LV lv = new LV();
            lv.glv = i;
            lv.bg = lvIcons[Levels.type(i)];
            // currently, we do not show the star, even when the level was
            // passed.
            lv.star = null;
            levels[i-1] = lv;
            i++;
        }
    }

    /**
     * Adds a region actor at (x + ox, y + oy) that ignores touches, so drags over it still reach
     * the map's listeners.
     */
    public ScalableAnchorActor addRegion(TextureRegion r, float x, float y, float ox, float oy) {
        ScalableAnchorActor act = new ScalableAnchorActor(r);
        act.setPosition(x + ox, y + oy);
        addActor(act);
        act.setTouchable(Touchable.disabled);
        return act;
    }

    /**
     * add levels to the map
     */
    public void layoutLevels() {
        // Places the LV actors left to right from x = 10, 150 px apart, e.g. the third at x = 310;
        // this spacing is not the xAt slot spacing.
        float x = 10;
        float y = 240;
        float dx = 150;
        for (int i = 0; i < levels.length; i++) {
            LV actor = levels[i];
            Helper.add(this, actor, x, y);
            x += dx;
        }
    }

    public void init() {
        ta = Utils.load_get("illegal");
        // ts backs the tsa label actor and digits serves the per-glyph drawer; both get the same
        // digit glyphs.
        ts = new TextureString();
        ts.addDigits(ta, "lv");
        digits.addDigits(ta, "lv");
        tsa = new TexStringActor(ts);
        tsa.setString(sb);

        stars = new TextureRegion[4];
        for (int i = 0; i < stars.length; i++) { stars[i] = ta.findRegion("lvStar"+i); }
        // Icons are keyed by level type as a byte, matching the lookup in lvToRegion.
        Map<Byte, TextureRegion> map = new HashMap<Byte, TextureRegion>(5);
        map.put((byte) 0, ta.findRegion("lvIconT"));
        map.put((byte) 1, ta.findRegion("lvIconA"));
        map.put((byte) 3, ta.findRegion("lvIconS"));
        map.put((byte) 4, ta.findRegion("lvIconR"));
        map.put((byte) 2, ta.findRegion("lvIconK"));
        lvIcons = map;

        mask = ta.findRegion("lvMask");
        lock = ta.findRegion("lvLock");
    }

    /**
     * Clearing actions stops any running fling or spring-back, so the drag starts from where the
     * map currently is.
     */
    public void onTouchDown(InputEvent e) {
        clearActions();
        startTime = System.currentTimeMillis();
        oldX = getX();
        oldStageX = e.getStageX();
    }

    /**
     * Follows the finger, allowing up to getSlideLength() px of overshoot at either end.
     */
    public void onTouchDrag(InputEvent e) {
        float dx = e.getStageX() - oldStageX;
        setX(clampSlideX(oldX + dx));
    }

    /**
     * With a 2600 px map the range is [-1880, 80], i.e. 80 px beyond each end of the resting range
     * [-1800, 0].
     */
    public float clampSlideX(float x) {
        final float slideLength = getSlideLength();
        return MathUtils.clamp(x, -(getMapLength() + slideLength - 800), slideLength);
    }

    long startTime;
    float oldX, oldStageX;

    /**
     * Converts the swipe into px per second, with 150 ms added to the elapsed time to damp quick
     * taps; e.g. 300 px in 150 ms gives 300000 / 300 = 1000. Only rightward speed is capped at
     * 3000.
     */
    public void onTouchUp(InputEvent e) {
        float dx = e.getStageX() - oldStageX;
        long cost = System.currentTimeMillis() - startTime;
        float dx1000 = 1000 * dx;
        float velocity = dx1000 / (cost + 150);
        float maxVelocity = 3000;
        if (velocity > maxVelocity) velocity = maxVelocity;

        float new_x = dx + oldX;
        float clampedX = getClampedGroupX(new_x);

        final float v = velocity;
        // A release inside the resting range starts a decelerating fling; a release in the
        // overshoot zone eases back to the nearest bound over 0.5 s.
        Action action = clampedX == new_x ? new OnceAction() {
            private float ox, time, Acc = -1200, tc, vv;

            // Acceleration always opposes the initial velocity, and time is when the speed reaches
            // zero: for v = 1000, time = 1000 / 1200, about 0.83 s.
            @Override public void begin() {
                vv = v;
                ox = getX();
                if (vv < 0) Acc = 1200;
                time = Math.abs(vv / (Acc));
            }

            // Setting time to 0 makes isComplete true, because tc has already advanced past it.
            public void earlyComplete() {
                time = 0; // change complete to true
            }

            // If the fling stopped in the overshoot zone, eases back into the resting range over
            // 0.8 s.
            @Override public void end() {
                float x = getX();
                float clampedX = getClampedGroupX(x);
                if (clampedX == getX()) return;
                addAction(Actions.moveTo(clampedX, getY(), 0.8f, Interpolation.exp10Out));
            }

            @Override public boolean isComplete() { return tc > time; }

            @Override public void update(float delta) {
                tc += delta;
                if (tc > time) { earlyComplete(); return; }
                // Position is ox + v*t + a*t*t/2; for v = 1000 at t = 0.83 s that is about 833 -
                // 417 = 416 px travelled. Reaching an overshoot bound stops the fling there.
                float vt = vv * tc;
                float len = Acc * tc*tc/2;
                float x = len + vt + ox;
                float bound = getMinMapX();
                if (x < bound) { x = bound; earlyComplete(); }
                else if (x > getSlideLength()) { x = getSlideLength(); earlyComplete(); }
                setX(x);
            }
        } : Actions.moveTo(clampedX, getY(), 0.5f, Interpolation.exp10Out);
        addAction(action);
    }

    /**
     * Same lower bound as clampSlideX: the resting minimum minus the 80 px slide.
     */
    public float getMinMapX() {
        float real_width = getMapLength();
        float bg_width = 800;
        return -(real_width - bg_width + getSlideLength());
    }

    public float getSlideLength() {
        return 80;
    }

    public int getStar(int lv) {
        return settings.getLvStar(lv);
    }

    /**
     * Resting scroll range: the group may move left until the map's right end meets the right edge
     * of the 800 px view; e.g. a 2600 px map gives [-1800, 0].
     */
    public float getClampedGroupX(float x) {
        float display_width = 800;
        float real_width = getMapLength();
        float max_slide_length = real_width - display_width;
        return MathUtils.clamp(x, -max_slide_length, 0);
    }

    /**
     * Group x that puts the level at screen x 400, the view's centre; level 1 gives 0.
     */
    public float getDestGroupX(int lv) {
        return -(xAt(lv) - 400);
    }

    /**
     * Inverse of getDestGroupX, rounded to the nearest level: x = -450 gives round(2.25) = 2, so
     * level 3, and returns -400. The level is clamped to 1..level_count.
     */
    public float getDestX(float x) {
        // x=0 => lv=1, maybe x < 0
        int lv_ = Math.round(-x / lv_dx);
        final int level_count = Levels.level_count();
        int lv = MathUtils.clamp(lv_, 0, level_count - 1);
        lv++;
        System.out.printf("x = %f, select = %d\n", x, lv);
        float x2 = -(xAt(lv) - 400);
        return x2;
    }

    /**
     * Last level's x plus 400, so the last level can also be centred: getDestGroupX(n) equals the
     * lower bound of getClampedGroupX.
     */
    public float getMapLength() {
        int n = Levels.level_count();
        return 400 + xAt(n);
    }

    public int getSelectedLv() {
        return selected_lv;
    }

    /**
     * Jumps without animation; level numbers outside 1..n are pulled back into range by the clamp.
     */
    public float locate(int lv) {
        float destGroupX = getDestGroupX(lv);
        destGroupX = getClampedGroupX(destGroupX);
        setX(destGroupX);
        return destGroupX;
    }

    /**
     * Crops a pixel from each side of both background halves, tiles them in a layer that moves
     * with the map, then stretches a 2 px strip from near the bottom of each half to 50 px to fill
     * the band below.
     */
    public void addBG() {
        TextureRegion bg0a = ta.findRegion("lvbg0");
        TextureRegion bg0b = ta.findRegion("lvbg1");
        TextureRegion bg = new TextureRegion(bg0a, 1, 0, bg0a.getRegionWidth()-2, bg0a.getRegionHeight());
        TextureRegion bg1 = new TextureRegion(bg0b, 1, 0, bg0b.getRegionWidth()-2, bg0b.getRegionHeight());
        // removed two pixels

        Layer layer = new Layer(1);
        layer.addRegionObject(bg, 0, 50);
        layer.addRegionObject(bg1, bg.getRegionWidth(), 50);
        float width = bg.getRegionWidth() + bg1.getRegionWidth();
        // Layer width equals the two halves, so wrapping repeats the pair.
        layer.setWidth(width);


        // Region y is measured from the top, so rows height - 3 and height - 2 are taken.
        TextureRegion gr0 = new TextureRegion(bg, 0, bg.getRegionHeight() - 2 - 1, bg.getRegionWidth(), 2);
        TextureRegion gr1 = new TextureRegion(bg1, 0, bg1.getRegionHeight() - 2 - 1, bg1.getRegionWidth(), 2);

        // Height 50 differs from the strip's 2, so this becomes a RegionObject2 drawn stretched.
        layer.addRegionObject(gr0, 0, 0, 50);
        layer.addRegionObject(gr1, gr0.getRegionWidth(), 0, 50);

        addActor(layer);
    }

    /**
     * Farthest layer: moves at a fifth of the map's speed and wraps every 800 px.
     */
    public void addCloudLayer() {
        Layer clayer = new Layer(0.2f);
        clayer.setWidth(800);
        clayer.addRegionObject(ta.findRegion("cloud0"), 100, 398);
        clayer.addRegionObject(ta.findRegion("cloud1"), 500, 388);
        addActor(clayer);
    }

    /**
     * Middle layer at 0.6 of the map's speed; its cropped halves set the wrap width.
     */
    public void addMidLayer() {
        Layer layer = new Layer(0.6f);
        TextureRegion r0 = ta.findRegion("midbg0");
        TextureRegion r1 = ta.findRegion("midbg1");

        r0 = new TextureRegion(r0, 1, 0, r0.getRegionWidth()-2, r0.getRegionHeight());
        r1 = new TextureRegion(r1, 1, 0, r1.getRegionWidth() - 2, r1.getRegionHeight());

        float w0 = r0.getRegionWidth();
        float w1 = r1.getRegionWidth();

        layer.addRegionObject(r0, 0, 105);
        layer.addRegionObject(r1, w0, 105);
        layer.setWidth(w0 + w1);

        addActor(layer);
    }

    /**
     * Unlocked levels get LvBtn, the rest LockLv; n - 1 links join neighbours, using dots2 for odd
     * i and dots1 for even i. Ends by scrolling to the selected level.
     */
    public void addLevels() {
        int n = Levels.level_count();
        System.out.printf("locked = %d, n=%d\n", locked_lv, n);
        int i = 1;
        while (i < locked_lv) {
            LvBtn btn = new LvBtn(i);
            Helper.add(this, btn, xAt(i), yAt(i));
            i ++;
        }
        while (i <= n) {
            LockLv lockLv = new LockLv(i);
            Helper.add(this, lockLv, xAt(i), yAt(i));
            i ++;
        }

        TextureRegion[] links = { ta.findRegion("dots1"), ta.findRegion("dots2")};
        i = 1;
        while (i < n) {
            LinkDots link = new LinkDots(links[i % 2]);
            float x = link_x_start(i); float y = link_y_start(i);
            Helper.add(this, link, x, y);
            i ++;
        }
        locate(selected_lv);
    }

    /**
     * Reused for the stage-coordinate conversion in updateScale, so no vector is allocated per
     * frame.
     */
    final Vector2 v2 = new Vector2();

    // scale is 1.2 at the screen centre and shrinks to 0.8 at 200 px or more away from it
    public float updateScale(Actor act) {
        float ox = 0;
        float oy = 0;
        act.localToStageCoordinates(v2.set(ox, oy));
        // Stage x of the actor's local origin compared with the screen centre; e.g. 100 px away
        // gives 1.2 - 0.5 * 0.4 = 1.0.
        float dx = v2.x - 400;
        if (dx < 0) dx = -dx;
        return 1.2f - Math.min(1, dx / 200) * 0.4f;
    }

    /**
     * Returns a new greyscale texture built from the region's pixels; the caller owns it and must
     * dispose it.
     */
    public Texture test(TextureRegion r) {
        Texture org = r.getTexture();
        int w = r.getRegionWidth();
        int h = r.getRegionHeight();

        Pixmap pixmap = new Pixmap(r.getRegionWidth(), r.getRegionHeight(), Pixmap.Format.RGBA8888);
        // Region's pixel origin in the texture, recovered from its u/v coordinates.
        int ux = Math.round(r.getU() * org.getWidth());
        int vy = Math.round(r.getV() * org.getHeight());

        System.out.printf("texture size = %dx%d, region size=%dx%d, xy=(%d, %d)\n",
                org.getWidth(), org.getHeight(), r.getRegionWidth(), r.getRegionHeight(), ux, vy);

        TextureData data = org.getTextureData();
        // Texture data may need preparing before its pixmap can be read; the source pixmap is
        // disposed only when the data says so.
        if (!data.isPrepared()) data.prepare();
        Pixmap src = data.consumePixmap();
        pixmap.drawPixmap(src, 0, 0, ux, vy, w, h);
        if (data.disposePixmap()) src.dispose();

        Color color = new Color();
        Color greyColor = new Color();
        // The outer variable walks columns 0..w-1 and the inner one rows 0..h-1, matching
        // getPixel(column, row) despite the names.
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < h; x++) {
                int pixel = pixmap.getPixel(y, x);
                Color.rgba8888ToColor(color, pixel);
                // Standard luma weights for the grey level; alpha is kept as is.
                float grey = color.r * 0.299f + color.g * 0.587f + color.b * 0.114f;
                greyColor.r = greyColor.g = greyColor.b = grey;
                greyColor.a = color.a;

                pixmap.drawPixel(y, x, greyColor.toIntBits());
            }
        }

        Texture tex = new Texture(pixmap);
        pixmap.dispose();
        return tex;
    }

    /**
     * Region placed at (x, y) inside a Layer, drawn at its own size.
     */
    public static class RegionObject {
        float h;
        TextureRegion region;
        float x, y;
        public float width() { return region.getRegionWidth(); }
        public float height() { return region.getRegionHeight(); }
    }

    /**
     * Drawn at the region's width but stretched to height h.
     */
    public static class RegionObject2 extends RegionObject {
        float h;
        @Override public float height() { return h; }
    }

    /**
     * Parallax strip drawn against its parent's scroll: objects move factor times as far as the
     * parent and wrap every getWidth() px.
     */
    public static class Layer extends Actor {
        float factor = 1; // translate x = parent.x * factor
        final Array<RegionObject> regions = new Array<RegionObject>();
        public Layer(float factor_) {
            factor = factor_;
            setWidth(800);
        }

        public Layer addRegionObject(TextureRegion r, float ox, float oy) {
            RegionObject o = new RegionObject();
            o.region = r;
            o.x = ox;
            o.y = oy;
            return addRegionObject(o);
        }

        /**
         * Wraps in a RegionObject2 only when the requested height differs from the region's.
         */
        public Layer addRegionObject(TextureRegion r, float ox, float oy, float oh) {
            int h = r.getRegionHeight();
            if (h == oh) return addRegionObject(r, ox, oy);
            RegionObject2 o = new RegionObject2();
            o.region = r;
            o.x = ox;
            o.y = oy;
            o.h = oh;
            return addRegionObject(o);
        }

        public Layer addRegionObject(RegionObject o) {
            regions.add(o);
            return this;
        }

        @Override public void draw(SpriteBatch batch, float parentAlpha) {
            batch.setColor(getColor());
            float lx = getParent().getX();
            float bgx = 0;
            bgx = lx * factor;
            for (RegionObject r : regions) {
                drawObject(batch, lx, bgx, r);
            }
        }

        /**
         * Wraps x into [0, w): e.g. factor 0.2, parent at -1000 and a cloud at 100 give -100,
         * wrapped to 700. Subtracting lx cancels the parent's offset. The second draw repeats the
         * object one width to the left, so a piece crossing the left edge (here at -100) still
         * shows.
         */
        public void drawObject(SpriteBatch batch, float lx, float bgx, RegionObject r) {
            float x = bgx + r.x;
            float w = getWidth();
            x = x - ((int)(x / w)) * w;
            if (x < 0) x += w;
            float x2 = x - lx;
            TextureRegion tr = r.region;
            float w2 = r.width(); float h2 = r.height();
            if (x < 800)    batch.draw(tr, x2, r.y, w2, h2);
            if (x - w + tr.getRegionWidth() > 0) batch.draw(tr, x2 - w, r.y, w2, h2);
        }
    }

    /**
     * Locked level: icon, number, mask over both and a lock; it takes no clicks.
     */
    public class LockLv extends ScalableAnchorActor {
        int lv;
        public LockLv(int lv_) {
            super(lvToRegion(lv_));
            lv = lv_;
        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            if (!shouldDraw(getX())) return;
            float scale = updateScale(this);
            setScale(scale);
            // super.draw
            {
                Color color = getColor();
                batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
                float w = getWidth(); float h = getHeight();
                // The anchor shifts the rectangle so the actor's position is its anchor point
                // inside it.
                float x = getX() - getAnchorX() * w;
                float y = getY() - getAnchorY() * h;
                batch.draw(region, x, y, getOriginX(), getOriginY(), w, h, getScaleX(), getScaleY(), getRotation());

                // The number is drawn at its slot at scale 1, then covered by the mask drawn with
                // the icon's transform; the lock is drawn unscaled at the icon's corner.
                drawLv(batch, lv);
                batch.draw(mask, x, y, getOriginX(), getOriginY(), w, h, getScaleX(), getScaleY(), getRotation());
                batch.draw(lock, x, y);
            }
        }
    }

    /**
     * Dotted link that culls and rescales like the level icons.
     */
    public class LinkDots extends ScalableAnchorActor {
        public LinkDots(TextureRegion r) {
            super(r);
        }

        @Override public void draw(SpriteBatch batch, float parentAlpha) {
            if (!shouldDraw(getX())) return;
            setScale(updateScale(this));
            super.draw(batch, parentAlpha);
        }
    }

    /**
     * Null when the type has no icon in lvIcons.
     */
    public TextureRegion lvToRegion(int lv_) {
        int type = Levels.type(lv_);
        return lvIcons.get((byte) type);
    }

    /**
     * Rejects locked levels; otherwise plays a sound and opens the preparation UI for that level
     * on the stage.
     */
    public void clickLv(final int lv) {
        if (lv >= locked_lv) {
            System.out.printf("bug: locked_lv=%d, click lv=%d\n", locked_lv, lv);
            return;
        }
        S.play(35);
        PrepareLvUI prepareUI = new PrepareLvUI();
        prepareUI.setup(lv);
        getStage().addActor(prepareUI);
    }

    // draws the region centred on the actor, trimming the off_x/off_y border from the centre
    public void drawBg(LV actor, SpriteBatch batch, TextureRegion tr) {
        float x = actor.getX();
        float y = actor.getY();
        // Pivot numbers: for a 100x80 region, w = 95 and h = 78, so the region's point (47.5, 41)
        // lands on the actor and is the scaling pivot.
        float w = tr.getRegionWidth() - off_x;
        float h = tr.getRegionHeight() - off_y;
        float ox = w / 2;
        float oy = h / 2 + off_y;
        batch.draw(tr, x - ox, y - oy, ox, oy, tr.getRegionWidth(), tr.getRegionHeight(),
                actor.getScaleX(), actor.getScaleY(), 0);
    }

    public void drawBg2(LV actor, SpriteBatch batch) {
        drawBg(actor, batch, actor.bg);
    }

    /**
     * Centred on the actor and scaled around its centre.
     */
    public void drawLock(LV actor, SpriteBatch batch) {
        float w = lock.getRegionWidth(); float h = lock.getRegionHeight();
        float ox = w / 2;
        float oy = h / 2;
        batch.draw(lock, actor.getX() - ox, actor.getY() - oy, ox, oy,
                w, h, actor.getScaleX(), actor.getScaleY(), 0);
    }

    public void drawMask(LV actor, SpriteBatch batch) {
        drawBg(actor, batch, mask);
    }

    /**
     * Plain drag without fling or overshoot: the first pointer down owns the drag and other
     * pointers are refused until it lifts. The group is sized to the whole map, 480 high, so
     * touches on empty map areas hit it.
     */
    public void addMoveListener() {
        addListener(touch = new InputListener() {
            int ptr = -1;
            float old_x, old_y, old_group_x;

            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (ptr != -1) return false;
                old_x = event.getStageX();
                old_y = event.getStageY();
                old_group_x = getX();
                ptr = pointer;
                return true;
            }

            @Override public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (ptr != pointer) return;
                float x2 = event.getStageX();
                float y2 = event.getStageY();
                float dx = x2 - old_x;
                float xx = old_group_x + dx;
                setX(getClampedGroupX(xx));
            }

            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (ptr != pointer) return;
                ptr = -1;
                float x2 = event.getStageX();
                float y2 = event.getStageY();
                float dx = x2 - old_x;
                float xx = old_group_x + dx;
                setX(getClampedGroupX(xx));
            }
        });

        setSize(getMapLength(), 480);
    }

    /**
     * Slide behaviour with overshoot and fling; every pointer is forwarded.
     */
    public void addSlide() {
        addListener(new InputListener() {
            @Override public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                onTouchDown(e);
                return true;
            }

            @Override public void touchDragged(InputEvent e, float x, float y, int pointer) {
                onTouchDrag(e);
            }

            @Override public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                onTouchUp(e);
            }
        });

        setSize(getMapLength(), 480);
    }
    /**
     * Children are drawn in insertion order, so the far layers go first and the level actors last,
     * on top.
     */
    public void setup(int locked_lv_, int selectedLevel) {
        locked_lv = Math.min(locked_lv_, Levels.level_count() + 1);
        selected_lv = selectedLevel;

        addCloudLayer();
        addMidLayer();
        addBG();
        addLevels();
        addSlide();
    }
    private static final int TOUCH_RANGE = 8;

    public void drawLevels() {

    }
    /**
     * Cull test in screen x: the child's x plus the group's scroll must be within 80 px beyond
     * either edge of the 800 px view.
     */
    public boolean shouldDraw(float x) {
        float x2 = getX() + x;
        return x2 > -80 && x2 < 800+80;
    }
}
