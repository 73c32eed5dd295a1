/*
 * Builds behavior trees for a submarine enemy and for the bullets it fires, using Move steps that
 * shift an actor by speed times frame time. The submarine tree moves its owner under a Timer, then
 * asks the owner's "shoot" part for a bullet and adds it to the owner's stage. The bullet tree
 * moves the bullet up until a check on waterY succeeds, then replaces its renderer with an
 * explosion skeleton and removes the bullet when that animation completes. The explosion
 * SkeletonData is loaded once per bullet tree and shared by its closures.
 */
package com.lorlario.mvvdgr.net.submarine;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.pay.BaseBehavior;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.PartComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.NoopTime;
import com.lorlario.mvvdgr.tree.core.ReturnCode;
import com.lorlario.mvvdgr.tree.core.composites.MonitorSelector;
import com.lorlario.mvvdgr.tree.core.composites.SequenceRepeat;
import com.lorlario.mvvdgr.tree.core.decorators.Timer;

public class AISubmarine {

    /**
     * Surface height that the bullet's Y is compared against; the bullet counts as surfaced once
     * getY() is at least 372.
     */
    static final float waterY=372.0F;


    /**
     * 子弹AI：向上移动直到水面，然后播放爆炸动画并移除子弹
     */
    public static BehaviorComponent makeBulletAI(final ComponentActor bullet){

        SpineData spineData;
        SkeletonData skeletonData;

        Utils.getTextureAtlas("submarine.atlas");
        // The explosion data is looked up when the tree is built, not on impact, so each impact
        // step only creates a new Skeleton from it.
        spineData = PlatformDC.get().csv().getSpineData("eSubQiantingbaozha");
        skeletonData = PlatformDC.get().getSkeletonData(spineData, false);



        // The children are a monitor that keeps the bullet moving up at 200 units per second until
        // Y reaches waterY, then the explosion setup step, then a NoopTime whose length is the
        // explosion animation's duration.
        return new SequenceRepeat(new MonitorSelector(new BehaviorComponent() {
            @Override
            public ReturnCode behave(float deltaTs) {
                if (bullet.getY() >= waterY) {
                    return ReturnCode.Success;
                }
                return ReturnCode.Failure;
            }
        }, new Move(bullet,0,200)), new BehaviorComponent() {
            @Override
            public ReturnCode behave(float deltaTs) {

                // The bullet's renderer is replaced only at impact, so the explosion skeleton is
                // drawn from this frame on.
                SkeletonComponent sc=new SkeletonComponent();
                sc.setSkeleton(new Skeleton(skeletonData));
                sc.setPolygonSpriteBatch(PlatformDC.get().getPolygonSpriteBatch());
                bullet.setRenderComponent(sc);

                Skeleton skeleton=sc.getSkeleton();
                AnimationState animationState = new AnimationState(new AnimationStateData(skeleton.getData()));
                // Without this behavior the AnimationState would never advance and the skeleton
                // would stay in its setup pose.
                bullet.addComponent(new BaseBehavior() {
                    @Override
                    public void update(float dt) {
                        animationState.update(dt);
                        animationState.apply(skeleton);
                    }
                });
                skeleton.setSlotsToSetupPose();
                animationState.setAnimation(0,"animation",false);
                // The animation is set with looping off, so complete fires at the end of the
                // single play and the bullet actor is removed.
                animationState.addListener(new AnimationState.AnimationStateAdapter() {

                    @Override
                    public void complete(int trackIndex, int loopCount) {
                        bullet.remove();
                    }
                });
                bullet.setY(bullet.getY()-10);
                return ReturnCode.Success;
            }
        }, new NoopTime(skeletonData.findAnimation("animation").duration));
    }



    public static  BehaviorComponent make(ComponentActor owner) {
        // The owner moves right at 100 units per second with no vertical speed; if the Timer lets
        // it run the full 3 seconds, that is 300 units before the shot.
        return new SequenceRepeat(wrapMove(owner, 100, 0, 3f), wrapShoot(owner));
    }


    /**
     * 包装成MonitorSelector，监控条件始终返回Failure
     */
    public static BehaviorComponent makeAI(ComponentActor owner) {
        BehaviorComponent behaviorTree = make(owner);
        return new MonitorSelector(new BehaviorComponent() {
            @Override
            public ReturnCode behave(float deltaTs) {
                //外部返回FAILURE
                return ReturnCode.Failure;
            }
        }, behaviorTree);
    }






    public static class CheckOutWater implements BehaviorComponent {

        ComponentActor actor;
        int waterY;


        @Override
        public ReturnCode behave(float deltaTs) {
            return null;
        }


    }

    public static class Move implements BehaviorComponent {

        ComponentActor actor;
        float speedX,speedY;

        /**
         * Speeds are in units per second and are scaled by the frame delta in behave.
         */
        public Move(ComponentActor actor, int speedX, int speedY) {
            this.actor = actor;
            this.speedX = speedX;
            this.speedY = speedY;
        }

        @Override
        public ReturnCode behave(float deltaTs) {
            // Example: speedY 200 and deltaTs 0.016 moves the actor up by 3.2 units this frame.
            actor.setPosition(actor.getX()+speedX*deltaTs,actor.getY()+speedY*deltaTs);
            // Move never finishes by itself; a parent such as a Timer or a monitor condition has
            // to end it.
            return ReturnCode.Running;
        }
    }



    public static BehaviorComponent wrapMove(ComponentActor owner, int speedX, int speedY, float timeout) {
        return new Timer(new Move(owner, speedX, speedY), timeout);
    }

    public static BehaviorComponent wrapShoot(final ComponentActor owner) {
        return new BehaviorComponent() {
            @Override
            public ReturnCode behave(float deltaTs) {
                // The owner must carry a part tagged "shoot" that is a ShootComponent; otherwise
                // this throws a NullPointerException or a ClassCastException.
                PartComponent partComponent = owner.getPartComponentByTag("shoot");
                if (partComponent == null)
                    throw new NullPointerException("shoot component is null");

                ShootComponent shootComponent = (ShootComponent) partComponent;
                ComponentActor bullet = shootComponent.shoot();
                owner.getStage().addActor(bullet);
                return ReturnCode.Success;
            }
        };
    }


}
