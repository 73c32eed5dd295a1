package com.lorlario.mvvdgr.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorlario.mvvdgr.MyNinePatch;

public class NinePatchActor extends Actor {
	private MyNinePatch patch;

	public NinePatchActor(MyNinePatch patch) {
		this.patch = patch;
	}

	/**
	 * The patch is stretched to the actor's size and placed by its own anchor at the actor's
	 * position.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		patch.draw(batch, getX(), getY(), (int) getWidth(), (int) getHeight());
	}
}
