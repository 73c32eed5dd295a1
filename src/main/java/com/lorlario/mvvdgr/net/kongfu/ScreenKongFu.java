/*
 * Builds a level screen. setup stores the level and runs the base setup, then stacks a background,
 * a PlaygroundKongfu and a SceneUI, wires the buf list, text effect and head value, and may add a
 * tutorial. Each step relies on results from earlier ones: the UI reads the player's maximum
 * health from the playground, the buf layer and head value need the UI, and the combo counter
 * takes the text effect created just before it. On desktop, addKeyMap separately turns keys into
 * hub messages.
 */
package com.lorlario.mvvdgr.net.kongfu;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.InputUtils;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.net.CommonScreen;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.ui.BufLayer;
import com.lorlario.mvvdgr.net.ui.Bundle;
import com.lorlario.mvvdgr.net.ui.SceneUI;
import com.lorlario.mvvdgr.net.MessageChannels;

public class ScreenKongFu extends CommonScreen {
    PlaygroundKongfu playground;
    int levelId;
    SceneUI ui;
    public ScreenKongFu(BaseGame game) {
        super(game);
    }

    @Override
    public ScreenKongFu setup(int level) {
        // addSceneUI and init_buf_list both read levelId, so it is set before either of them runs.
        levelId = level;
        super.setup(level);

        ScalableAnchorActor bg = new ScalableAnchorActor(com.lorlario.mvvdgr.Utils.load_get("bgKongfu.atlas")
                .findRegion("bgKongfu"));
        bg.setPosition(0,0);
        bg.setAnchor(0,0);
        stage.addActor(bg);
        playground = new PlaygroundKongfu();
        playground.starEvaluateData = getStarEvaluateData();
        playground.setup(level);
        stage.addActor(playground);
        // This must come after the playground is created, because addSceneUI asks the playground
        // for the player's maximum health.
        addSceneUI();
        // init_buf_list passes ui to the base method, so it has to run after addSceneUI.
        init_buf_list();
        setupTextEffect(200,300,200,360);
        // setupTextEffect creates textEffect on the line above, so swapping these two lines would
        // hand the combo counter whatever textEffect held before.
        playground.comboCounter.setComboEffect(textEffect);
        trySetHeadValue();
        tryAddTutorial(level);
        return this;
    }
    public void addKeyMap(){
        // Only desktop builds get keyboard control; on any other platform no listener is added.
        if(Gdx.app.getType()!= Application.ApplicationType.Desktop)return;
        // A and D steer, SPACE is pressed and released; the numbers are hub message ids
        stage.getRoot().addListener(new InputListener(){
            // Bit 1 marks A as held and bit 2 marks D as held; each listener keeps its own copy.
            byte dir_bits;
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if(keycode == Input.Keys.A){
                    dir_bits |= 1;
                    getHub().sendMessage(null, MessageChannels.PRESS_LEFT);
                }else
                if(keycode == Input.Keys.D){
                    dir_bits |=2;
                    getHub().sendMessage(null, MessageChannels.PRESS_RIGHT);
                }else
                if(keycode == Input.Keys.SPACE){
                    getHub().sendMessage(null, MessageChannels.PRESS_FIRE);
                }
                // The inherited InputListener.keyDown returns false, so the event is not marked
                // handled and keeps propagating.
                return super.keyDown(event, keycode);
            }

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if(keycode == Input.Keys.A || keycode == Input.Keys.D ){
                    // Clears only the released key's bit, so the other key's state survives. With
                    // A and D both down, dir_bits is 3. Releasing D leaves 1, so PRESS_LEFT is
                    // sent again and the key still held takes over. Releasing A as well leaves 0,
                    // which sends RELEASE_DIRECTION.
                    dir_bits = (byte) (keycode== Input.Keys.A?dir_bits&~1:dir_bits&~2);
                    switch (dir_bits){
                        case 1:
                            getHub().sendMessage(null,MessageChannels.PRESS_LEFT);
                            break;
                        case 2:
                            getHub().sendMessage(null,MessageChannels.PRESS_RIGHT);
                            break;
                        default:
                            getHub().sendMessage(null,MessageChannels.RELEASE_DIRECTION);
                    }
                }else
                if(keycode == Input.Keys.SPACE){
                    getHub().sendMessage(null, MessageChannels.RELEASE_FIRE);
                }
                return super.keyUp(event, keycode);
            }
        });
    }
    public void addSceneUI(){
        // The same maximum health goes into the bundle under both S and s0 before ui.setup
        // receives it.
        int hp = playground.getPlayerBehavior().health.getMax();
        ui = new SceneUI(levelId);
        Bundle bundle = PlatformDC.get().getBundle();
        bundle.put("S",hp);
        bundle.put("s0",hp);
        bundle.put("flag","hpIcon");
        ui.setup(bundle);
        getUi_stage().addActor(ui);
    }
    public PlaygroundKongfu getPg() {
        return playground;
    }

    public void init_buf_list(){
        BufLayer layer = super.init_buf_list(ui, Const.getCoolingTime(levelId));
        // The base method can return null, and in that case no row layout is applied.
        if(layer ==null)return;
        layer.setRowCenter(400,80,40);
    }
    @Override
    public void render(float delta) {
        super.render(delta);
        // This runs every frame after the base render, and its return value is ignored here.
        InputUtils.isBackKeyOK();
    }

    public void trySetHeadValue(){
        TexStringActor head = ui.getObject(SceneUI.TAG_HEAD_VALUE, TexStringActor.class);
        // Leaves the UI untouched when it has no head-value object.
        if(head==null)return;
        head.setString(playground.enemyStats.info);
    }
}
