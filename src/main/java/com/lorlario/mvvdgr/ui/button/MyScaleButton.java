/*
 * Button that draws its region enlarged while a press is held: onTouchDown sets the pressed flag
 * from the base result, onTouchUp clears it before deciding the click, and drawMe applies the
 * extra scale only for that one draw.
 */
package com.lorlario.mvvdgr.ui.button;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

/**
 * Drawn scaleFactor times larger while it is held down.
 */
public class MyScaleButton extends MyBaseButton {
	private float scaleFactor = 1.1f;
	private boolean pressed;

	public MyScaleButton(TextureRegion textureRegion) {
		setTextureRegion(textureRegion);
	}

	public MyScaleButton setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
		return this;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	@Override
	public boolean onTouchDown(InputEvent event, float x, float y) {
		pressed = super.onTouchDown(event, x, y);
		return pressed;
	}

	@Override
	public boolean onTouchUp(InputEvent event, float x, float y) {
		pressed = false;
		return super.onTouchUp(event, x, y);
	}

	@Override
	public void drawMe(SpriteBatch batch, float parentAlpha) {
		if(!pressed) {
			super.drawMe(batch, parentAlpha);
			return;
		}
		float sx = getScaleX(), sy = getScaleY();
		setScale(sx * scaleFactor, sy * scaleFactor);
		super.drawMe(batch, parentAlpha);
		// The old scale is put back at once, so the enlargement lasts only for this draw; e.g.
		// scale 1 with factor 1.1 draws at 1.1, then returns to 1.
		setScale(sx, sy);
	}
}
