/*
 * Brings a ComponentActor back after death: it adds a shield buf, refills health and tells the
 * HUD, and puts the Spine skeleton back to its idle pose. The static methods act at once.
 * SkeletonPart and HealthPart do the same work from enter(), so the reset happens whenever the
 * part is entered. Each expects parts tagged "hp" or "spine-data" and a SkeletonComponent to be
 * present.
 */
package com.lorlario.mvvdgr.net;

import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.PartComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;

public class Revive {

	public static Buf.Shield addShield(ComponentActor actor) {
		// Creates a BufList if the actor has none, so repeated calls reuse the same list.
		BufList bufList = actor.getComponentByType(BufList.class);
		if (bufList == null)
			actor.addComponent(bufList = new BufList());
		Buf.Shield buf = new Buf.Shield(3);
		bufList.addBuf(buf);
		return buf;
	}

	public static Health reviveHealth(ComponentActor actor) {
		// The part tagged "hp" must be a Health; any other class throws ClassCastException.
		Health hp = (Health) actor.getPartComponentByTag("hp");
		return reviveHealth(hp);
	}

	public static Health reviveHealth(Health hp) {
		hp.setHP_unsafe(hp.getMax());
		// The UPDATE_HP_f message goes out only while a StickScreen exists, so reviving still
		// works with no screen active.
		StickScreen screen = StickScreen.tryGet();
		if (screen != null) {
			MessageChannels.Message msg = screen.getShareMessage();
			msg.f = 1;
			screen.getHub().sendMessage(msg, MessageChannels.UPDATE_HP_f);
		}
		return hp;
	}

	@SuppressWarnings("unchecked")
	public static SkeletonComponent resetSkeleton(ComponentActor actor) {
		ObjectPart<SpineData> spine_data = (ObjectPart<SpineData>) actor.getPartComponentByTag("spine-data");
		SkeletonComponent skeleton = actor.getComponentByType(SkeletonComponent.class);
		// Sets the looping idle animation on track 0 first, then resets the slots to their setup
		// pose.
		skeleton.getAnimationState().setAnimation(0, spine_data.attachment().s("idle"), true);
		skeleton.getSkeleton().setSlotsToSetupPose();
		return skeleton;
	}

	public static class SkeletonPart extends PartComponent {
		public SkeletonPart() {
			setTag("reset-skeleton");
		}

		@Override
		@SuppressWarnings("unchecked")
		public void enter() {
			super.enter();
			ComponentActor actor = getActor();
			ObjectPart<SpineData> spine_data = (ObjectPart<SpineData>) actor.getPartComponentByTag("spine-data");
			SkeletonComponent skeleton = actor.getComponentByType(SkeletonComponent.class);
			// Resets the slots to their setup pose before starting idle, the reverse of the order
			// in resetSkeleton.
			skeleton.getSkeleton().setSlotsToSetupPose();
			skeleton.getAnimationState().setAnimation(0, spine_data.attachment().s("idle"), true);
		}
	}

	public static class HealthPart extends PartComponent {
		public HealthPart() {
			setTag("health-part");
		}

		@Override
		public void enter() {
			super.enter();
			ComponentActor actor = getActor();
			Health hp = (Health) actor.getPartComponentByTag("hp");
			// Refills hp to its max without sending the HUD message that reviveHealth sends.
			hp.setHP_unsafe(hp.getMax());
		}
	}
}
