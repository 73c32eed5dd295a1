/*
 * Shows a banner from its own atlas. init loads the atlas and adds a 360x120 nine-patch frame with
 * a sprite above it. show drops the banner in from the top edge, holds it, slides it up and then
 * removes it and unloads the atlas. playEndless switches the game to a new screen and unloads the
 * atlas on that screen's first stage act. showDebug only positions the banner.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.Disposable;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.MyNinePatch;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.NinePatchActor;

public class UnlockPanel extends Group implements Disposable{
    final String atlas = "unlock.atlas";
    public UnlockPanel(){
        init();
    }
    public void init(){
        TextureAtlas at = Utils.load_get(atlas);
        // The nine-patch borders and anchor come from these four and two numbers. The frame is
        // sized after the actor is made.
        MyNinePatch ninep = new MyNinePatch(at.findRegion("unlockBoarder"),24,24,4,32);
        NinePatchActor npa = new NinePatchActor(ninep);
        npa.setSize(360,120);
        ninep.setAnchor(0.5f,0);
        addActor(npa);

        Helper.add(this, UI.makeSprite(at,"unlockMessage"), 0,50);

    }

    public void show(){
        setPosition(400,480);
        // Bounces down 50 px from y=480 to 430 in 0.5 s. It waits 3 s, moves up 70 px to y=500,
        // and only then removes itself and unloads the atlas.
        MoveToAction mta = Actions.moveTo(400,430,0.5f, Interpolation.bounce);
        MoveByAction mba = Actions.moveBy(0,70,0.5f, Interpolation.bounceIn);
        addAction(Actions.sequence(mta,Actions.delay(3),mba,new Action(){
            @Override
            public boolean act(float delta) {
                remove();
                dispose();
                return true;
            }
        }));
    }
    public void playEndless(){
        BaseGame game = Utils.getBaseGame();
        EndlessLevelEntry2 ele = new EndlessLevelEntry2(game);
        // Sets up the new screen before switching to it. Unloading waits until that screen's stage
        // runs its first action.
        ele.setup();
        game.setScreen(ele);
        ele.getStage().addAction(new Action() {
            @Override
            public boolean act(float delta) {
                dispose();
                return true;
            }
        });
    }
    public void showDebug(){
        setPosition(400,420);
    }

    @Override
    public void dispose() {
        // Unloads the atlas by name, so any sprite built from it here loses its textures after
        // this call.
        Utils.unload(atlas);
    }
}
