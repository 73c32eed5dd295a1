/*
 * Builds a screen that lists the five endless level types as buttons over a layered 800x480
 * background, with back and shop buttons and the player's coin total. The constructor loads the
 * level atlas and reads the settings. setup then stacks the background on the stage, creates one
 * Level per entry of order with its saved high score, arranges them in two centred rows inside
 * front, and adds front last so it draws above the background. Button clicks reach on_click
 * through the shared clicker by id. Clicking a Level looks up that type's endless level and opens
 * a PrepareLvUI for it on the same stage.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.BaseScreen;
import com.lorlario.mvvdgr.Helper;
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
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MyScaleButton;
import com.lorlario.mvvdgr.ui.button.MySimpleButton;

@Deprecated
public class EndlessLevelEntry extends BaseScreen {
    static final float factor = 1.1F;
    final String atlas = "lv2.atlas";
    final Group front = new Group();
    TextureAtlas levelAtlas;
    /**
     * Shared by every button built in makeButton, so a button's id alone decides what on_click
     * does.
     */
    MyBaseButton.Clicker clicker = new MyBaseButton.Clicker() {
        @Override
        public void click(MyBaseButton button, int id) {
            on_click(button, id);
        }
    };
    // level types in display order
    final byte[] order = {0, 1, 3, 4, 2};
    Settings settings;
    private static final int BTN_BACK = 1;
    private static final int BTN_SHOP = 2;

    public EndlessLevelEntry(BaseGame game) {
        super(game);
        settings = PlatformDC.get().getSettings();
        // Kept loaded for the screen's lifetime and released in dispose.
        levelAtlas = Utils.load_get(atlas);
    }

    /**
     * Actors are added back to front, so each later layer draws over the earlier ones. Anchor (0,
     * 1) placed at y 480 pins the top edge of the far background and of the mask to the top of the
     * 480-high stage, stretched to the full 800 width.
     */
    public void addBackLayer() {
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
        cloud0.setPosition(100, 240 + 158);
        cloud0.setAnchor(0, 0);
        stage.addActor(cloud0);

        ScalableAnchorActor cloud1 = new ScalableAnchorActor(levelAtlas.findRegion("cloud1"));
        cloud1.setPosition(500, 240 + 148);
        cloud1.setAnchor(0, 0);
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
        // Back sits 50 px in from the left and shop 50 px in from the right, both 40 px below the
        // top edge.
        Helper.add(front, btnBack, 50, 480 - 40);
        Helper.add(front, btnShop, 800 - 50, 480 - 40);
        addCoinValue(front, settings.getCoin());
    }

    @Override
    public void dispose() {
        super.dispose();
        Utils.unload(atlas);
    }

    /**
     * The icon region name is built from the type's name, and the high score is read once here, so
     * the label shows the score at the time the screen was built.
     */
    public Level make(TextureAtlas atlas, int type) {
        Level level = new Level(atlas.findRegion("eIcon" + Levels.levelTypeToName(type)));
        level.type = type;
        level.board = atlas.findRegion("board");
        level.score = settings.getHighScore(type);

        FontActor high = new FontActor(PlatformDC.get().tryGetBMF("font.fnt"),"" + level.score);
        high.setScale(0.5f);
        high.setColor(0.85882354f, 0.6901961f, 0.36078432f, 1);

        level.high = high;
        level.setSoundID(4);
        return level;
    }

    public MyScaleButton makeButton(TextureRegion region, int id) {
        MyScaleButton button = new MyScaleButton(region);
        button.setScaleFactor(1.1f).setSoundID(4);
        button.setClicker(clicker, id);
        return button;
    }

    /**
     * Static so it needs no screen instance. It loads the shop atlas itself and places the value
     * at (700, 440), near the shop button.
     */
    public static TexStringActor addCoinValue(Group group, long value) {
        TextureAtlas shopAtlas = Utils.load_get("shop.atlas");
        TexStringActor actor = Helper.addCoinValue(group, shopAtlas, 700, 440);
        actor.setString(Helper.formatNumberThousandSeparator(value));
        return actor;
    }

    /**
     * The new main menu is made current first and then told to animate.
     */
    public void onBack() {
        MainMenuScreen mainMenuScreen = new MainMenuScreen(game);
        game.setScreen(mainMenuScreen);
        mainMenuScreen.showAnimation(false);
    }
    public void on_click(MyBaseButton actor, int id) {
        switch (id) {
            case BTN_BACK:
                onBack();
                break;

            // The shop is pushed on top rather than replacing this screen.
            case BTN_SHOP:
                ShopScreen shop = new ShopScreen(Utils.getBaseGame());
                com.lorlario.mvvdgr.ShopScreen.pushShop(shop.setup(false));
                break;
        }
    }

    /**
     * The first three entries of order go in the upper row at y 330 and the last two in the lower
     * row at y 140, all inside front. front is added to the stage after the background, so the
     * buttons stay on top.
     */
    public void setup() {
        addBackLayer();
        TextureAtlas levelAtlas = Utils.load_get("lv2.atlas");
        Level[] actors = new Level[order.length];

        for (int i = 0; i < actors.length; i++) {
            actors[i] = make(levelAtlas, order[i]);
        }

        Helper.addRowCenter(front, 400, 170, 480 - 150,
                actors[0], actors[1], actors[2]);

        Helper.addRowCenter(front, 400, 170, 480 - 340,
                actors[3], actors[4]);

        addButtons(levelAtlas);

        stage.addActor(front);
    }

    @Override
    public void show() {
        super.show();
        PlatformUtils.showFeatureView();
        PlatformDC.get().getPlayer().playBGM(2);
    }

    /**
     * A level-type button that carries its own board image and high-score label. The label is
     * positioned in act and drawn in draw by the button itself, not added to any group here.
     */
    public static class Level extends MySimpleButton {

        FontActor high;
        TextureRegion board;
        long score;
        int type;

        /**
         * Throws when Levels has no endless level for the type, that is, when getEndlessGLV
         * returns -1. The panel is added to this button's stage, so the button must already be on
         * a stage.
         */
        public void click_lv(int type) {
            Utils.getBaseGame();
            int glv = Levels.getEndlessGLV(type);
            if(glv==-1) {
                throw new IllegalArgumentException("no endless lv for type=" + type);
            }
            PrepareLvUI prepareLvUI = new PrepareLvUI();
            prepareLvUI.setup(glv);
            getStage().addActor(prepareLvUI);
        }
        public Level(TextureRegion region) {
            super(region);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // The label sits just under the icon. For an icon 100 px high at y 300 it is placed at
            // y 300 - 50 - 2 = 248. The half height uses integer division, so a 101 px icon also
            // gives 50.
            float y = getY() - region.getRegionHeight() / 2 - 2;
            high.setPosition(getX(), y);
        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            float x = getX();
            float y = getY();
            // The board is centred horizontally on the button. With a 40 px board and a 100 px
            // icon, (40 + 100) / 2 - 5 = 65, so the board is drawn 65 px below the button's y.
            x -= board.getRegionWidth() / 2.0f;
            y -= (board.getRegionHeight() + region.getRegionHeight()) / 2 - 5;
            batch.draw(board, x, y);

            // Drawn after the board so the score text appears over it.
            high.draw(batch, parentAlpha);
        }
        @Override
        public void onClick() {
            click_lv(type);
        }
    }
}
