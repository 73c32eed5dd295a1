/*
 * Turns a single-pointer drag into an aim-and-shoot gesture for the player's gun. touchDown claims
 * a free pointer and calls initDownAngle, which plays the gather animation, shows the path actor
 * and records the start point, with x in camera-relative screen space and y in stage space.
 * touchDragged then rewrites player.gunRotate and player.bullet_speed from the offset to that
 * start point. touchUp fires only for a long enough drag that fire_emit allows, then cancelFire
 * hides the path and frees the pointer. player must be set before any touch method runs.
 */
package com.lorlario.mvvdgr.net.robot;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.net.CharacterData;
import com.lorlario.mvvdgr.net.EmitterSimulator2;
import com.lorlario.mvvdgr.pay.SkeletonComponent;

public class ControlFire {
    /**
     * Id of the pointer owning the gesture, or -1 when none does; touchDown refuses other pointers
     * while it is set.
     */
    int pointer;
    float initScreenX;
    float touchX,touchY;
    PlayerBehavior player;
    /**
     * Firing gate: touchUp fires only when take() returns true.
     */
    final EmitterSimulator2 fire_emit;
    public ControlFire(){
        pointer=-1;
        fire_emit=new EmitterSimulator2(0.1f).setEnabled(true);
    }
    public float calculateAngle(InputEvent event){
        float x=toScreenX(event.getStageX());
        float y=event.getStageY();
        float dx,dy;
        // The vector is reversed when the current x is at or left of the start x; at the start
        // point itself both deltas are 0, atan2 gives 0 and the result is wrap_degree(10).
        if(x>initScreenX){
            dx=x-touchX;
            dy=y-touchY;
        }else{
            dx=touchX-x;
            dy=touchY-y;
        }
        float angle=PlayerBehavior.wrap_degree((float) (Math.atan2(dy, dx) * 180 / Math.PI)+10);
        return angle;
    }
    public float calculateAngle0(InputEvent event){
        Actor actor=player.getActor();
        CharacterData cdata=player.getCharacterData();
        float x=event.getStageX()-actor.getX();
        // vertical offset measured from the middle of the character's hit box
        float y=-((event.getStageY()-(actor.getY()+cdata.hit_height*actor.getScaleY()/2)));
        float angle=PlayerBehavior.wrap_degree((float) (Math.atan2(y, -x) * 180 / Math.PI)+10);
        return angle;
    }
    public float calculateSpeed(float x, float y){
        if(player.getActor()==null)return 0;
        float dx=x-touchX;
        float dy=y-touchY;
        // Speed grows linearly with drag length up to 100 units, then stays capped: a 50-unit drag
        // gives k=0.5 and 200+450=650, anything past 100 gives 1100.
        float k=(float)Math.sqrt(dx*dx+dy*dy)/100;
        k=Math.min(k, 1);
        float speed=initSpeed()+900*k;
        return speed;
    }
    public float calculateSpeed0(float x, float y){
        Actor actor=player.getActor();
        if(actor==null)return 0;
        float dx=x-initScreenX;
        float dy=y-actor.getY()-50;
        float k=(float)Math.sqrt(dx*dx+dy*dy)/100;
        k=Math.min(k, 1);
        float speed=initSpeed()+900*k;
        return speed;
    }
    public void cancelFire(){
        this.setPathVisible(false);
        pointer=-1;
    }
    public boolean initDownAngle(InputEvent event, float x){
        SkeletonComponent sc= CharacterBehavior.getSkeletonComponent(player.getActor());
        Skeleton skeleton=sc.getSkeleton();
        AnimationState animationState=sc.getAnimationState();
        skeleton.updateWorldTransform();
        setPathVisible(true);
        animationState.setAnimation(0, player.getSpineData().findAnimation("gather"), false);
        initScreenX=toScreenX(x);
        touchX=initScreenX;
        touchY=event.getStageY();
        player.bullet_speed=initSpeed();
        // Because touchX equals the current x here, this initial angle is always wrap_degree(10).
        player.gunRotate=calculateAngle(event);
        return true;
    }
    public float initSpeed(){ return 200;}
    public void setPathVisible(boolean visible){
        Actor path_actor= player.path_actor;
        if(path_actor!=null){
            path_actor.setVisible(visible);
        }
    }
    // converts a stage x coordinate into a screen x relative to the camera
    public float toScreenX(float x){
        // With the camera at x=1000, stage x 1100 maps to screen x 500.
        return 400.0F +(x-player.getCamera().position.x);
    }
    public boolean touchDown(InputEvent event, int pointer) {
        if(this.pointer!=-1)return false;
        this.pointer=pointer;
        float x=event.getStageX();
        return initDownAngle(event,x);
    }
    public void touchDragged(InputEvent event, int pointer) {
        float x=event.getStageX();
        player.gunRotate=calculateAngle(event);
        x =toScreenX(x);
        player.bullet_speed =calculateSpeed(x,event.getStageY());
    }
    public void touchUp(InputEvent event, int pointer) {
        float x= toScreenX(event.getStageX());
        float dx = x - touchX;
        float dy = touchY - event.getStageY();
        // fire only when the touch moved far enough from where it started
        if(dx*dx+dy*dy>16.0F)
            if(fire_emit.take())player.fire_action();

        // Runs whether or not a shot went off, so every release hides the path and frees the
        // pointer.
        this.cancelFire();
    }
}
