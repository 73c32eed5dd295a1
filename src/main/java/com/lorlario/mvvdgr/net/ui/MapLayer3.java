/*
 * Scrolling level-select map: a row of level icons 200 px apart over parallax background strips,
 * scrolled by changing this group's x. The constructor loads the atlas regions, and setup then
 * adds the cloud, middle and background layers and finally the level groups, so later ones draw
 * over earlier ones. Two drag schemes move the same x. The capture listener from handleSlide
 * (down, move, up) keeps a window of recent time and position samples, throws the map, then snaps
 * to a slot. The listener from addSlide (onTouchDown, onTouchDrag, onTouchUp) runs a decelerating
 * glide limited to the map ends. Each Layer and LevelGroup reads the parent's x while drawing,
 * either to offset for parallax or to shrink icons away from x 400.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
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

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 背景层布局
 */
@Deprecated
public class MapLayer3 extends Group {

    /**
     * Settings must be available from PlatformDC before construction; init only loads regions, and
     * nothing is added to the group until setup.
     */
    public MapLayer3(LevelScreen screen) {
        this.screen = screen;
        settings = PlatformDC.get().getSettings();
        init();
    }

    /**
     * Maps a 0..1 distance factor to an icon scale: 0 gives 1, 0.5 gives about 0.809 and 1 gives
     * about 0.618.
     */
    public static float calculateScaleFactor(float factor) {
        return factor * -0.381966f + 1;
    }

    /**
     * Slope is zero at both ends; for example t = 0.25 gives (cos 135° + 1) / 2 ≈ 0.146 and t =
     * 0.5 gives 0.5.
     */
    public static float interp(float t) {
        // 余弦插值, 0~1 映射到 0~1
        return (MathUtils.cosDeg(180 * (1 - t)) + 1) / 2;
    }


    /**
     * Level numbers are 1-based: level 1 sits at 400 and each next one 200 further, so level 4 is
     * at 1000. Since moveToIndex puts x at -(lv - 1) * 200, a snapped level always lands at 400 in
     * the parent's coordinates.
     */
    public static float xAt(int lv) {
        return lv1_x + (lv - 1) * lv_dx;
    }

    /**
     * Every level shares one height; lv is ignored.
     */
    public static float yAt(int lv) {
        return lv_y;
    }
    /**
     * 第一关位置
     */
    static final float lv1_x = 400;
    /**
     * 关卡纵向位置
     */
    static final float lv_y = 240;

    /**
     * Spacing between neighbouring levels, and the distance one slot of scrolling covers.
     */
    static final float lv_dx = 200;
    final StringBuilder sb = new StringBuilder();
    final TextureString digits = new TextureString();
    LevelScreen screen;
    /**
     * Press-time group x and stage x, read only by the onTouchDown/Drag/Up glide.
     */
    float oldStageX, oldX;
    /**
     * 用于滑动的参考位置
     */
    float initX;
    /**
     * 按下时的舞台x坐标
     */
    float oldx;

    /**
     * 图片UI
     */
    TextureAtlas textureAtlas;
    /**
     * 星星位图
     */
    TextureRegion[] stars;
    /**
     * 图标位图
     */
    Map<Integer, TextureRegion> lvIcons;

    /**
     * 图标未开启位图
     */
    Map<Integer, TextureRegion> darkIcons;
    /**
     * 各种遮罩位图
     */
    TextureRegion mask;
    /**
     * 各种锁位图
     */
    TextureRegion lock;

    /**
     * 锁定的
     */
    int locked_lv;
    Settings settings;
    /**
     * 为选中的
     */
    int selected_lv;
    TextureString texString;
    TexStringActor texStringActor;
    Array<LvItem> drawOrder = new Array<>(8);

    /**
     * Snap after a drag or throw: slideToIndex picks the slot and moveToIndex animates there.
     */
    public void adjustFinal() {
        int index = slideToIndex();
        moveToIndex(index);
    }

