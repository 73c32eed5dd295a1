/*
 * Game screen for the tower mode. setup builds the background layers, the PlaygroundTower with its
 * player, the scene UI and buff list, then the text effect and tutorial. The order matters:
 * initNewSceneUI reads the player's health from the tower created in initRoles, and init_buf_list
 * and trySetHeadValue both need sui. Coin fly-to targets follow the UI coin icon, and shake adds
 * looping random jitter to the three background layers.
 */
package com.lorlario.mvvdgr.net.tower;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.InputUtils;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.action.RandomAction;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.net.CommonScreen;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.ui.BufLayer;
import com.lorlario.mvvdgr.net.ui.Bundle;
import com.lorlario.mvvdgr.net.ui.SceneUI;

public class ScreenTower extends CommonScreen{
    public ScreenTower(BaseGame b) {
        super(b);
    }
    /**
     * Background layers created in initBg; shake needs them to exist.
     */
    ScalableAnchorActor bg1, bg2, bg3;

    @Override
    public float dest_coin_x() {
        return sui.getCoinIcon().getX();
    }

    @Override
    public float dest_coin_y() {
        return sui.getCoinIcon().getY();
    }

    @Override
    public void dispose() {
        Utils.unload("bgtower.atlas");
        super.dispose();
    }

    /**
     * Each layer gets its own RandomRectAction repeated forever (count -1), with bg2 given the
     * largest first two arguments.
     */
    public void shake() {
        RandomAction.RandomRectAction r1 = new RandomAction.RandomRectAction(1.0f, 1.0f, 0.3f);
        RandomAction.RandomRectAction r2 = new RandomAction.RandomRectAction(1.6f, 1.2800001f, 0.3f);
        RandomAction.RandomRectAction r3 = new RandomAction.RandomRectAction(0.6f, 0.6f, 0.3f);
        bg1.addAction(Actions.repeat(-1, r1));
        bg2.addAction(Actions.repeat(-1, r2));
        bg3.addAction(Actions.repeat(-1, r3));
    }
    @Override
    public ScreenTower setup(int id) {
        // glv is stored before super.setup and the init steps, which read it.
        glv = id;
        super.setup(id);
        initBg();
        initRoles();
        initNewSceneUI();
        init_buf_list();
        //刷新生命盾
        trySetHeadValue();
        setupTextEffect(175, 345, 70, 300);
        tower.comboCounter.setComboEffect(textEffect);
        tryAddTutorial(glv);
        return this;
    }
    /**
     * Shows the tower's es.info text in the head value label, doing nothing when the UI has no
     * such label.
     */
    public void trySetHeadValue() {
        TexStringActor sactor = sui.getObject(SceneUI.TAG_HEAD_VALUE, TexStringActor.class);
        if (sactor == null) return;
        sactor.setString(tower.es.info);
    }

    int glv;
    PlaygroundTower tower;

    public void initBg() {
        TextureAtlas atlas = Utils.load_get("ge.atlas");
        TextureRegion cc = atlas.findRegion("bg1");
        // Region trimmed by 2 pixels on each side, widened to 802 and placed at x -1 so it
        // overhangs 0–800 by one unit each side, anchored at its top-left to y 480.
        ScalableAnchorActor sa = new ScalableAnchorActor(
                new TextureRegion(cc, 2, 0, cc.getRegionWidth() - 4, cc.getRegionHeight()));
        sa.setWidth(800 + 2);
        sa.setAnchor(0.0f, 1.0f);
        sa.setPosition(-1.0f, 480.0f);
        stage.addActor(sa);
        {
            bg1 = new ScalableAnchorActor(atlas.findRegion("beijing1"));
            bg2 = new ScalableAnchorActor(atlas.findRegion("beijing2"));
            bg3 = new ScalableAnchorActor(atlas.findRegion("beijing3"));

            stage.addActor(bg1);
            stage.addActor(bg2);
            stage.addActor(bg3);

            bg1.setPosition(400.0f, 271.0f);
            bg2.setPosition(400.0f, 271.0f - 73);
            bg3.setPosition(400.0f, 0 + bg3.getHeight()/2);
            bg1.setScale(1.05f);
            bg2.setScale(1.05f);
            bg3.setScale(1.05f);
            // Every background actor ignores touches, so stage hit testing passes through them.
            Touchable disabled = Touchable.disabled;
            sa.setTouchable(disabled);
            bg1.setTouchable(disabled);
            bg2.setTouchable(disabled);
            bg3.setTouchable(disabled);
        }
    }

    SceneUI sui;
    /**
     * Seeds the UI bundle with the player's max health for S and s0 and an hpIcon flag; tower must
     * already exist.
     */
    public void initNewSceneUI() {
        PlatformDC.get().csv();
        PlayerBehavior player = tower.getPlayer();
        sui = new SceneUI(glv);
        Bundle bd = PlatformDC.get().getBundle();
        bd.put("S", player.health.getMax());
        bd.put("s0", player.health.getMax());
        bd.put("flag", "hpIcon");
        sui.setup(bd);
        getUi_stage().addActor(sui);
    }

    public void initRoles() {
        // Creates the playground, gives it the star data and level, and adds it to the stage;
        // initNewSceneUI depends on it.
        tower = new PlaygroundTower();
        tower.starEvaluateData = getStarEvaluateData();
        tower.setup(glv);
        stage.addActor(tower);
    }

    public void init_buf_list() {
        // Returns early when the base creates no buff layer; otherwise rows are centered at x 400.
        BufLayer blayer = super.init_buf_list(sui, Const.getCoolingTime(glv));
        if (blayer == null) return ;
        blayer.setRowCenter(400, 80, 40);
    }

    @Override
    public void render(float dt) {
        super.render(dt);
        InputUtils.isBackKeyOK();
    }
}
