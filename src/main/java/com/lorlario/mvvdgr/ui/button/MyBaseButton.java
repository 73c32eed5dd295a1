package com.lorlario.mvvdgr.ui.button;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.net.S;

/**
 * An image button. A press that is released inside the button (onTouchUp returns true) clicks it
 * one frame later: onClick plays the sound and hands the click to the clicker with the id.
 */
public class MyBaseButton extends ScalableAnchorActor {
	private Clicker clicker;
	private int id;
	/**
	 * -1 plays no sound.
	 */
	private int soundID = -1;
	private boolean active = true;
	/**
	 * When false, a press stops at the button and does not reach its parents.
	 */
	private boolean bubble;

	public MyBaseButton() {
		super(null);
		setTouchable(Touchable.enabled);
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (!active) return false;
				if (!bubble) event.setBubbles(false);
				return onTouchDown(event, x, y);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				onTouchMove(event, x, y);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (onTouchUp(event, x, y)) {
					// delay the click by one frame
					addAction(new Action() {
						int n = 0;
						@Override public boolean act(float delta) {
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
		});
	}

	public MyBaseButton setClicker(Clicker clicker, int id) {
		this.clicker = clicker;
		this.id = id;
		return this;
	}

	public MyBaseButton setSoundID(int soundID) {
		this.soundID = soundID;
		return this;
	}

	public int getSoundID() {
		return soundID;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setBubble(boolean bubble) {
		this.bubble = bubble;
	}

	public boolean onTouchDown(InputEvent event, float x, float y) {
		return true;
	}

	public void onTouchMove(InputEvent event, float x, float y) {}

	/**
	 * True when the release point is still on the button.
	 */
	public boolean onTouchUp(InputEvent event, float x, float y) {
		return hit(x, y, true) != null;
	}

	public void onClick() {
		if(soundID >= 0)
			S.play(soundID);
		if(clicker != null)
			clicker.click(this, id);
	}

	/**
	 * Hits the drawn box grown by scale about its centre, e.g. 1.2 adds a tenth of the size on
	 * each side.
	 */
	public Actor hit2(float x, float y, boolean touchable, float scale) {
		if(touchable && getTouchable() != Touchable.enabled)
			return null;
		float w = getWidth(), h = getHeight();
		float cx = (0.5f - getAnchorX()) * w;
		float cy = (0.5f - getAnchorY()) * h;
		return Math.abs(x - cx) <= w * scale / 2 && Math.abs(y - cy) <= h * scale / 2 ? this : null;
	}

	public interface Clicker {
		void click(MyBaseButton b, int id);
	}
}
