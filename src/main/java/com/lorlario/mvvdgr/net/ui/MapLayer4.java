/*
 * Builds a horizontally scrolling level map: three parallax layers of background art, one icon
 * group per level placed 140 px apart, and touch handling that drags, flings and snaps the map so
 * that one level sits at x 400. The constructor loads atlas art and spine data through init, but
 * nothing is laid out until setup runs; setup sets the unlock limit before the level groups read
 * it, then adds the layers and the levels. Each frame every LevelGroup rescales itself by its
 * distance from the centre and marks the map dirty when its scale changes. drawChildren then
 * paints the layers and, through prepare, only a nearby slice of levels, sorted so the largest is
 * drawn last. Tapping the centred unlocked level stores it in AdBase and calls
 * LibAds.checkActiveGame, and the IShow callback doShowMapLayer4 switches to a TransmitGame for
 * the stored level.
 */
package com.lorlario.mvvdgr.net.ui;

import com.miritec.bela.AdBase;
import com.miritec.bela.IShow;
import com.miritec.bela.LibAds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.AnimationHook;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.TextureString;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.net.EffectUtils;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.MessageChannels;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.net.TransmitGame;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MySimpleButton;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class MapLayer4 extends Group implements IShow {
    /**
     * Loads art through init and registers this map as the IShow target for LibAds; layers and
     * levels are added only later by setup, which needs the locked and selected levels.
     */
    public MapLayer4(LevelScreen levelScreen) {
        this.screen = levelScreen;
        this.settings = PlatformDC.get().getSettings();
        init();
        LibAds.setInterShow(this);
    }

    /**
     * Eases t from 0 to 1 along a half cosine: t=0 gives (cos 180° + 1) / 2 = 0, t=0.5 gives (cos
     * 90° + 1) / 2 = 0.5, and t=1 gives 1, so the change is slow at both ends.
     */
    public static float interp(float t) {
        return (MathUtils.cosDeg((1.0f - t) * 180.0f) + 1.0f) / 2.0f;
    }

    /**
     * Of the IShow callbacks, only doShowMapLayer4 does anything for this map.
     */
    @Override
    public void doShowMainFirst() {
    }

    @Override
    public void doShowMainLess() {
    }

    @Override
    public void doShowGameOverUiRetry() {
    }

    @Override
    public void doShowGameOverUiNext() {
    }

    @Override
    public void dowSShowPauseUI() {
    }

    @Override
    public void doShowMapLayer3() {
    }

    @Override
    public void doShowMapLayer4() {
        // Reads the level that openSlide stored in AdBase.mLevel and replaces the current screen
        // with a TransmitGame for it.
        int level = AdBase.mLevel;
        BaseGame baseGame = Utils.getBaseGame();
        baseGame.setScreen(new TransmitGame(baseGame, level));
    }

    @Override
    public void doShow() {
    }

    @Override
    public void doShowEndLesLevel(MyBaseButton mybasebutton, int code) {
    }

    /**
     * Only the animated, still closed box of an unlocked level gets one; openCoinBox reads its
     * actor position, skeleton and coin value.
     */
    public static class CoinBox {
        ComponentActor actor;
        SkeletonComponent skeletonComponent;
        int value;
    }

    public void openSlide(int glv) {
        // Stores type 5 and the level in AdBase before calling LibAds.checkActiveGame;
        // doShowMapLayer4 later reads the same AdBase.mLevel.
        AdBase.mType = 5;
        AdBase.mLevel = glv;
        LibAds.checkActiveGame();
    }

    /**
     * A parallax strip that the map draws itself rather than as a child. factor sets how much of
     * the map's scroll it follows, and its width is the wrap period for its objects.
     */
    public class Layer extends Actor {
        float factor;
        final Array<RegionObject> regions;

        // 按视差偏移绘制，超出图层宽度时循环平铺
        public void drawObject(SpriteBatch spriteBatch, float mapX, float offset, RegionObject regionObject) {
            // loop is the object's x wrapped into [0, w). The layer is drawn inside this group,
            // which is already shifted by its x (mapX), so drawing at loop - mapX puts the object at
            // screen x = loop.
            float x = regionObject.x + offset;
            float w = getWidth();
            float loop = x - ((int) (x / w)) * w;
            if (loop < 0.0f) {
                loop += w;
            }
            TextureRegion textureRegion = regionObject.region;
            float drawX = loop - mapX;
            float width = regionObject.width();
            float height = regionObject.height();
            // Draws the wrapped copy only when it starts left of the 800 px view; the second draw,
            // one period to the left, covers a region that runs past the right edge. Example with
            // w = 800: x = -150 gives (int)(-150/800) = 0 and loop = -150 + 800 = 650, so it draws
            // at 650 and, when the region is wider than 150 px, also at -150.
            if (loop < 800.0f) {
                spriteBatch.draw(textureRegion, drawX, regionObject.y, width, height);
            }
            if (loop - w + textureRegion.getRegionWidth() > 0.0f) {
                spriteBatch.draw(textureRegion, drawX - w, regionObject.y, width, height);
            }
        }

        /**
         * Width defaults to the 800 px view; layers whose tiles add up to another width reset it.
         */
        public Layer(float factor) {
            this.factor = 1.0f;
            this.regions = new Array<>();
            this.factor = factor;
            setWidth(800.0f);
        }

        public Layer addRegionObject(TextureRegion textureRegion, float x, float y) {
            RegionObject regionObject = new RegionObject();
            regionObject.region = textureRegion;
            regionObject.x = x;
            regionObject.y = y;
            return addRegionObject(regionObject);
        }

        public Layer addRegionObject(TextureRegion textureRegion, float x, float y, float height) {
            // Uses a RegionObject2 only when the requested draw height differs from the region's
            // own pixel height.
            if (textureRegion.getRegionHeight() == height) {
                return addRegionObject(textureRegion, x, y);
            }
            RegionObject2 regionObject2 = new RegionObject2();
            regionObject2.region = textureRegion;
            regionObject2.x = x;
            regionObject2.y = y;
            regionObject2.height = height;
            return addRegionObject(regionObject2);
        }

        public Layer addRegionObject(RegionObject regionObject) {
            this.regions.add(regionObject);
            return this;
        }

        @Override
        public void draw(SpriteBatch spriteBatch, float parentAlpha) {
            // Tints with the layer's own colour and ignores parentAlpha. offset = factor × mapX,
            // and drawObject cancels the group's shift, so an object's screen x is its wrapped x +
            // factor × mapX. With the map at -700, clouds (factor 0.2) move only 140 px, while the
            // background (factor 1) moves the full 700.
            spriteBatch.setColor(getColor());
            float mapX = MapLayer4.this.getX();
            float offset = this.factor * mapX;
            Iterator regionObject = this.regions.iterator();
            while (true) {
                Iterator<RegionObject> it = regionObject;
                if (!it.hasNext()) {
                    return;
                }
                drawObject(spriteBatch, mapX, offset, it.next());
                regionObject = it;
            }
        }
    }

    /**
     * Places one region in a layer; width and height default to the region's pixel size.
     */
    public static class RegionObject {
        float h;
        TextureRegion region;
        float x;
        float y;

        public float width() {
            return region.getRegionWidth();
        }

        public float height() {
            return region.getRegionHeight();
        }
    }

    // 绘制高度固定为 height，而不是区域本身的高度
    public static class RegionObject2 extends RegionObject {
        float height;

        @Override
        public float height() {
            return height;
        }
    }

    public void addCloudLayer() {
        TextureAtlas atlas = Utils.load_get("lv.atlas");
        // Clouds follow a fifth of the map scroll and repeat every 800 px.
        Layer layer = new Layer(0.2f);
        layer.setWidth(800.0f);
        layer.addRegionObject(atlas.findRegion("cloud0"), 100.0f, 398.0f);
        layer.addRegionObject(atlas.findRegion("cloud1"), 500.0f, 388.0f);
        layers.add(layer);
    }

    public void addLevels() {
        init3();
    }

    public void addMidLayer() {
        TextureAtlas atlas = Utils.load_get("lvBack.atlas");
        Layer layer = new Layer(0.6f);
        TextureRegion region0 = atlas.findRegion("midbg0");
        TextureRegion region1 = atlas.findRegion("midbg1");
        // Trims one pixel from each side of both tiles and places them back to back at y 105. The
        // layer width is set to their combined width, so wrapping repeats the pair without a gap.
        // This layer follows 0.6 of the scroll.
        TextureRegion tile0 = new TextureRegion(region0, 1, 0, region0.getRegionWidth() - 2, region0.getRegionHeight());
        TextureRegion tile1 = new TextureRegion(region1, 1, 0, region1.getRegionWidth() - 2, region1.getRegionHeight());
        int tileWidth0 = tile0.getRegionWidth();
        int tileWidth1 = tile1.getRegionWidth();
        layer.addRegionObject(tile0, 0.0f, 105);
        layer.addRegionObject(tile1, tileWidth0, 105);
        layer.setWidth(tileWidth0 + tileWidth1);
        layers.add(layer);
    }

    public void addBG() {
        TextureAtlas atlas = Utils.load_get("lvBack.atlas");
        TextureRegion region0 = atlas.findRegion("lvbg0");
        TextureRegion region1 = atlas.findRegion("lvbg1");
        TextureRegion tile0 = new TextureRegion(region0, 1, 0, region0.getRegionWidth() - 2, region0.getRegionHeight());
        TextureRegion tile1 = new TextureRegion(region1, 1, 0, region1.getRegionWidth() - 2, region1.getRegionHeight());
        // Uses the same two-tile layout as the mid layer, at y 50, and follows the scroll exactly
        // (factor 1).
        Layer layer = new Layer(1.0f);
        layer.addRegionObject(tile0, 0.0f, 50.0f);
        layer.addRegionObject(tile1, tile0.getRegionWidth(), 50.0f);
        int tileWidth0 = tile0.getRegionWidth();
        layer.setWidth(tile1.getRegionWidth() + tileWidth0);
        // 取背景底部的细条，拉伸填充下方 50 像素
        TextureRegion strip0 = new TextureRegion(tile0, 0, tile0.getRegionHeight() - 2 - 1, tile0.getRegionWidth(), 2);
        TextureRegion strip1 = new TextureRegion(tile1, 0, tile1.getRegionHeight() - 2 - 1, tile1.getRegionWidth(), 2);
        // The strips are rows height-3 and height-2 of each tile, 2 px high, so these calls store
        // RegionObject2 entries drawn 50 px tall at y 0, below the tiles that start at y 50.
        layer.addRegionObject(strip0, 0.0f, 0.0f, 50.0f);
        layer.addRegionObject(strip1, strip0.getRegionWidth(), 0.0f, 50.0f);
        layers.add(layer);
    }

    public int getCoinBoxValue(int glv) {
        // Every coin box holds 500 coins, whatever the level.
        return 500;
    }

    public boolean isLvHasCoinBox(int glv) {
        // Levels 5, 10, 15 and so on carry a coin box.
        return glv % 5 == 0;
    }

    public void init3() {
        // Sets the cull window and installs the drag listener, then adds one LevelGroup per level
        // at xAt/yAt. prepare later finds levels by child position, treating child i as level i +
        // 1.
        setCullingArea(cull);
        handleSlide();
        settings.getLockedLv();
        for (int i = 0; i < Levels.level_count(); i++) {
            int glv = i + 1;
            LevelGroup levelGroup = new LevelGroup(glv);
            Helper.add(this, levelGroup, xAt(glv), yAt(glv));
        }
    }

    /* 关卡 Group：关卡图标展示、点击和动画 */
    public class LevelGroup extends Group {
        CoinBox coinBox;
        /**
         * Stage position at touch down, compared at touch up to tell a tap from a drag.
         */
        float oldx;
        float oldy;
        int glv;

        /**
         * hit treats the 180 × 308 size as a box centred on the group's origin. init_lv reads
         * locked_lv, so setup must have set it before this runs.
         */
        public LevelGroup(int glv) {
            this.glv = glv;
            setSize(180.0f, 308.0f);
            handleClick();
            init_lv();
        }

        @Override
        public void act(float delta) {
            // Recomputes the scale every frame from the level's distance to the centre. It flags
            // the map dirty only when the scale changed, which is what makes prepare rebuild and
            // re-sort the draw list.
            super.act(delta);
            float scale = calculateScaleFactor(calculateFactor(getX()));
            if (scale != getScaleX()) {
                MapLayer4.this.dirty_draw = true;
            }
            setScale(scale);
        }

        public void beforeDraw() {
            // Applies the same scale as act but does not flag the map dirty.
            setScale(calculateScaleFactor(calculateFactor(getX())));
        }

        public void initCoinBox(boolean hasCoinBox, boolean unlocked) {
            // A coin-box level has three outcomes: locked shows the closed image; unlocked and
            // already opened shows the opened image; unlocked and not yet opened gets the animated
            // box with a tap button.
            if (!hasCoinBox) {
                return;
            }
            int coinBoxValue = MapLayer4.this.getCoinBoxValue(this.glv);
            if (!unlocked) {
                addClosedBox(coinBoxValue);
                return;
            }
            if (MapLayer4.this.settings.isCoinBoxOpen(this.glv)) {
                addOpened(coinBoxValue);
            } else {
                addOpeningBox(coinBoxValue);
            }
        }

        public void init_lv() {
            ScalableAnchorActor scalableAnchorActor = new ScalableAnchorActor(null);
            int type = Levels.type(this.glv);
            boolean isLvHasCoinBox = MapLayer4.this.isLvHasCoinBox(this.glv);
            // A level counts as unlocked when glv < locked_lv. Unlocked levels get the coloured
            // icon for their Levels.type, a star row from stars[getLvStar] 155 px below, and the
            // number in the active digits. Locked levels get the dark icon and the lock digits.
            // The star count indexes a four-entry array, so it must be 0 to 3.
            if (this.glv < MapLayer4.this.locked_lv) {
                scalableAnchorActor.setTextureRegion(MapLayer4.this.lvIcons.get(Integer.valueOf(type)));
                Helper.add(this, scalableAnchorActor, 0, 0);
                int lvStar = MapLayer4.this.settings.getLvStar(this.glv);
                Helper.add(this, new ScalableAnchorActor(MapLayer4.this.stars[lvStar]), 0, -155);
                TexStringActor texStringActor = new TexStringActor(MapLayer4.this.ts_active, "" + this.glv);
                texStringActor.setScale(0.85f);
                Helper.add(this, texStringActor, 67, 98);
            } else {
                scalableAnchorActor.setTextureRegion(MapLayer4.this.darkIcons.get(Integer.valueOf(type)));
                Helper.add(this, scalableAnchorActor, 0, 0);
                TexStringActor texStringActor = new TexStringActor(MapLayer4.this.ts_inactive, "" + this.glv);
                texStringActor.setScale(0.85f);
                Helper.add(this, texStringActor, 67, 98);
            }
            initCoinBox(isLvHasCoinBox, this.glv < MapLayer4.this.locked_lv);
        }

        public void addImageBox(int value, String regionName) {
            // Places a static box image from lv.atlas at (93, -137) in the level group.
            TextureAtlas atlas = Utils.load_get("lv.atlas");
            ScalableAnchorActor scalableAnchorActor = new ScalableAnchorActor(atlas.findRegion(regionName));
            scalableAnchorActor.setAnchor(1.0f, 0.0f);
            Helper.add(this, scalableAnchorActor, 93, -137);
        }

        public void addOpened(int value) {
            addImageBox(value, "xbx3");
        }

        public void addClosedBox(int value) {
            addImageBox(value, "xbx1");
        }

        public void addOpeningBox(int value) {
            // Builds the closed box as a spine actor looping its waiting animation and stores it
            // in coinBox. A 92 × 83 button with no region goes at the same spot.
            this.coinBox = new CoinBox();
            CoinBox coinBox = this.coinBox;
            coinBox.value = value;
            SkeletonComponent skeletonComponent = new SkeletonComponent();
            skeletonComponent.setup(MapLayer4.this.lvCoinBoxSkeletonData);
            skeletonComponent.setPolygonSpriteBatch(PlatformDC.get().getPolygonSpriteBatch());
            coinBox.skeletonComponent = skeletonComponent;
            ComponentActor componentActor = new ComponentActor();
            componentActor.addComponent(skeletonComponent);
            skeletonComponent.getSkeleton().setSlotsToSetupPose();
            skeletonComponent.getAnimationState().setAnimation(0, MapLayer4.this.lvCoinBoxSpineData.getAnimationName("waiting"), true);
            this.coinBox.actor = componentActor;
            Helper.add(this, componentActor, (getWidth() / 2.0f) - 30.0f, (-getHeight()) / 2.0f + 17.0f);
            MySimpleButton mySimpleButton = new MySimpleButton(null) {
                @Override
                public void onClick() {
                    LevelGroup.this.openCoinBox();
                    // Removing the button after its first click means openCoinBox runs once per
                    // box.
                    remove();
                }
            };
            mySimpleButton.setActive(true);
            mySimpleButton.setSize(92.0f, 83.0f);
            mySimpleButton.setAnchor(0.5f, 0.0f);
            Helper.add(this, mySimpleButton, componentActor.getX(), componentActor.getY());
        }

        public void openCoinBox() {
            // Plays the open animation once, adds the box value to the saved coins and marks the
            // level opened.
            this.coinBox.skeletonComponent.getAnimationState().setAnimation(0, MapLayer4.this.lvCoinBoxSpineData.getAnimationName("open"), false);
            MessageChannels.Message message = new MessageChannels.Message();
            int coin = (int) MapLayer4.this.settings.getCoin();
            message.i = coin;
            // The message carries the old total in i and the new total in i2, e.g. 1200 and 1700
            // for a 500 box; it is sent only when a StickScreen exists.
            message.i2 = coin + this.coinBox.value;
            MapLayer4.this.settings.addCoin(this.coinBox.value);
            MapLayer4.this.settings.setOpened(this.glv);
            StickScreen stickScreen = StickScreen.tryGet();
            if (stickScreen != null) {
                stickScreen.getHub().sendMessage(message, MessageChannels.UPDATE_COIN_i2);
            }
            Vector2 v = new Vector2(this.coinBox.actor.getX(), this.coinBox.actor.getY() + 80.0f);
            // Coins burst 80 px above the box now, and once more after 0.8 s.
            playCoinAnimation(v.x, v.y);
            addAction(Actions.delay(0.8f, new Action() {
                @Override
                public boolean act(float delta) {
                    LevelGroup.this.playCoinAnimation(v.x, v.y);
                    return true;
                }
            }));
        }

        public void playCoinAnimation(float x, float y) {
            // Adds a fresh Ejinbi effect to this level group at (x, y). The animation name is
            // looked up on the first call and cached in coinAnimation for the sound hooks.
            ComponentActor play = EffectUtils.play("Ejinbi", "animation3");
            play.setPosition(x, y);
            addActor(play);
            SkeletonComponent skeletonComponent = (SkeletonComponent) play.getComponent(Subsystem.RENDER);
            final AnimationState animationState = skeletonComponent.getAnimationState();
            if (MapLayer4.this.coinAnimation == null) {
                MapLayer4.this.coinAnimation = PlatformDC.get().csv().getSpineData("Ejinbi").getAnimationName("animation3");
            }
            // 在动画的两个时间点播放金币音效
            animationState.hooks.add(new AnimationHook(MapLayer4.this.coinAnimation, 0.01f, null) {
                @Override
                public boolean invoke(int trackIndex, Object userData) {
                    S.play(7);
                    return true;
                }
            });
            animationState.hooks.add(new AnimationHook(MapLayer4.this.coinAnimation, 0.25f, null) {
                @Override
                public boolean invoke(int trackIndex, Object userData) {
                    S.play(7);
                    return true;
                }
            });
        }

        @Override
        public Actor hit(float x, float y, boolean touchable) {
            // Falls back to a box centred on the origin: x from -90 to 90 and y from -154 to 154
            // for the 180 × 308 size. Taps near the icon therefore register even where no child
            // image covers them.
            Actor hit = super.hit(x, y, touchable);
            if (hit != null) {
                return hit;
            }
            float width = getWidth();
            float height = getHeight();
            float localX = x + (width / 2.0f);
            float localY = y + (height / 2.0f);
            if (!touchable || localX < 0.0f || localX > width || localY < 0.0f || localY > height) {
                return null;
            }
            return this;
        }

        public void handleClick() {
            // The map's capture listener sees the same touches, so a drag that starts on a level
            // still scrolls; this listener only turns short presses into onClickSlide.
            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    LevelGroup.this.oldx = event.getStageX();
                    LevelGroup.this.oldy = event.getStageY();
                    return true;
                }

                // 移动距离小于 8 像素才视为点击
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    float stageX = event.getStageX() - LevelGroup.this.oldx;
                    float stageY = event.getStageY() - LevelGroup.this.oldy;
                    // Compares the squared distance with 64 to avoid a square root. A release 6 px
                    // right and 5 px up gives 36 + 25 = 61, so it counts as a tap.
                    if ((stageX * stageX) + (stageY * stageY) >= 64.0f) {
                        return;
                    }
                    MapLayer4.this.onClickSlide(LevelGroup.this.glv);
                }
            });
        }
    }

    public void init() {
        // Loads what the level groups need before any are built: the coin-box spine data, the
        // active and lock digit images, four star images, and coloured and dark icons keyed by
        // level type 0 to 5.
        TextureAtlas atlas = Utils.load_get("lv.atlas");
        lvCoinBoxSpineData = PlatformDC.get().csv().getSpineData("lvCoinBox");
        lvCoinBoxSkeletonData = PlatformDC.get().getSkeletonData(lvCoinBoxSpineData, true);
        ts_active.addDigits(atlas, "lv");
        ts_inactive.addDigits(atlas, "lock");
        stars = new TextureRegion[4];
        for (int i = 0; i < stars.length; i++) {
            stars[i] = atlas.findRegion("lvStar" + i);
        }
        HashMap<Integer, TextureRegion> activeIcons = new HashMap<>(6);
        activeIcons.put(0, atlas.findRegion("lvIconOT"));
        activeIcons.put(1, atlas.findRegion("lvIconOA"));
        activeIcons.put(3, atlas.findRegion("lvIconOS"));
        activeIcons.put(4, atlas.findRegion("lvIconOR"));
        activeIcons.put(2, atlas.findRegion("lvIconOK"));
        activeIcons.put(5, atlas.findRegion("lvIconOB"));
        lvIcons = activeIcons;
        HashMap<Integer, TextureRegion> inactiveIcons = new HashMap<>(5);
        inactiveIcons.put(0, atlas.findRegion("lvIconXT"));
        inactiveIcons.put(1, atlas.findRegion("lvIconXA"));
        inactiveIcons.put(3, atlas.findRegion("lvIconXS"));
        inactiveIcons.put(4, atlas.findRegion("lvIconXR"));
        inactiveIcons.put(2, atlas.findRegion("lvIconXK"));
        inactiveIcons.put(5, atlas.findRegion("lvIconXB"));
        darkIcons = inactiveIcons;
    }

    public static float calculateScaleFactor(float factor) {
        // Maps the easing factor 0..1 to a scale from 1 down to 1 - 0.381966 = 0.618034. The
        // centred level is full size, and levels 168 px or more away are about 62 % size.
        return (factor * (-0.381966f)) + 1.0f;
    }

    public static float xAt(int glv) {
        // Level 1 sits at x 400 and each later level 140 px further right, e.g. level 6 at 1100.
        // yAt puts every level at 240.
        return ((glv - 1) * 140.0f) + 400.0f;
    }

    public static float yAt(int glv) {
        return lv_y;
    }
    public void handleSlide() {
        // A capture listener, so the map sees touches before the level groups under them and can
        // start a drag anywhere hit accepts.
        addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return MapLayer4.this.down(event, x, y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                MapLayer4.this.up(event, x, y);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                MapLayer4.this.move(event, x, y);
            }
        });
    }

    final StringBuilder sb = new StringBuilder();
    /**
     * Digit images for unlocked and locked level numbers, filled by init.
     */
    final TextureString ts_active = new TextureString();
    final TextureString ts_inactive = new TextureString();
    /**
     * Parallax layers in draw order. They are not children and are drawn by drawLayers.
     */
    final Array<Layer> layers = new Array<>();
    /**
     * Level groups chosen and sorted by prepare; only these are drawn.
     */
    final Array<Actor> cacheLv = new Array<>(5);
    /**
     * Set by LevelGroup.act when a scale changes; while it is false, prepare keeps the previous
     * list.
     */
    boolean dirty_draw = true;

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Untouchable queries always miss. Away from any level, a touch counts when its local y is
        // between 20 and 480, at any x, so empty map space can still start a drag.
        if (!touchable) {
            return null;
        } else {
            Actor actor = super.hit(x, y, touchable);
            if (actor != null)
                return actor;
            return y > 20.0f && y < 480.0f ? this : null;
        }
    }

    public void drawLayers(SpriteBatch spritebatch, float parentAlpha) {
        // Draws layers in the order setup added them: clouds, mid, background.
        Iterator arrayiterator = layers.iterator();
        do {
            if (!arrayiterator.hasNext())
                break;
            Layer layer = (Layer) arrayiterator.next();
            layer.draw(spritebatch, parentAlpha);
        } while (true);
    }

    /**
     * An 800 × 480 window in map coordinates. draw moves its x to -getX() so it follows the
     * visible part: at x = -700 it covers 700 to 1500.
     */
    Rectangle cull = new Rectangle(0.0f, 0.0f, 800.0f, 480.0f);

    @Override
    public void drawChildren(SpriteBatch spritebatch, float parentAlpha) {
        // Replaces normal child drawing: layers go first, then only the levels in cacheLv,
        // smallest scale first, so the centred level ends up on top.
        drawLayers(spritebatch, parentAlpha);
        prepare();
        Actor actor;
        for (Iterator<Actor> iterator = cacheLv.iterator(); iterator.hasNext(); actor.draw(spritebatch, parentAlpha))
            actor = iterator.next();
    }

    @Override
    public void draw(SpriteBatch spritebatch, float parentAlpha) {
        // Updated before super.draw so culling uses this frame's scroll position.
        cull.x = -getX();
        super.draw(spritebatch, parentAlpha);
    }

    // 超出首尾关卡时带阻尼，最多越界 100 像素
    public float adjustMove(float x) {
        // minX is the x that centres the last level. Example with 20 levels, so minX = -2660: x =
        // 50 becomes 35, x = 200 is capped at 100, and x = -2800 becomes -2660 + 0.7 × -140 =
        // -2758.
        float minX = -((Levels.level_count() - 1) * 140.0f);
        if (x > 0.0f)
            x = Math.min(100.0f, x * 0.7f);
        else if (x < minX)
            x = Math.max(minX - 100.0f, minX + (x - minX) * 0.7f);
        return x;
    }

    public void moveToIndex(int index) {
        // Centres level index + 1 by moving to -index × 140 at 400 px per second (0.0025 s per
        // px), so a 280 px move takes 0.7 s.
        float targetX = -index * 140.0f;
        float duration = Math.abs(targetX - getX()) * 0.0025f;
        addAction(Actions.moveTo(targetX, getY(), duration, Interpolation.sine));
    }

    public void adjustFinal() {
        moveToIndex(slideToIndex());
    }

    public int slideToIndex() {
        // A drag that ends within 70 px (half a level spacing) of its start snaps back to the
        // level centred at touch down. Otherwise the map goes to the nearest level, clamped to the
        // valid range.
        if (Math.abs(getX() - initX) < 70.0f)
            return C_index;
        return MathUtils.clamp(Math.round(-getX() / 140.0f), 0, Levels.level_count() - 1);
    }

    public int toSlide(float x) {
        // Returns the nearest level index for a map x: x = -330 gives round(2.36) = 2. Values past
        // either end clamp to 0 or count - 1.
        return MathUtils.clamp(Math.round(-x / 140.0f), 0, Levels.level_count() - 1);
    }

    public void onClickSlide(int glv) {
        int index = glv - 1;
        int toSlide = toSlide(getX());
        // The level counts as centred when the map's x is within 60 px of -(index × 140). A centred
        // unlocked level is opened, a centred locked level only plays a sound, and any other level
        // is scrolled to the centre first.
        if (toSlide == index && Math.abs(getX() + lv_dx * index) < 60.0f) {
            if (glv < locked_lv)
                openSlide(glv);
            else
                S.play(3);
            return;
        } else {
            moveToIndex(index);
            return;
        }
    }

    /**
     * Stage x at touch down; move shifts the map by the finger's travel from it.
     */
    float oldx;
    int selected_lv;
    static final float lv1_x = 400.0f;
    static final float lv_dx = 140.0f;
    static final float lv_y = 240.0f;
    /**
     * The first locked level. setup caps it at count + 1, which makes every level playable.
     */
    int locked_lv;
    /**
     * Map x at touch down, the base for move and for the 70 px snap-back test.
     */
    float initX;
    /**
     * A sliding window of 30 (time in ms, stage x) pairs, oldest first. down fills it, and each
     * move drops the oldest pair.
     */
    LinkedList<Long> queue = new LinkedList<>();
    LevelScreen screen;
    /**
     * Level index centred at touch down.
     */
    int C_index;
    /**
     * Cached Ejinbi animation name, filled on the first coin burst.
     */
    String coinAnimation;
    Map<Integer, TextureRegion> darkIcons;
    SkeletonData lvCoinBoxSkeletonData;
    SpineData lvCoinBoxSpineData;
    Map<Integer, TextureRegion> lvIcons;
    Settings settings;
    TextureRegion stars[];

    public void setup(int lockedLv, int selectedLv) {
        // locked_lv must be set before addLevels, because every LevelGroup reads it while
        // building. The final setX centres the selected level: for level 4 the map moves to -420,
        // which brings level 4's x of 820 to 400.
        locked_lv = Math.min(lockedLv, Levels.level_count() + 1);
        selected_lv = selectedLv;
        addCloudLayer();
        addMidLayer();
        addBG();
        addLevels();
        setX((selectedLv - 1) * -140f);
    }

    public float calculateFactor(float x) {
        // x is a level's own position in the map, so getX() + x is where it shows. Its distance
        // from 400 is capped at 168 and eased: 84 px away gives interp(0.5) = 0.5, hence a scale
        // of about 0.809.
        float xf = getX() + x;
        return interp(Math.min(168f, Math.abs(xf - lv1_x)) / 168f);
    }

    /**
     * Orders by scaleX ascending, so smaller off-centre levels are drawn first.
     */
    final Comparator<Actor> cmp = new Comparator<Actor>() {
        @Override
        public int compare(Actor object1, Actor object2) {
            float sub = object1.getScaleX() - object2.getScaleX();
            if (sub > 0)
                return 1;
            if (sub < 0)
                return -1;
            return 0;
        }
    };

    public void move(InputEvent inputevent, float x, float y) {
        float stageX = inputevent.getStageX();
        // Follows the finger relative to touch down, with edge damping. It then drops the oldest
        // pair and pushes the newest time and x, truncated to a long, so the queue stays at 60
        // entries.
        float newX = adjustMove((stageX - oldx) + initX);
        setX(newX);
        try {
            queue.poll();
            queue.poll();
            queue.add(System.currentTimeMillis());
            queue.add((long) stageX);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return;
    }

    public boolean down(InputEvent inputevent, float x, float y) {
        // Rejects touches that hit neither a level nor the 20–480 band. Otherwise it records the
        // start state and stops any running fling or snap.
        if (hit(x, y, getTouchable() == Touchable.enabled) == null) {
            return false;
        } else {
            initX = getX();
            C_index = toSlide(initX);
            oldx = inputevent.getStageX();
            clearActions();
            queue.clear();
            // 队列中交替存放时间戳和触点 x，用于松手时计算滑动速度
            try {
                long now = System.currentTimeMillis();
                // Fills the queue with 30 copies of the start sample, so the speed is measured
                // from the touch point until real moves replace them.
                for (int i = 0; i < 30; i++) {
                    queue.add(now);
                    queue.add((long) oldx);
                }
                return true;
            } catch (Exception exception) {
                exception.printStackTrace();
                return true;
            }
        }
    }

    public void handleSlideMove() {
        try {
            int size = queue.size();
            Long[] samples = new Long[size];
            samples = queue.toArray(samples);
            // The queue alternates time and x with the oldest pair first. Index 0 and size-2 are the
            // oldest and newest times; index 1 and size-1 are the oldest and newest x.
            float distance = samples[size - 1] - samples[1];
            long elapsed = samples[size - 2] - samples[0];
            // No fling happens when the window shows no elapsed time or at most 8 px of travel;
            // the map just snaps.
            if (elapsed == 0L || Math.abs(distance) <= 8.0f) {
                adjustFinal();
                return;
            }
            // Speed is in px per second, and the throw is 0.4 s of it. Example: 300 px in 150 ms
            // gives 2000 px/s and an 800 px throw, damped by adjustMove, lasting clamp(800 ×
            // 0.0025, 0.2, 3) = 2 s. adjustFinal then snaps to a level.
            float speed = distance / (elapsed / 1000.0f);
            float targetX = adjustMove(speed * 0.4f + getX());
            addAction(Actions.sequence(Actions.moveTo(targetX, getY(), MathUtils.clamp(Math.abs(targetX - getX()) * 0.0025f, 0.2f, 3f), Interpolation.exp5Out), new Action() {
                @Override
                public boolean act(float delta) {
                    adjustFinal();
                    return true;
                }
            }));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void up(InputEvent inputevent, float x, float y) {
        // Calls move first, so the release point is both applied and recorded before the fling
        // speed is measured.
        move(inputevent, x, y);
        handleSlideMove();
    }

    // 只收集当前位置附近的关卡，并按缩放排序绘制
    public void prepare() {
        if (!dirty_draw)
            return;
        cacheLv.clear();
        // index counts whole spacings scrolled, so child index is the centred level. Near the
        // start it takes children 0 to 3, past the end every level in reverse, and otherwise child
        // index - 1, up to two before it and up to five from index on.
        int index = (int) (-getX() / 140f);
        Array array = getChildren();
        int count = Levels.level_count();
        if (index <= 0) {
            for (int i = 1; i < 5; i++)
                cacheLv.add((Actor) array.get(i - 1));

        } else if (index >= Levels.level_count()) {
            for (int j = Levels.level_count(); j >= 1; j--)
                cacheLv.add((Actor) array.get(j - 1));

        } else {
            // Example at x = -700 with 20 levels: index 5 collects children 4, 3, 2 and 5 to 9,
            // i.e. levels 3 to 10.
            cacheLv.add((Actor) array.get(index - 1));
            int k = index - 1;
            for (int l = 0; l < 2 && k >= 1; k--) {
                cacheLv.add((Actor) array.get(k - 1));
                l++;
            }

            for (int i1 = 0; i1 < 5 && index + 1 <= count; i1++) {
                cacheLv.add((Actor) array.get(index));
                index++;
            }

        }
        // Sorting here, only when something changed, keeps the per-frame draw from re-sorting.
        cacheLv.sort(cmp);
        dirty_draw = false;
    }

}
