/*
 * Runs the endless-mode level picker: a layered background, a horizontal slider of six level
 * pages, back and shop buttons, and a coin counter that counts toward the stored coin total. setup
 * must run after the constructor: it clamps the start page, builds the background, loads the font
 * the pages need, builds the pages, then adds the buttons and front. Page taps reach on_click with
 * the page index, and the fixed button ids 51 and 52 lie outside the range 0 to 5 so click_button
 * can claim them first. The constructor registers this screen with LibAds, and the
 * doShowEndLesLevel callback forwards to openAt, which either slides to a page or starts its
 * level. The current slider index is saved on leaving, and the no-argument setup uses the saved
 * index to reopen on the same page.
 */
package com.lorlario.mvvdgr.net.ui;

import com.miritec.bela.AdBase;
import com.miritec.bela.IShow;
import com.miritec.bela.LibAds;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.BaseScreen;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.InputUtils;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.AnchorActor;
import com.lorlario.mvvdgr.actor.FontActor;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.PlatformUtils;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.entry.MainMenuScreen;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.TransmitGame;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MyScaleButton;

public class EndlessLevelEntry2 extends BaseScreen implements IShow {
    static final float factor = 1.1F;

    final String backAtlas = "lvBack.atlas";

    final String levelAtlas = "endless.atlas";

    final Group front = new Group();

    MyBaseButton.Clicker clicker = new MyBaseButton.Clicker() {
        @Override
        public void click(MyBaseButton button, int id) {
            on_click(button, id);
        }
    };

    Settings settings;
    BitmapFont font;

    /**
     * Tracks the number the coin label currently shows, which can lag behind the stored coin total
     * while updateCoinValue counts toward it.
     */
    long coin_number;
    TexStringActor coin_actor;
    LevelPage[] pages;
    SliderGroup levelGroup = new SliderGroup();

    /**
     * Kept well above the page indices 0 to 5, so a page index is never mistaken for a button id.
     */
    private static final int BTN_BACK = 51;
    private static final int BTN_SHOP = 52;

    public EndlessLevelEntry2 setup() {
        return setup(PlatformDC.get().last_played_endless_index());
    }

    public EndlessLevelEntry2 setup(int initIdx) {
        // Six pages exist, so any saved or passed index is kept within 0 to 5.
        initIdx = MathUtils.clamp(initIdx, 0, 5);
        addBackLayer();
        // Must come before initLevelPages, because makeFontActor uses this font for every page
        // label.
        font = PlatformDC.get().tryGetBMF("font.fnt");
        initLevelPages(initIdx);
        // front is added after initLevelPages has put levelGroup on the stage, so the buttons and
        // counters draw above the slider.
        addButtons(Utils.load_get(backAtlas));
        stage.addActor(front);
        return this;
    }

    public EndlessLevelEntry2(BaseGame game) {
        super(game);
        settings = PlatformDC.get().getSettings();
        LibAds.setInterShow(this);
    }

    public void addBackLayer() {
        TextureAtlas levelAtlas = Utils.load_get(backAtlas);
        ScalableAnchorActor bg = new ScalableAnchorActor(
                Utils.cropX(levelAtlas.findRegion("farBg"), 2));

        bg.setWidth(800);
        bg.setAnchor(0, 1);
        bg.setPosition(0, 480);

        stage.addActor(bg);

        ScalableAnchorActor midActor = new ScalableAnchorActor(levelAtlas.findRegion("midbg0"));
        stage.addActor(midActor);
        midActor.setAnchorX(0);
        midActor.setPosition(-1, 200);


        ScalableAnchorActor cloud0 = new ScalableAnchorActor(levelAtlas.findRegion("cloud0"));
        cloud0.setPosition(100 + 30, 240 + 48);
        cloud0.setAnchor(0, 0);
        cloud0.setRotation(-90);
        stage.addActor(cloud0);

        ScalableAnchorActor cloud1 = new ScalableAnchorActor(levelAtlas.findRegion("cloud1"));
        cloud1.setPosition(500, 240 + 18);
        cloud1.setAnchor(0, 0);
        cloud1.setRotation(-90);
        stage.addActor(cloud1);

        AnchorActor frontActor = new ScalableAnchorActor(levelAtlas.findRegion("lvbg0"));
        frontActor.setAnchor(0, 0);
        stage.addActor(frontActor);

        ScalableAnchorActor maskLayer = new ScalableAnchorActor(
                Utils.cropX(levelAtlas.findRegion("maskLayer"), 2));
        maskLayer.setAnchor(0, 1);
        maskLayer.setPosition(0, 480);
        maskLayer.setWidth(800);
        stage.addActor(maskLayer);

        frontActor = new ScalableAnchorActor(levelAtlas.findRegion("front"));
        stage.addActor(frontActor);
        frontActor.setAnchor(0, 0);
    }

