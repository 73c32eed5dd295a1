/*
 * Decorates the seabed with Spine animations. addWaterweed places four looping waterweed actors at
 * fixed points in a group, each with a random flip, playback speed and scale. Bubble is a
 * per-frame behavior that, after random delays, spawns one bubble actor at each of four points in
 * a shuffled order. Each bubble is added next to the Bubble's own actor and replays its animation
 * forever after random waits.
 */
package com.lorlario.mvvdgr.net.submarine;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.action.RandomTimeAction;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.pay.BaseBehavior;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.SkeletonComponent;

//海底的效果类

public class Effect {

    //随机水草
    public static void addWaterweed(Group actor) {

        //原始位置
        short[]  xy={120, 40,320, 40,450, 40,660, 50};
        PlatformDC platformDC = PlatformDC.get();
        SpineData spineData = platformDC.csv().getSpineData("SubWaterweed");
        SkeletonData skeletonData = platformDC.getSkeletonData(spineData, false);

        // Each pass reads one x, y pair from xy, e.g. i = 2 gives (450, 40).
        for (int i = 0; i < 4; i++) {
            SkeletonComponent skeletonComponent = makeWaterweed(platformDC, spineData, skeletonData);
            ComponentActor ca = skeletonComponent.getActor();
            Helper.add(actor, ca ,xy[2*i], xy[2*i+1]);

            // About 30% of the weeds are mirrored horizontally.
            skeletonComponent.getSkeleton().flipX = MathUtils.randomBoolean(0.3f);
            // The playback speed is random in 0.4 to 1.1, so the weeds do not sway in step.
            skeletonComponent.getAnimationState().setTimeScale(MathUtils.random(0.4f,1.1f));
        }
    }


    /**
     * Builds a scaled, looping waterweed actor and returns its component; the caller reaches the
     * actor through getActor() and sets the position.
     */
    private static SkeletonComponent makeWaterweed(PlatformDC platformDC, SpineData spineData, SkeletonData skeletonData) {
        SkeletonComponent skeletonComponent = new SkeletonComponent();
        skeletonComponent.setup(skeletonData);

        AnimationState animationState = skeletonComponent.getAnimationState();
        skeletonComponent.setPolygonSpriteBatch(platformDC.getPolygonSpriteBatch());
        ComponentActor ca = new ComponentActor();
        ca.addComponent(skeletonComponent);
        // The slots are reset before the first animation is set, so it starts from the setup pose.
        skeletonComponent.getSkeleton().setSlotsToSetupPose();
        animationState.setAnimation(0, spineData.getAnimationName("animation"), true);
        ca.setScale(MathUtils.random(0.75f,1.0f));
        return skeletonComponent;
    }

    //随机气泡
    public static class Bubble extends BaseBehavior{

        /**
         * Loaded on the first addBubble call and then reused for later bubbles from this instance.
         */
        SpineData spineData;

        /**
         * Bounds for the random wait between two spawns, in the same time units as dt.
         */
        float d_min =0.1f;
        float d_max =3.0f;

        /** 发射气泡位置*/
        float[] bubble_pos={100,20, 300,20, 600,20, 750,20};

        float duration;
        float elapsed;
        /**
         * The number of bubbles spawned so far, which is also the next slot read from order_index.
         */
        int count;
        //发射顺序
        short[] order_index ;

        public Bubble(){
            this.duration =MathUtils.random(d_min,d_max);
            elapsed=0;
            // One slot per x, y pair in bubble_pos, so four spawn points.
            order_index = new short[bubble_pos.length/2];
            for (int i = 0; i < order_index.length; i++) {
                order_index[i]= (short) i;
            }
            int capacity=order_index.length;
            //打乱发射顺序
			while(capacity > 0) {
				// Fisher-Yates shuffle: a random index below capacity is swapped with the last
				// unshuffled slot. For example, capacity 4 and seed 1 swap slots 1 and 3.
				int seed = (int)(Math.random()*capacity);
				capacity--;
				short swap = order_index[seed];
				order_index[seed] = order_index[capacity];
				order_index[capacity] = swap;
            }
        }

         //添加气泡
        public void addBubble(float x,float y){
            PlatformDC platformDC = PlatformDC.get();
            if (spineData==null)
                spineData = platformDC.csv().getSpineData("SubBubble");
            SkeletonComponent skeletonComponent = Objects.skeletonDataToComponent(PlatformDC.get().getSkeletonData(spineData, false));
            ComponentActor actor = Objects.getCA();
            actor.addComponent(skeletonComponent);
            // The bubble becomes a sibling of this behavior's actor, so that actor must already
            // have a parent group when update spawns a bubble.
            Group group = getActor().getParent();

            final String name = spineData.getAnimationName("animation");
            skeletonComponent.getAnimationState().setAnimation(0,name,false);
            group.addActor(actor);
            // Forever: wait a RandomTimeAction, then reset the skeleton and restart the one-shot
            // animation. The inner Action returns true, so each round finishes at once and the
            // sequence repeats.
            actor.addAction(Actions.repeat(RepeatAction.FOREVER,
                    Actions.sequence(new RandomTimeAction(4,10), new Action() {
                        @Override
                        public boolean act(float delta) {
                            skeletonComponent.getSkeleton().setToSetupPose();
                            skeletonComponent.getAnimationState().setAnimation(0,name,false);
                            return true;
                        }
                    })));
            actor.setPosition(x,y);

        }

        @Override
        public void update(float dt) {
            // Once all four points have been used, update does nothing more, so each Bubble spawns
            // exactly four bubbles.
            if (count<order_index.length){
                elapsed+=dt;
                if (elapsed>=duration){
                    // Shifting the point index left by one doubles it to reach the x entry, and +1
                    // gives the y entry. For example, index 2 reads bubble_pos[4] = 600 and
                    // bubble_pos[5] = 20.
                    addBubble(bubble_pos[order_index[count]<<1],bubble_pos[(order_index[count]<<1)+1]);
                    // A fresh random wait is drawn and elapsed is reset, so the gap before each
                    // spawn is chosen independently.
                    duration =MathUtils.random(d_min,d_max);
                    elapsed=0;
                    count++;
                }
            }
        }
    }

}
