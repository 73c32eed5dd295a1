/*
 * When the part enters, it restores the actor's "hp" part to its maximum. It then resets the
 * skeleton's slots to the setup pose and loops the idle animation on track 0.
 */
package com.lorlario.mvvdgr.net;

import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.PartComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;

public class RevivePart extends PartComponent {

    @Override
    public void enter() {
        super.enter();
        ComponentActor actor = getActor();
        Health hp = (Health) actor.getPartComponentByTag("hp");
        hp.setHP_unsafe(hp.getMax());
        ObjectPart data_part = (ObjectPart) actor.getPartComponentByTag("spine-data");
        SkeletonComponent component = actor.getComponentByType(SkeletonComponent.class);
        // Slots are reset before the idle animation is set, so leftover attachment changes from
        // the previous animation do not carry over.
        component.getSkeleton().setSlotsToSetupPose();
        component.getAnimationState().setAnimation(0, ((SpineData) data_part.attachment()).s(SpineAnimation.IDLE), true);
    }
}
