/*
 * Input listener that accepts touches only while active and turns a touch-up into a click that
 * fires one frame later. The delay works through an action added to the actor. Subclasses override
 * the on-hooks and getActor; with the default null actor, onClick never fires.
 */
package com.lorlario.mvvdgr.ui.button;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class IListener extends InputListener {
	protected boolean active;
	
	public Actor getActor() {
		return null;
	}
	public boolean isActive() {
		return active;
	}
	
	public void onClick() {}
	public boolean onTouchDown(float x, float y) {
		return active;
	}
	public boolean onTouchUp(float x, float y) {
		return true;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y,
			int pointer, int button) {
		// Returning false from touchDown means scene2d does not send this listener the matching
		// touchUp.
		return active && onTouchDown(x, y);
	}
	
	@Override
	public void touchUp(final InputEvent event, float x, float y,
			int pointer, int button) {
		boolean flag = onTouchUp(x, y);
		final Actor actor = getActor();
		if(flag && actor != null) {
			// delay the click by one frame
			actor.addAction(new Action() {
				int n = 0;
				@Override public boolean act(float delta) {
					// The first act call only counts. The second call fires onClick and returns
					// true, which removes the action.
					if(n < 1) {
						n++;
						return false;
					}
					onClick();
					return true;
				}
			});
		}
	}
}
