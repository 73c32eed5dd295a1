/*
 * Drives the player's walk animation from a single held pointer. While a pointer is held, move
 * plays the looping "back" animation when the touch is right of screen x 400 or moveBack is
 * requested, and "idle" otherwise. showMoveAnimation records which one is playing, so the
 * animation is reset only when the side changes, not on every drag event. upMove releases the
 * pointer and forces idle.
 */
package com.lorlario.mvvdgr.net.robot;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.pay.SkeletonComponent;

public class ControlMove {
    int pointer;
    boolean showMoveAnimation;
    PlayerBehavior player;
    public ControlMove(){
        pointer=-1;
    }
    public void move(InputEvent event) {
        this.move(event,false);
    }
    public void move(InputEvent event,boolean moveBack){
        // Drag events arriving without an owned pointer are ignored.
        if(pointer<0)return;
        float x = event.getStageX();
        x = this.toScreenX(x);
        if(moveBack || x > 400.0F){
            if(!showMoveAnimation) {
                showMoveAnimation=true;
                SkeletonComponent sc = CharacterBehavior.getSkeletonComponent(player.getActor());
                AnimationState animationState= sc.getAnimationState();
                Skeleton skeleton = sc.getSkeleton();
                animationState.setAnimation(0, player.getSpineData().findAnimation("back"), true);
                skeleton.setToSetupPose();
            }
        }else if(showMoveAnimation){
            showMoveAnimation=false;
            SkeletonComponent sc = CharacterBehavior.getSkeletonComponent(player.getActor());
            AnimationState animationState= sc.getAnimationState();
            Skeleton skeleton = sc.getSkeleton();
            animationState.setAnimation(0, player.getSpineData().findAnimation("idle"), true);
            skeleton.setToSetupPose();
        }
    }
    public void cancelMove(){
        showMoveAnimation=false;
        pointer=-1;
    }
    // converts a stage x coordinate into a screen x relative to the camera
    public float toScreenX(float x){
        return 400.0F +(x-player.getCamera().position.x);
    }
    public boolean touchDown(InputEvent event, int pointer) {
        if(this.pointer!=-1)return false;
        this.pointer=pointer;
        // Clearing the flag first makes the first move call start "back" if the touch begins on
        // the right side.
        showMoveAnimation=false;
        this.move(event);
        return true;
    }
    public void touchDragged(InputEvent event, int pointer) {
        this.move(event);
    }
    public void touchUp(InputEvent event, int pointer) {
        this.upMove();
    }
    /**
     * Unlike cancelMove, this also switches the skeleton back to idle.
     */
    public void upMove(){
        pointer=-1;
        showMoveAnimation=false;
        SkeletonComponent sc = CharacterBehavior.getSkeletonComponent(player.getActor());
        sc.getAnimationState().setAnimation(0, player.getSpineData().findAnimation("idle"), true);
        sc.getSkeleton().setSlotsToSetupPose();
    }
}