    public void addButtons(TextureAtlas shopAtlas) {
        MyScaleButton btnBack = makeButton(shopAtlas.findRegion("btnBack"), BTN_BACK);
        MyScaleButton btnShop = makeButton(shopAtlas.findRegion("btnShop"), BTN_SHOP);
        btnShop.setScaleFactor(1.1f).setSoundID(4);
        Helper.add(front, btnBack, 50, 480 - 40);
        Helper.add(front, btnShop, 800 - 50, 480 - 40);
        // The value shown starts at the stored total, so updateCoinValue has nothing to animate
        // until the total changes.
        coin_number = settings.getCoin();
        coin_actor = addCoinValue(front, coin_number);

        LevelScreen.addStarValue(front, settings);
    }

    public TexStringActor addCoinValue(Group group, long value) {
        TextureAtlas shopAtlas = Utils.load_get("shop.atlas");
        TexStringActor actor = Helper.addCoinValue(group, shopAtlas, 700, 440);
        actor.setString(Helper.formatNumberThousandSeparator(value));
        // act returns false, so scene2d never treats the action as finished and runs it every
        // frame for as long as the label lives.
        actor.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                updateCoinValue();
                return false;
            }
        });
        return actor;
    }

    /**
     * Returns true only for the back and shop ids. Any other id, including page indices, returns
     * false so on_click handles it.
     */
    public boolean click_button(MyBaseButton actor, int id) {
        switch (id) {
            case BTN_BACK:
                onBack();
                break;
            case BTN_SHOP:
                ShopScreen shop = new ShopScreen(Utils.getBaseGame());
                com.lorlario.mvvdgr.ShopScreen.pushShop(shop.setup(false));
                break;

            default:
                return false;
        }
        return true;
    }

    @Override
    public void dispose() {
        super.dispose();
        Utils.unload(backAtlas);
        Utils.unload(levelAtlas);
    }

    @Override
    public void doShowMainFirst() {
    }

    @Override
    public void doShowMainLess() {
    }

    @Override
    public void doShowMapLayer3() {
    }

    @Override
    public void doShowMapLayer4() {
    }

    @Override
    public void doShow() {
    }

    @Override
    public void dowSShowPauseUI() {

    }

    @Override
    public void doShowEndLesLevel(MyBaseButton object, int levelIndex) {
        openAt(levelIndex);
    }

    @Override
    public void doShowGameOverUiRetry() {
    }

    @Override
    public void doShowGameOverUiNext() {

    }

    public MyScaleButton makeButton(TextureRegion region, int id) {
        MyScaleButton button = new MyScaleButton(region);
        button.setScaleFactor(1.1f).setSoundID(4);
        button.setClicker(clicker, id);
        return button;
    }

    public void onBack() {
        MainMenuScreen mainMenuScreen = new MainMenuScreen(game);
        game.setScreen(mainMenuScreen);
        mainMenuScreen.showAnimation(false);

        // Saves the centred page so the no-argument setup opens there next time.
        PlatformDC.get().last_played_endless_index(levelGroup.currentIndex());
    }

    public void on_click(MyBaseButton actor, int id) {
        if (click_button(actor, id)) return;

        // A page index starts the LibAds flow. Any other id that click_button did not claim plays
        // sound 3.
        if (id >= 0 && id < pages.length) {
            AdBase.mType = 1;
            LibAds.getBox(actor, id);
            LibAds.checkActiveGame();
        } else {
            id += pages.length;
            int glv = 0;
            System.out.printf("click locked index=%d, glv=%d\n", id, glv);
            S.play(3);
        }
    }

    /**
     * A locked centred page only plays sound 3. An unlocked one plays sound 10 and replaces this
     * screen with a TransmitGame for the page's global level.
     */
    public void openAt(int index) {
        LevelPage page = pages[index];
        // only the page currently in the center can be opened; others are scrolled to first
        if (index == levelGroup.toSlide(levelGroup.getX())) {
            if (page.locked) {
                S.play(3);
            } else {
                S.play(10);
                game.setScreen(new TransmitGame(game, page.globalLevel));
            }
        } else {
            levelGroup.moveToIndex(index);
        }
    }

    /**
     * The first playCount pages are playable and the rest are locked. The second loop continues
     * from where the first stopped, so together they fill all six slots. Each page's global level
     * is level_count() + index + 1, so page 0 is the first level after the normal levels.
     */
    public void initLevelPages(int initIdx) {
        levelGroup.setSlide(140, 240).setSlideScale(1.25f, 0.7725425f);
        TextureAtlas atlas = Utils.load_get(levelAtlas);
        int playCount = Levels.calcUnlockedEndless(settings);
        int start = Levels.level_count();
        pages = new LevelPage[6];
        int i = 0;
        for (; i < playCount; i++) {
            int glv = start + i + 1;
            int type = Levels.type(glv);

            TextureRegion playable = atlas.findRegion("endlessO" + Levels.levelTypeToName(type));

            LevelPage page = new LevelPage();
            pages[i] = page;
            page.back = new ScalableAnchorActor(playable);
            page.topLabel = new ScalableAnchorActor(atlas.findRegion("high"));
            page.topLabel.setAnchorY(0.58f);
            // A playable page shows the high image with the stored high score under it. A locked
            // page shows how many stars, from endless_star at the same index, unlock it.
            page.bottomLabel = makeFontActor(settings.getHighScore(type) + "");
            page.globalLevel = glv;
            page.index = i;
            page.locked = false;
        }

        for (; i < pages.length; i++) {
            int globalLevel = start + i + 1;
            int type = Levels.type(globalLevel);

            TextureRegion lockActor = atlas.findRegion("endlessX" + Levels.levelTypeToName(type));
            LevelPage page = new LevelPage();
            pages[i] = page;
            page.back = new ScalableAnchorActor(lockActor);
            page.topLabel = makeFontActor("GET " + Levels.endless_star[i] + " STARS");
            page.bottomLabel = makeFontActor("TO UNLOCK");
            page.globalLevel = globalLevel;
            page.index = i;
            page.locked = true;
        }

        // layout adds each page to levelGroup, so pages enter the slider in index order.
        // levelGroup.setup runs only after the group is on the stage and filled.
        for (int k = 0; k < pages.length; k++) {
            pages[k].layout();
        }
        stage.addActor(levelGroup);
        levelGroup.setup(initIdx);
    }

    public FontActor makeFontActor(String text) {
        FontActor tv = new FontActor(font, text);
        tv.setScale(0.52f);
        return tv;
    }

    public class LevelPage extends Group {
        int globalLevel;
        int index;
        ScalableAnchorActor back;
        AnchorActor topLabel;
        AnchorActor bottomLabel;
        boolean locked;

        EndlessLevelEntry2 getOuter() {
            return EndlessLevelEntry2.this;
        }

        /**
         * Treats the local origin as the page centre and answers with the page itself for any
         * point inside the 140x230 box. Children are never returned, so the page as a whole
         * receives the touch.
         */
        @Override
        public Actor hit(float x, float y, boolean touchable) {
            if(!touchable) {
                return null;
            }
            float hw = getWidth() / 2.0f;
            float hh = getHeight() / 2.0f;
            if(x>=-hw && x<=hw && y>=-hh && y<=hh) {
                return this;
            }
            return null;
        }

        public void layout() {
            setSize(140, 230);
            // Registering here, in layout, ties a page's slot in the slider to the order in which
            // layout is called.
            levelGroup.addSlide(this);
            Helper.add(this, back, 0, 0);
            Helper.add(this, topLabel, 0, -62);
            Helper.add(this, bottomLabel, 0, -88);

            addHandler();
        }

        public void addHandler() {
            addListener(new InputListener() {
                float initX, initY;

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    initX = event.getStageX();
                    initY = event.getStageY();
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    float dx = event.getStageX() - initX;
                    float dy = event.getStageY() - initY;

                    // a drag longer than 8 pixels is a slide, not a click
                    if (dx * dx + dy * dy - 8 * 8 > 0) return;
                    getOuter().on_click(null, index);
                }
            });
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // The device back key leaves the screen the same way as the back button, so the page index
        // is saved too.
        if(InputUtils.isBackKeyOK()) {
            onBack();
        }
    }

    @Override
    public void show() {
        super.show();
        PlatformUtils.showFeatureView();
        PlatformDC.get().getPlayer().playBGM(2);
    }

    /**
     * Eases the shown value a tenth of the way toward the stored total each frame. From 100 toward
     * 200 it shows 110, then 119, and so on. Once a tenth of the gap truncates to no change, as at
     * 199 toward 200 where 20 + 179.1 gives 199, it steps by one in the sign of the gap so the
     * label still reaches the exact total.
     */
    public void updateCoinValue() {
        long cv = settings.getCoin();
        long delta = (cv - coin_number);
        if (delta == 0) return;
        long newNumber = (long) (cv * 0.1f + coin_number * 0.9f);
        if (coin_number != newNumber) {
            coin_actor.setString(Helper.formatNumberThousandSeparator(newNumber));
            coin_number = newNumber;
        } else {
            coin_number += (delta / Math.abs(delta));
            coin_actor.setString(Helper.formatNumberThousandSeparator(coin_number));
        }
    }
}