    /**
     * Rubber-band limit for the handleSlide path; mapLength is the x at which the last level is
     * snapped. Past either end the overshoot is scaled to 70% and capped at 100 px. With 5 levels
     * mapLength is -800, so nx = -900 becomes -870 and nx = 200 becomes 100 (140 capped); values
     * inside [mapLength, 0] pass unchanged.
     */
    public float adjustMove(float nx) {
        float mapLength = -(lv_dx * (Levels.level_count() - 1));
        if (nx > 0) {
            nx = Math.min(100, nx * 0.7f);
        } else if (nx < mapLength) {
            nx = Math.max(mapLength - 100, (nx - mapLength) * 0.7f + mapLength);
        }
        return nx;
    }

    /**
     * 用来计算图标的大小
     * @return 0~1
     */
    public float calculateFactor(float newX) {
        // newX is a child's x, and adding the group's x gives its position in the parent. Its
        // distance from 400 is capped at one slot and eased, so a level at 400 gives 0 and one 100
        // px away gives 0.5.
        return interp(Math.min(lv_dx, Math.abs(getX() + newX - lv1_x)) / lv_dx);
    }

    /**
     * Allows getSlideLength (80 px) of overscroll at each end; with 5 levels the map is 1600 long,
     * so x stays within [-880, 80].
     */
    public float clampSlideX(float x) {
        float len = getSlideLength();
        float minx = -(getMapLength() + len - 800);
        return MathUtils.clamp(x, minx, len);
    }
    /**
     * 按下屏幕
     */
    public boolean down(InputEvent event, float x, float y) {
        // When neither a child nor the layer's band is hit, returning false declines the touch, so
        // this listener gets no drag or up for it.
        if (hit(x, y, getTouchable() == Touchable.enabled) == null) return false;
        initX = getX();
        // currentSlide keeps the slot at press time for slideToIndex's short-drag case.
        currentSlide = toSlide(initX);
        oldx = event.getStageX();
        // Stops a running throw or snap so the finger takes over from the current x.
        clearActions();
        queue.clear();
        try {
            final long now = System.currentTimeMillis();
            // Seeds the queue with DRAG_HIS identical (time, x) pairs, 60 entries, so
            // handleSlideMove always has a full window even after a short drag.
            for (int i = 0; i < DRAG_HIS; i++) {
                queue.add(now);
                queue.add((long) oldx);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Moves cull's left edge to -x, the layer-local x that the parent's origin maps to, so the
        // 800 x 480 rectangle follows the scroll.
        cull.x = -getX();
        super.draw(batch, parentAlpha);
    }

    @Override
    public void drawChildren(SpriteBatch batch, float parentAlpha) {
        super.drawChildren(batch, parentAlpha);
    }

    public float getClampedGroupX(float newx) {
        float len = getMapLength();
        // [-(len - 800), 0] keeps an 800-wide view inside the map with no overscroll; with 5
        // levels that is [-800, 0].
        newx = MathUtils.clamp(newx, -(len - 800), 0);
        return newx;
    }

    public float getMapLength() {
        // Last level's x plus 400 of margin, matching the 400 before level 1; 5 levels give 1600.
        return xAt(Levels.level_count()) + 400;
    }

    public float getMinMapX() {
        // Leftmost x the glide may reach: the no-overscroll minimum minus the 80 px slide length,
        // -880 for 5 levels.
        return -(getSlideLength() + (getMapLength() - 800));
    }

    /**
     * 获得滑动索引
     */
    public int getSlideIndex() {
        return toSlide(getX());
    }

    public float getSlideLength() {
        return 80;
    }

    public void handleSlide() {
        // Capture listener, so the layer handles each touch before the LevelGroup tap listeners
        // inside it.
        addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return down(event, x, y);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                move(event, x, y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                up(event, x, y);
            }
        });
    }

    /**
     * Alternating timestamp (ms) and stage x, oldest first; down fills it to 2 * DRAG_HIS entries,
     * and each move drops the oldest pair and appends one, keeping that length.
     */
    LinkedList<Long> queue = new LinkedList<>();

