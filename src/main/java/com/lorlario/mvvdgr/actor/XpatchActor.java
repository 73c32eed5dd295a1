/*
 * Draws an Xpatch as a scene2d actor, tinted by the actor's color and placed at its position,
 * width, scale and rotation. The anchor setters pass straight through to the patch.
 */
package com.lorlario.mvvdgr.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorlario.mvvdgr.Xpatch;

public class XpatchActor extends Actor {
	private Xpatch patch;

	public XpatchActor(Xpatch patch) {
		this.patch = patch;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color color = getColor();
		// Multiplying by parentAlpha lets a fading parent fade this patch too.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		patch.draw(batch, getX(), getY(), getWidth(), getScaleX(), getScaleY(), getRotation());
	}

	public Xpatch getXpatch() {
		return patch;
	}

	public void setAnchorX(float anchorX) {
		patch.setAnchorX(anchorX);
	}

	public void setAnchorY(float anchorY) {
		patch.setAnchorY(anchorY);
	}
}
