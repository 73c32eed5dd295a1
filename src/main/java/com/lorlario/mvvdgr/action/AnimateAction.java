package com.lorlario.mvvdgr.action;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;

/**
 * A flip-book on a ScalableAnchorActor: the frames share the duration equally and are shown in
 * order. The last frame stays when the action ends.
 */
public class AnimateAction extends TemporalAction {
	private final Array<? extends TextureRegion> frames;

	public AnimateAction(float duration, Array<? extends TextureRegion> frames) {
		super(duration);
		this.frames = frames;
	}

	@Override
	protected void update(float percent) {
		int n = frames.size;
		if (n == 0) return;
		int i = Math.min((int) (percent * n), n - 1);
		((ScalableAnchorActor) actor).setTextureRegion(frames.get(i));
	}
}
