/*
 * Builds the airplane minigame screen: setup stores the level, runs the base setup, then adds the
 * background, the playground with its player, the scene UI, the buff list, a text effect, the head
 * value and a possible tutorial. The order matters because initUI reads the playground's player
 * and base health, and the buff list and head value read the UI built before them.
 */
package com.lorlario.mvvdgr.net.airplane;

import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.InputUtils;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.AnchorActor;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.net.CommonScreen;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.ui.BufLayer;
import com.lorlario.mvvdgr.net.ui.Bundle;
import com.lorlario.mvvdgr.net.ui.SceneUI;

/**
 * 飞机小游戏
 */
public class ScreenAir extends CommonScreen {
    PlaygroundAir pg;
    SceneUI ui;
    int glv;

    public ScreenAir(BaseGame game) {
        super(game);
    }
    @Override
    public ScreenAir setup(int level) {
        glv = level;
        super.setup(level);
        initBg();
        initRoles();
        initUI();
        init_buf_list();
        setupTextEffect(175, 400, 200, 360);
        trySetHeadValue();
        tryAddTutorial(level);
        return this;
    }
    public PlaygroundAir getPg() {
        return pg;
    }
    public void initBg() {
        AnchorActor bg = new ScalableAnchorActor(Utils.load_get("bgAir.atlas").findRegion("bgAir"));
        bg.setAnchor(0, 0);
        stage.addActor(bg);
    }
    public void initRoles() {
        pg = new PlaygroundAir(getOrthoCamera());
        // Star evaluation data is assigned before setup builds the playground.
        pg.starEvaluateData = getStarEvaluateData();
        stage.addActor(pg.setup(glv));
    }
    public void initUI() {
        PlayerBehavior player = pg.playerBehavior;
        ui = new SceneUI(glv);
        Bundle bundle = PlatformDC.get().getBundle();
        // Bundle keys S and s0 both carry the base's max health for the UI.
        int maxHealth = pg.baseHealth.getMax();
        bundle.put("S", maxHealth);
        bundle.put("flag", "flag");
        bundle.put("s0", maxHealth);
        // heightAlpha is stored in thousandths: 500 becomes 0.5, and an absent key gives 0.
        player.init_Y_by_alpha(bundle.get("heightAlpha", 0) / 1000f);

        getUi_stage().addActor(ui.setup(bundle));
    }
    public void init_buf_list() {
        BufLayer bufLayer = super.init_buf_list(ui, Const.getCoolingTime(glv));
        // A null layer means the base created none, so no row layout is applied.
        if(bufLayer == null) return;
        bufLayer.setRowCenter(400,80,40);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        InputUtils.isBackKeyOK();
    }
    public void trySetHeadValue() {
        TexStringActor pid = ui.getObject(SceneUI.TAG_HEAD_VALUE, TexStringActor.class);
        // Levels whose UI has no head-value actor skip this step.
        if(pid == null) return;
        pid.setString(pg.enemyStats.info);
    }
}
