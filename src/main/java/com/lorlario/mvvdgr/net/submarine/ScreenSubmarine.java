/*
 * Builds and runs the submarine level screen. setup stores the level and lets the shared screen
 * base prepare. It then lays out the background and cloud actors, the PlaygroundSubmarine, the
 * scene UI and the desktop key bindings, and after that the buff row, text effect and tutorial.
 * The UI bundle is filled from the playground's timer and the level's GlvObj, so the playground
 * must exist before addSceneUI runs. Keys are not acted on here but turned into hub messages on
 * MessageChannels. The static helpers wrap an atlas region in a ComponentActor that carries an
 * Image component.
 */
package com.lorlario.mvvdgr.net.submarine;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.InputUtils;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.GlvObj;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.net.CommonScreen;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.Timer;
import com.lorlario.mvvdgr.net.ui.BufLayer;
import com.lorlario.mvvdgr.net.ui.Bundle;
import com.lorlario.mvvdgr.net.ui.SceneUI;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.Image;
import com.lorlario.mvvdgr.net.MessageChannels;

public class ScreenSubmarine extends CommonScreen{
    PlaygroundSubmarine pg;
    SceneUI ui;
    int level;

    public static Image buildImage(TextureAtlas atlas,String name) {
        return buildImage(atlas.findRegion(name));
    }
    /**
     * Takes a ComponentActor and an Image from Objects, attaches the Image and sets its region;
     * the Image is returned, while build below returns the actor instead.
     */
    public static Image buildImage(TextureRegion region) {
        ComponentActor ca=Objects.getCA();
        Image im=Objects.getComponent(Image.class);
        ca.addComponent(im);
        im.setRegion(region);
        return im;
    }

    public ScreenSubmarine(BaseGame game) {
        super(game);
    }

    public static ComponentActor build(TextureAtlas atlas, String name) {
        ComponentActor ca=Objects.getCA();
        Image c=Objects.getComponent(Image.class);
        ca.addComponent(c);
        c.setRegion(atlas.findRegion(name));
        return ca;
    }

    public void addKeyMap() {
        // Bindings are installed only on desktop; other platforms get no key listener from this
        // screen.
        if(Gdx.app.getType()!= Application.ApplicationType.Desktop)
            return;
        stage.getRoot().addListener(new InputListener(){
            // bit 0: A held, bit 1: D held
            byte dir_bits = 0;
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if(keycode==Keys.A) {
                    dir_bits|=0x01;
                    getHub().sendMessage(null, MessageChannels.PRESS_LEFT);
                } else if(keycode==Keys.D) {
                    dir_bits|=0x02;
                    getHub().sendMessage(null, MessageChannels.PRESS_RIGHT);
                } else if(keycode==Keys.SPACE) {
                    getHub().sendMessage(null, MessageChannels.PRESS_FIRE);
                }
                // Only reports to the hub; the plain InputListener result is passed on, so the
                // event is not marked as handled here.
                return super.keyDown(event, keycode);
            }
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if(keycode==Keys.A||keycode==Keys.D) {
                    // Clears the released key's bit, and the switch then resends the direction
                    // still held. Example: with A and D both down the bits are 0x03; releasing D
                    // leaves 0x01 and PRESS_LEFT is sent again, and releasing A after that leaves
                    // 0 and sends RELEASE_DIRECTION.
                    dir_bits = (byte) (keycode==Keys.A?dir_bits&(~0x01):dir_bits&(~0x02));
                    switch (dir_bits) {
                        case 0x01:
                            getHub().sendMessage(null, MessageChannels.PRESS_LEFT);
                            break;
                        case 0x02:
                            getHub().sendMessage(null, MessageChannels.PRESS_RIGHT);
                            break;
                        default:
                            getHub().sendMessage(null, MessageChannels.RELEASE_DIRECTION);
                            break;
                    }
                }else if(keycode==Keys.SPACE) {
                    getHub().sendMessage(null, MessageChannels.RELEASE_FIRE);
                }
                return super.keyUp(event, keycode);
            }
        });
    }

    public void addSceneUI(){
        GlvObj glvObj=PlatformDC.get().csv().getGlvObj(level);
        Bundle arg=PlatformDC.get().getBundle();

        PlayerBehavior entity=pg.getPlayer().getComponentByType(PlayerBehavior.class);
        // Reads the timer from pg, so this method fails if init2 has not created the playground
        // yet.
        Timer timer=pg.timer;
        // The duration is truncated to int and given under both S and s0, while the Timer object
        // itself goes in as timerObj.
        int cd_time=(int) timer.getDuration();
        arg.put("S", cd_time);
        arg.put("s0",   cd_time);
        arg.put("flag",  "timerIcon");
        final int target_num = glvObj.getInt("target",1);
        arg.put("scoreTarget", target_num);
        arg.put("bulletN", glvObj.getInt("maxBulletN",5));
        arg.putObject("timerObj", timer);
        ui=new SceneUI(level);
        getUi_stage().addActor(ui.setup(arg));
    }

    public PlaygroundSubmarine getPg() {
        return pg;
    }

    public SceneUI getUi() {
        return ui;
    }

    public void init2(){
        TextureAtlas atlas = Utils.load_get("bgSubmarine.atlas");
        // Added first so it draws beneath every later actor, since scene2d draws children in the
        // order they were added.
        ScalableAnchorActor bg = new ScalableAnchorActor(atlas.findRegion("bgSubmarine"));
        bg.setAnchor(0, 0);
        stage.addActor(bg);

        TextureAtlas subAtlas = Utils.load_get("submarine.atlas");
        ScalableAnchorActor yun = new ScalableAnchorActor(subAtlas.findRegion("yun"));
        yun.setPosition(500, 400);
        stage.addActor(yun);
        
        ScalableAnchorActor yun2 = new ScalableAnchorActor(subAtlas.findRegion("yun2"));
        yun2.setPosition(100, 400);
        stage.addActor(yun2);
        
        // pg.setup reads level, so setup must assign level before init2 runs.
        pg = new PlaygroundSubmarine(getOrthoCamera()).setup(level);
        pg.starEvaluateData = this.getStarEvaluateData();
        stage.addActor(pg);

        // addSceneUI reads pg.timer, so it has to come after the playground is created.
        addSceneUI();
        addKeyMap();

    }

    public void init_buf_list() {
        BufLayer bf=super.init_buf_list(ui,Const.getCoolingTime(level));
        if(bf==null)return;
        // The row start moves right by 80 for each buff below three: 3 buffs start at 425, 2 at
        // 505 and 1 at 585.
        bf.setRow2(425f+(3-bf.getBufNumber())*80f, 80f, 40f);
    }



    @Override
    public ScreenSubmarine setup(int level){
        this.level = level;
        super.setup(level);
        init2();
        // Needs ui, which init2 creates, so it must follow init2.
        init_buf_list();
        setupTextEffect(175, 300,  300, 200);
        tryAddTutorial(level);
        return this;
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        InputUtils.isBackKeyOK();
    }
}
