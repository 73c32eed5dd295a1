package com.lorlario.mvvdgr.action;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;

/**
 * Waits a random time between min and max seconds, drawn again on each restart.
 */
public class RandomTimeAction extends DelayAction {
	private final int min, max;

	public RandomTimeAction(int min, int max) {
		this.min = min;
		this.max = max;
		setDuration(MathUtils.random((float) min, (float) max));
	}

	@Override
	public void restart() {
		super.restart();
		setDuration(MathUtils.random((float) min, (float) max));
	}
}
