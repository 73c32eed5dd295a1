package com.lorlario.mvvdgr.action;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * An action of its own length: begin() on the first act, then update(delta) each frame until
 * isComplete(), when end() runs and the action finishes.
 */
public abstract class OnceAction extends Action {
	private boolean began;

	@Override
	public boolean act(float delta) {
		if (!began) {
			began = true;
			begin();
		}
		update(delta);
		if (isComplete()) {
			end();
			return true;
		}
		return false;
	}

	@Override
	public void restart() {
		began = false;
	}

	public void begin() {}

	public abstract void update(float delta);

	public abstract boolean isComplete();

	public void end() {}
}
