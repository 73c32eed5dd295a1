/*
 * Level-selection screen. The constructor reads the platform settings and puts a trimmed
 * background on the world stage. setup then clamps the requested level, builds a MapLayer with the
 * unlock limit and the chosen level, and adds a non-touchable front mask and a SelectUI to the UI
 * stage. Map taps come back through on_map_select, which forwards the new level to the UI, and the
 * back key, polled in render, leads to the main menu. setup depends on settings, which init sets
 * during construction.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.InputUtils;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.PlatformUtils;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.entry.MainMenuScreen;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.StickScreen;

@Deprecated
public class SelectLevelScreen extends StickScreen {
    @Override
    public SelectLevelScreen setup(int selected_lv) {
        int allow_lv = Levels.level_count();
        int unlock_lv = settings.getLockedLv();

        // Caps the unlock level at one past the last level, e.g. with 20 levels a stored 25
        // becomes 21.
        unlock_lv = Math.min(allow_lv + 1, unlock_lv);
        // Clamps into 1..level_count, so with 20 levels 0 becomes 1 and 30 becomes 20.
        selected_lv = wrap_selected_lv(selected_lv);

        current_selected_lv = selected_lv;
        mapLayer = new MapLayer(this);
        mapLayer.setup(unlock_lv, selected_lv);
        stage.addActor(mapLayer);

        // Added before the UI, so the SelectUI added next draws above the mask.
        addFrontMask();

        ui = new SelectUI(this, current_selected_lv);
        ui.setup();
        getUi_stage().addActor(ui);

        return this;
    }

    public SelectLevelScreen(BaseGame baseGame) {
        super(baseGame);
        init();
    }

    private int wrap_selected_lv(int selected_lv) {
        return MathUtils.clamp(selected_lv, 1, Levels.level_count());
    }

    public void addBackLayer() {
        TextureRegion img = Utils.load_get("lv.atlas").findRegion("farBg");
        // Cuts 2 pixels off the left and right edges, e.g. an 804-pixel-wide region becomes 800
        // wide.
        img = new TextureRegion(img, 2, 0, img.getRegionWidth() - 4, img.getRegionHeight());
        ScalableAnchorActor actor = new ScalableAnchorActor(img);
        actor.setWidth(800);
        actor.setAnchor(0, 1);
        actor.setPosition(0, 480);
        stage.addActor(actor);
    }

    public void addFrontMask() {
        TextureRegion img = Utils.load_get("lv.atlas").findRegion("nearBg");
        ScalableAnchorActor actor = new ScalableAnchorActor(img);
        actor.setAnchor(0, 0);
        actor.setPosition(0, 0);
        // With touch disabled, hit tests skip the mask, so it never blocks taps.
        actor.setTouchable(Touchable.disabled);
        getUi_stage().addActor(actor);
    }

    public void applyPropPolicy(int selected_lv) {
        ui.on_select_lv(selected_lv);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Releases the atlas that the back layer, the front mask and SelectUI load.
        Utils.unload("lv.atlas");
    }

    public void init() {
        Settings settings = PlatformDC.get().getSettings();
        this.settings = settings;
        addBackLayer();
    }

    public void onBack() {
        MainMenuScreen mms = new MainMenuScreen(game);
        game.setScreen(mms);
        // Called after setScreen, so the menu is already the active screen when its animation
        // starts.
        mms.showAnimation(false);
    }

    @Override
    public void onEnter() {
        super.onEnter();
    }

    public void on_map_select(int lv) {
        // Repeated taps on the current level return early, so the UI is not re-notified and the
        // sound does not replay.
        if (this.current_selected_lv == lv) return;

        this.current_selected_lv = lv;
        ui.on_select_lv(lv);
        S.play(35);
    }

    @Override
    public void render(float deltaTime) {
        super.render(deltaTime);

        if (InputUtils.isBackKeyOK()) {
            onBack();
        }
    }

    @Override
    public void show() {
        super.show();
        PlatformUtils.showFeatureView();
        PlatformDC.get().getPlayer().playBGM(2);
    }

    MapLayer mapLayer;
    Settings settings;
    int current_selected_lv;
    SelectUI ui;
}