    public void handleSlideMove() {
        try {
            Long[] arrays = new Long[queue.size()];
            queue.toArray(arrays);
            // arrays[1] and the last entry are the oldest and newest x, and arrays[0] and
            // arrays[length - 2] are their times, so d and dt span the last DRAG_HIS samples.
            final float d = arrays[arrays.length - 1] - arrays[1];
            final long dt = arrays[arrays.length - 2] - arrays[0];

            // No elapsed time, or 8 px of movement or less, counts as no throw; it just snaps.
            if (dt == 0 || Math.abs(d) <= 8.0f) {
                adjustFinal();
                return;
            }
            // Velocity in px/s damped to 40% becomes the throw distance. For example, d = 300 over
            // dt = 500 ms gives 600 px/s, so the target is 240 px from x before adjustMove limits
            // it.
            float vv = ((d) / (dt / 1000f)) * 0.4f;
            vv += getX();
            vv = adjustMove(vv);
            //移动到目标位置的移动时间
            float tt = MathUtils.clamp(Math.abs(vv - getX()) * NTICK, 0.2f, 3f);
            // A 240 px throw takes 0.6 s at 0.0025 s per pixel, always within 0.2..3 s. After the
            // exp5Out move, the trailing action snaps to a slot and returns true, so it runs once.
            addAction(Actions.sequence(Actions.moveTo(vv, 0, tt, Interpolation.exp5Out), new Action() {
                @Override
                public boolean act(float delta) {
                    adjustFinal();
                    return true;
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 快速滑动时的记录点
     */
    public static final int DRAG_HIS = 30;
    /**
     * 每像素移动时间
     */
    public static final float NTICK = 0.0025f;



    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Only hit tests that ask for touchable actors can return anything.
        if (!touchable) return null;

        Actor hit = super.hit(x, y, touchable);
        if (hit != null) return hit;
        // Away from children, the layer itself takes hits only in the band 20 < y < 480, so empty
        // map there still starts a drag.
        return (y > 20 && y < 480) ? this : null;
    }

    public void init() {
        textureAtlas = Utils.load_get("illegal");

        texString = new TextureString();
        texString.addDigits(textureAtlas, "lv");

        texStringActor = new TexStringActor(texString);
        texStringActor.setString(sb);

        // Star regions are indexed by star count in makeLvItem, so stored star values must stay
        // within 0..3.
        stars = new TextureRegion[4];
        for (int i = 0; i < stars.length; i++) {
            stars[i] = textureAtlas.findRegion("lvStar" + i);
        }
        // Icons are keyed by the level type from Levels.type; types 0..4 each have a lit and a
        // dark variant, and any other type yields null.
        lvIcons = new HashMap<>(5);
        lvIcons.put(0, textureAtlas.findRegion("lvIconT"));
        lvIcons.put(1, textureAtlas.findRegion("lvIconA"));
        lvIcons.put(3, textureAtlas.findRegion("lvIconS"));
        lvIcons.put(4, textureAtlas.findRegion("lvIconR"));
        lvIcons.put(2, textureAtlas.findRegion("lvIconK"));

        darkIcons = new HashMap<>(5);
        darkIcons.put(0, textureAtlas.findRegion("lvIconXT"));
        darkIcons.put(1, textureAtlas.findRegion("lvIconXA"));
        darkIcons.put(3, textureAtlas.findRegion("lvIconXS"));
        darkIcons.put(4, textureAtlas.findRegion("lvIconXR"));
        darkIcons.put(2, textureAtlas.findRegion("lvIconXK"));

        mask = textureAtlas.findRegion("lvMask");
        lock = textureAtlas.findRegion("lvLock");
    }

    public void init3() {
        handleSlide();
        // Levels numbered below the settings' locked level get the lit icon and the rest the dark
        // one; a locked level of 3 lights levels 1 and 2.
        final int lockedLvs = settings.getLockedLv();
        for (int lv = 0; lv < Levels.level_count(); lv++) {
            // The loop index is 0-based, while LevelGroup, xAt and Levels.type take the 1-based
            // level number.
            LevelGroup lvg = new LevelGroup(lv+1);
            ScalableAnchorActor icon = new ScalableAnchorActor(null);
            icon.setTextureRegion((lv + 1 < lockedLvs ? lvIcons : darkIcons).get(Levels.type(lv+1)));
            Helper.add(lvg, icon, 0, 0);
            Helper.add(this, lvg, xAt(lv+1), yAt(lv+1));
        }
    }

    /**
     * lv is the 1-based level number; an inactive item gets the dark icon and no star.
     */
    public LvItem makeLvItem(int lv, boolean actived) {
        LvItem icon = new LvItem();
        int lvType = Levels.type(lv);
        int starLv = settings.getLvStar(lv);
        icon.glv = lv;
        icon.icon = (actived ? lvIcons: darkIcons).get(lvType);
        icon.star = actived ? stars[starLv] : null;
        icon.active = actived;
        return icon;
    }

    public void move(InputEvent event, float x, float y) {
        float newStageX = event.getStageX();
        // Follows the finger's travel since the press, added to the press-time group x, then
        // rubber-banded.
        float newX = newStageX - oldx + initX;
        newX = adjustMove(newX);
        setX(newX);
        try {
            // Drops the oldest pair before appending the newest, so the window stays DRAG_HIS
            // pairs long.
            queue.poll();
            queue.poll();
            final long now = System.currentTimeMillis();
            queue.add(now);
            queue.add((long) newStageX);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void moveToIndex(int index) {
        // Slot index maps to x = -index * 200, which places that level at 400. One slot of travel
        // takes 0.5 s, and the move takes 0 s when already there.
        float newx = -index * lv_dx;
        float t = Math.abs(newx - getX()) * NTICK;
        addAction(Actions.moveTo(newx, getY(), t, Interpolation.sine));
    }

    /**
     * 点击图标
     * @param index
     */
    public void onClickSlide(int index) {
        int currentIndex = toSlide(getX());
        // A tap on the centred level (within 60 px of its snapped x) opens it; any other tap first
        // scrolls that level into place.
        if (currentIndex == index && Math.abs(getX() + index * 200) < 60) {
            openSlide(index);
        } else {
            moveToIndex(index);
        }
    }


    long startTime;
    /**
     * 当前格子的索引
     */
    int currentSlide;

    public void onTouchDown(InputEvent event) {
        // Cancels a running glide or spring-back and records the start time and positions for
        // onTouchUp.
        clearActions();
        startTime = System.currentTimeMillis();
        oldX = getX();
        oldStageX = event.getStageX();
    }

    public void onTouchDrag(InputEvent event) {
        float newX = event.getStageX() - oldStageX;
        // Free drag follows the finger within clampSlideX's 80 px overscroll.
        setX(clampSlideX(newX + oldX));
    }
    public void onTouchUp(InputEvent event) {
        final float delx = event.getStageX() - oldStageX;
        final long currentTime = System.currentTimeMillis();
        final long diff = currentTime - startTime;
        // Release speed in px/s: 150 ms added to the elapsed time damps quick flicks, and the
        // result is limited to ±3000. For example, 300 px in 150 ms gives 1000 px/s.
        float v = MathUtils.clamp(1000 * delx / ( diff + 150), -3000, 3000);

        float newX = delx + oldX;
        float clampedX = getClampedGroupX(newX);

        // Released beyond the no-overscroll range, the map springs back over 0.5 s instead of
        // gliding.
        if (clampedX != newX) {
            addAction(Actions.moveTo(clampedX, getY(), 0.5f, Interpolation.exp10Out));
            return;
        }
        // Glide with a constant 1200 px/s² deceleration against the release direction, x = ox + v
        // t + ½ a t², until t passes |v| / 1200. At 1000 px/s it stops after about 0.83 s and 417
        // px.
        OnceAction onceAction = new OnceAction() {
            private float vv;
            private float Acc = -1200;
            private float time;
            private float tc = 0;
            private float ox;

            @Override
            public void begin() {
                vv = v;
                ox = getX();
                // Acceleration must oppose velocity, so it flips sign for leftward throws.
                if (vv < 0) Acc = 1200;
                time = Math.abs(vv/Acc);
            }

            public void earlyComplete() {
                // Zeroing time makes isComplete true, because tc is already past 0.
                time = 0;
            }

            @Override
            public void end() {
                // A glide that stopped in the overscroll zone springs back into the no-overscroll
                // range over 0.8 s.
                float targetX = getClampedGroupX(getX());
                if (targetX != MapLayer3.this.getX()) {
                    MapLayer3.this.addAction(Actions.moveTo(targetX, MapLayer3.this.getY(), 0.8f, Interpolation.exp10Out));
                }
            }

            @Override
            public boolean isComplete() {
                return tc > time;
            }

            @Override
            public void update(float delta) {
                tc += delta;
                if (tc > time) {
                    earlyComplete();
                    return;
                }
                float xo = vv * tc;
                float ay = 0.5f * Acc * tc * tc;
                float newX = xo + ay + ox;
                // Reaching either overscroll limit pins x there and ends the glide.
                float minx = getMinMapX();
                if (newX < minx) {
                    newX = minx;
                    earlyComplete();
                } else if (newX > getSlideLength()) {
                    newX = getSlideLength();
                    earlyComplete();
                }
                MapLayer3.this.setX(newX);
            }
        };
        addAction(onceAction);
    }

    public void addSlide() {
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                onTouchDown(event);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                onTouchDrag(event);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                onTouchUp(event);
            }
        });
        setSize(getMapLength(), 480);
    }

    /**
     * 开启一个格子
     */
    public void openSlide(int index) {
        System.out.println(" ShowHandle 3");
        System.out.printf("open level = %d\n", index);

    }

    public void setSlideIndex(int index) {
        // Jumps with no animation; index 0 is level 1.
        setX(-index * lv_dx);// 跳到这个格子
    }

    /**
     * 注意:参数为lv
     */
    public void setup(int locked_lv, int selected_lv) {
        // Kept at most one past the last level.
        this.locked_lv = Math.min(locked_lv, Levels.level_count() + 1);
        this.selected_lv = selected_lv;
        // Added back to front, so the clouds draw first and the level groups last, on top.
        addCloudLayer();
        addMidLayer();
        addBG();
        addLevels();
    }

    public static class CoinBox extends Actor {

    }

    /**
     * Starts as the 800 x 480 view; draw keeps its x following the scroll.
     */
    Rectangle cull = new Rectangle(0, 0, 800, 480);

    /**
     * 计算当前滑动停留的格子索引
     */
    public int slideToIndex() {
        int index;
        // A drag shorter than half a slot (100 px) returns to the slot held at press time. Longer
        // drags round to the nearest slot, so x = -260 rounds 1.3 to slot 1.
        if (Math.abs(getX() - initX) < lv_dx / 2) {
            index = currentSlide;
        } else {
            index = MathUtils.clamp(Math.round(-getX() / lv_dx), 0, Levels.level_count() - 1);
        }
        return index;
    }

    public int toSlide(float stageX) {
        // The argument is the group's x; rounding -x / 200 and clamping to the level range gives
        // the nearest slot.
        return MathUtils.clamp(Math.round(-stageX / lv_dx),0, Levels.level_count() - 1);
    }
    /**
     * 移动完毕
     */
    public void up(InputEvent event, float x, float y) {
        // Applying the release point first makes it the newest sample before velocity is measured.
        move(event, x, y);
        handleSlideMove();
    }

    public void addLevels() {
        init3();
    }
    /**
     * 关卡图标项
     */
    public static class LvItem extends Actor {
        /**
         * 图标位图
         */
        TextureRegion icon;
        /**
         * 是否激活
         */
        boolean active;
        /**
         * 当等级
         */
        int glv;

        /**
         * 星星位图
         */
        TextureRegion star;
        float z;


        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);


        }
    }

    public void addBG() {
        TextureRegion bg0 = textureAtlas.findRegion("lvbg0");
        TextureRegion bg1 = textureAtlas.findRegion("lvbg1");
        // Trims one pixel column from each side of both strips. The strips are laid end to end
        // from y 50, and the layer width becomes their combined width, so the pair wraps as one
        // period.
        TextureRegion r1 = new TextureRegion(bg0, 1, 0, bg0.getRegionWidth() - 2, bg0.getRegionHeight());
        TextureRegion r2 = new TextureRegion(bg1, 1, 0, bg1.getRegionWidth() - 2, bg1.getRegionHeight());
        Layer bg = new Layer(1f);
        bg.addRegionObject(r1, 0, 50);
        bg.addRegionObject(r2, r1.getRegionWidth(), 50);

        bg.setWidth(r1.getRegionWidth() + r2.getRegionWidth());

        // Two-pixel-high rows near the bottom of each strip, drawn from y 0 and stretched to 50
        // high, fill the band under the strips.
        TextureRegion r3 = new TextureRegion(r1, 0, r1.getRegionHeight() - 2 - 1, r1.getRegionWidth(), 2);
        TextureRegion r4 = new TextureRegion(r2, 0, r2.getRegionHeight() - 2 - 1, r2.getRegionWidth(), 2);
        bg.addRegionObject(r3, 0, 0, 50);
        bg.addRegionObject(r4, r3.getRegionWidth(), 0, 50);
        addActor(bg);
    }

    public void addCloudLayer() {
        // Clouds shift by 0.2 times the map's x.
        Layer bg = new Layer(0.2f);
        /** 宽800 */
        bg.setWidth(800);
        TextureRegion r1 = textureAtlas.findRegion("cloud0");
        TextureRegion r2 = textureAtlas.findRegion("cloud1");
        bg.addRegionObject(r1, 100, 398);
        bg.addRegionObject(r2, 500, 388);
        addActor(bg);
    }

    public void addMidLayer() {
        // Middle strips shift by 0.6 times the map's x, between the clouds and the background,
        // which moves fully with the map.
        Layer bg = new Layer(0.6f);
        TextureRegion r1 = textureAtlas.findRegion("midbg0");
        TextureRegion r2 = textureAtlas.findRegion("midbg1");
        int y = 105;
        r1 = new TextureRegion(r1, 1, 0, r1.getRegionWidth() - 2, r1.getRegionHeight());
        r2 = new TextureRegion(r2, 1, 0, r2.getRegionWidth() - 2, r2.getRegionHeight());

        bg.addRegionObject(r1, 0, y);
        bg.addRegionObject(r2, r1.getRegionWidth(), y);

        bg.setWidth(r1.getRegionWidth() + r2.getRegionWidth());
        addActor(bg);
    }

    /**
     * Parallax strip: each draw offsets its regions by factor times the parent's x and wraps them
     * modulo the layer width, so factor 1 moves with the map and smaller factors lag behind.
     */
    public static class Layer extends Actor {
        final Array<RegionObject> regions = new Array<>();

        public Layer addRegionObject(RegionObject object) {
            regions.add(object);
            return this;
        }

        /**
         * h is a target draw height; a region already that tall is stored plainly, and any other
         * is wrapped in a RegionObject2 stretched to h.
         */
        public Layer addRegionObject(TextureRegion tr, float x, float y, float h) {
            if (tr.getRegionHeight() == h) {
                return addRegionObject(tr, x, y);
            } else {
                RegionObject2 object = new RegionObject2();
                object.region = tr;
                object.x = x;
                object.y = y;
                object.h = h;
                return addRegionObject(object);
            }
        }

        public Layer addRegionObject(TextureRegion tr, float x, float y) {
            RegionObject object = new RegionObject();
            object.region = tr;
            object.x = x;
            object.y = y;
            return addRegionObject(object);
        }

        float factor = 1.0f;

        /**
         * Width defaults to 800, one view wide, and sets the wrap period.
         */
        public Layer(float factor) {
            this.factor = factor;
            setWidth(800);
        }


        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            batch.setColor(getColor());
            // Needs a parent, whose x is the map's scroll position.
            float startX = getParent().getX();
            float deltaX = startX * factor;
            for (RegionObject region : regions) {
                drawObject(batch, startX, deltaX, region);
            }
        }

        public void drawObject(SpriteBatch batch, float startX, float deltaX, RegionObject region) {
            float vx = deltaX + region.x;
            float width = getWidth();
            // Wraps vx into [0, width): truncating division leaves negatives in (-width, 0], which
            // the next step lifts. With width 800, -1000 becomes 600 and 1700 becomes 100.
            int count = (int) (vx/width);
            vx -= count* width;
            if (vx < 0) vx += width;

            TextureRegion tr = region.region;
            // Subtracting startX undoes the parent's own shift, leaving the region at vx in the
            // view.
            float x = vx - startX;
            float w = region.width();
            float h = region.height();
            // Draws when the region starts inside the 800 px view. It also draws a copy one width
            // left when the region straddles the wrap: width 800, vx 700 and a 200-wide region
            // show its right 100 px at the left edge.
            if (vx < 800) {
                batch.draw(tr, x, region.y, w, h);
            }
            if (vx - width + tr.getRegionWidth() > 0) {
                batch.draw(tr, x - width, region.y, w, h);
            }
        }
    }

    /**
     * Region with its offset in the layer; height() is the region's height, and h is read only by
     * RegionObject2.
     */
    public static class RegionObject {
        TextureRegion region;
        float x, y;
        float h = 0;

        public float height() {
            return region.getRegionHeight();
        }

        public float width() {
            return region.getRegionWidth();
        }
    }

    /**
     * Keeps the region's width but draws it at height h.
     */
    public static class RegionObject2 extends RegionObject {
        @Override
        public float height() {
            return h;
        }
    }

    /**
     * Icon group for one level, placed at its level position; each draw rescales it by its
     * distance from x 400.
     */
    public class LevelGroup extends Group {
        int glv;

        public LevelGroup(int lv) {
            glv = lv;
            // hit treats this size as a box centred on the group's origin.
            setSize(180, 308);
            // The hit override below checks only its touchable argument, not this setting.
            setTouchable(Touchable.disabled);
            handleClick();
        }

        /**
         * 画布前执行
         */
        public void beforeDraw() {
            float newX = getX();
            float factor = MapLayer3.this.calculateFactor(newX);
            // The centred level (factor 0) draws at full size, falling to about 0.618 when one
            // slot or more away.
            setScale(calculateScaleFactor(factor));
        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            beforeDraw();
            super.draw(batch, parentAlpha);
        }

        float oldx, oldy;

        /**
         * 处理onclick
         */
        public void handleClick() {
            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    oldx = event.getStageX();
                    oldy = event.getStageY();
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    float dx = event.getStageX() - oldx;
                    float dy = event.getStageY() - oldy;
                    // A release 8 px or more from the press point, in stage units, counts as a
                    // drag and is ignored.
                    if (dx * dx + dy * dy >= 8.0f * 8.0f) return;
                    // glv is 1-based, while slots are 0-based.
                    MapLayer3.this.onClickSlide(glv - 1);
                }
            });
        }

        @Override
        public Actor hit(float x, float y, boolean touchable) {
            Actor hit = super.hit(x, y, touchable);
            if (hit != null) return hit;
            float width = getWidth();
            float height = getHeight();
            // Shifts by half the size, so the box spans -90..90 by -154..154 around the group's
            // origin, where the level position is.
            float localX = width / 2 + x;
            float localY = height / 2 + y;
            return (touchable && localX >= 0 && localX <= width && localY >= 0 && localY <= height) ? this : null;
        }
    }

}
