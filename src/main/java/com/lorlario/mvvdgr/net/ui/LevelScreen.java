/*
 * Shows the level-select screen. The constructor calls init, which builds the far background, a
 * front group of decorations, back and shop buttons, and star and coin counters. setup then adds a
 * MapLayer4 for the unlocked and selected levels and places it beneath the front group. Each
 * frame, render checks the back key. Leaving the screen records the map's current index plus one
 * as the last played level. The coin label holds a never-ending action that eases its shown number
 * toward the stored balance.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.InputUtils;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.AnchorActor;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.PlatformUtils;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.entry.MainMenuScreen;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MyScaleButton;

public class LevelScreen extends StickScreen {
    /**
     * Tokens passed to setClicker in make and dispatched by on_click.
     */
    private static final int BTN_BACK = 1;
    private static final int BTN_SHOP = 2;

    Settings settings;
    TexStringActor coinValue;
    /**
     * The balance currently shown, which can lag behind settings.getCoin() while the label counts.
     */
    long coin_number;
    MapLayer4 layer;
    final Group front = new Group();

    @Override
    public LevelScreen setup(int last_played_glv) {
        // The unlocked count is capped at level_count + 1. With 30 levels and getLockedLv of 45 it
        // is 31. A non-positive last level selects unlocked - 1 (30), while any other value is
        // clamped into 1..30.
        int unlocked = Math.min(Levels.level_count() + 1, settings.getLockedLv());
        int selected;
        if(last_played_glv <= 0) {
            selected = unlocked - 1;
        }else {
            selected = wrap_selected_lv(last_played_glv);
        }
        MapLayer4 layer = new MapLayer4(this);
        layer.setup(unlocked, selected);
        // addActorBefore places layer ahead of front in the root's children, so front, added
        // earlier in init, draws over the map.
        stage.getRoot().addActorBefore(front, layer);
        this.layer = layer;
        return this;
    }


    private int wrap_selected_lv(int lv) {
        return MathUtils.clamp(lv, 1, Levels.level_count());
    }

    @Override
    public void show() {
        super.show();
        PlatformUtils.showFeatureView();
        PlatformDC.get().getPlayer().playBGM(2);
    }

    /**
     * Field initializers run before the constructor body calls init, so clicker is already set
     * when make attaches it to the buttons.
     */
    MyBaseButton.Clicker clicker =new MyBaseButton.Clicker() {
        @Override
        public void click(MyBaseButton button, int token) {
            on_click(button, token);
        }
    };

    public LevelScreen(BaseGame baseGame) {
        super(baseGame);
        init();
    }

    /**
     * Places the coin counter at (700, 440) and formats the value with thousand separators.
     */
    public static TexStringActor addCoinValue(Group group, long value) {
        TexStringActor test = Helper.addCoinValue(group, Utils.load_get("shop.atlas"), 700, 440);
        test.setString(Helper.formatNumberThousandSeparator(value));
        return test;
    }

    public static void addStarValue(Group group, Settings settings) {
        int ts = settings.getTotalStar();
        // Three stars per level. With 30 levels and 45 stars earned the label reads "45/90".
        int maxTS = Levels.level_count() * 3;
        TexStringActor first = Helper.addIconValue(group, Utils.load_get("shop.atlas"), "starO", 460, 440, 1);
        first.setString(Helper.formatNumberThousandSeparator(ts)+"/"+Helper.formatNumberThousandSeparator(maxTS));
    }

    public void addButtons(TextureAtlas atlas) {
        MyScaleButton btnBack = make(atlas.findRegion("btnBack"), BTN_BACK);

        MyScaleButton btnShop = make(atlas.findRegion("btnShop"), BTN_SHOP);
        btnShop.setScaleFactor(1.1f).setSoundID(4);

        Helper.add(front, btnBack, 50, 440);
        Helper.add(front, btnShop, 750, 440);

        addStarValue(front, settings);
        coin_number = settings.getCoin();
        coinValue = addCoinValue(front, coin_number);
        // The action always returns false, so it never completes. It calls updateCoinValue every
        // frame while the label is on stage.
        coinValue.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                updateCoinValue();
                return false;
            }
        });
    }

    static final float factor = 1.1f;

    public MyScaleButton make(TextureRegion region, int x) {
        MyScaleButton btnBack = new MyScaleButton(region);
        btnBack.setScaleFactor(factor).setSoundID(4);
        btnBack.setClicker(clicker, x);
        return btnBack;
    }

    // Eases the displayed coin count toward the actual value, stepping by one once the easing stalls.
    public void updateCoinValue() {
        long cn = settings.getCoin();
        long dif = cn - coin_number;
        if(dif == 0) {
            return ;
        }

        // Moves 10% of the gap each call. With cn 1000 and 0 shown, the display reaches 100. Near
        // the end, at 995 shown, 995.5 truncates back to 995, so the else branch steps by exactly
        // one.
        long newV = (long) (cn * 0.1f + coin_number * 0.9f);
        if(coin_number != newV) {
            coinValue.setString(Helper.formatNumberThousandSeparator(newV));
            coin_number = newV;
        }else {
            // Reduces dif to +1 or -1, so a falling balance also counts down. dif is never zero
            // here because of the early return.
            dif = dif / Math.abs(dif);
            coin_number += dif;
            coinValue.setString(Helper.formatNumberThousandSeparator(coin_number));
        }
    }

    /**
     * Front children are added bottom to top: the top mask strip anchored at the screen's top
     * edge, the front art, the decoration, then the roadmap at x 750. The buttons and counters
     * come last, so they draw above the art.
     */
    public void addFrontLayer(TextureAtlas atlas) {
        ScalableAnchorActor maskStrip = new ScalableAnchorActor(
                Utils.cropX(
                        atlas.findRegion("maskLayer")
                        , 2));

        maskStrip.setAnchor(0, 1);
        maskStrip.setPosition(0, 480);
        maskStrip.setWidth(800);
        front.addActor(maskStrip);

        AnchorActor frontActor = new ScalableAnchorActor(
                atlas.findRegion("front"));
        front.addActor(frontActor);
        frontActor.setAnchor(0, 0);

        AnchorActor decoration = new ScalableAnchorActor(
                atlas.findRegion("dec0"));
        decoration.setAnchor(0, 0);
        front.addActor(decoration);

        ScalableAnchorActor grail =
            new ScalableAnchorActor(
                atlas.findRegion("roadmap"));
        grail.setAnchorY(0);
        grail.setPosition(750, 0);
        front.addActor(grail);

        stage.addActor(front);
        addButtons(Utils.load_get("lv.atlas"));
    }

    /**
     * The background goes onto the stage before addFrontLayer adds front, so it stays behind
     * everything else.
     */
    public void init() {
        settings = PlatformDC.get().getSettings();
        TextureAtlas atlas = Utils.load_get("lvBack.atlas");

        ScalableAnchorActor actor = new ScalableAnchorActor(
                Utils.cropX(atlas.findRegion("farBg"), 2)) ;

        actor.setWidth(800);
        actor.setAnchor(0, 1);
        actor.setPosition(0, 480);
        stage.addActor(actor);

        addFrontLayer(atlas);
    }

    public void addTotalStarNumber(Group group) {
        settings.getTotalStar();
    }

    @Override
    public void dispose() {
        // Unloads the two atlases this screen loaded by name.
        super.dispose();
        Utils.unload("lv.atlas");
        Utils.unload("lvBack.atlas");
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        if(InputUtils.isBackKeyOK()) {
            onBack();
        }
    }

    /**
     * Depends on setup having assigned layer before back is pressed.
     */
    public void onBack() {
        MainMenuScreen mms = new MainMenuScreen(game);
        game.setScreen(mms);
        mms.showAnimation(false);
        PlatformDC.get().last_played_glv(layer.slideToIndex() + 1);
    }

    /**
     * Tokens other than the two button constants are ignored.
     */
    public void on_click(MyBaseButton button, int token) {
        switch (token) {
            case BTN_BACK: {
                onBack();
                break;
            }

            case BTN_SHOP: {
                // The unqualified ShopScreen is this package's class, while pushShop is called on
                // the ShopScreen in com.lorlario.mvvdgr.
                com.lorlario.mvvdgr.ShopScreen.pushShop(new ShopScreen(Utils.getBaseGame()).setup(false));
                break;
            }
        }
    }

}
