package com.lorlario.mvvdgr.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A BitmapFont label drawn about the anchor point with the actor's colour and scale. The font may
 * be shared, so draw restores its colour and scale afterwards. The text is kept by reference.
 */
public class FontActor extends AnchorActor {
	private BitmapFont font;
	private CharSequence str = "";

	public FontActor(BitmapFont font) {
		this.font = font;
	}

	public FontActor(BitmapFont font, CharSequence str) {
		this.font = font;
		setStr(str);
	}

	/**
	 * The size becomes the unscaled bounds of the text.
	 */
	public void setStr(CharSequence str) {
		this.str = str;
		TextBounds b = font.getBounds(str);
		setSize(b.width, b.height);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (str == null || str.length() == 0) return;
		// BitmapFont.setScale divides by the old scale, so a zero scale would spoil the shared font.
		if (getScaleX() == 0 || getScaleY() == 0) return;
		Color color = getColor();
		Color old = font.getColor();
		float r = old.r, g = old.g, b = old.b, a = old.a;
		float oldScaleX = font.getScaleX(), oldScaleY = font.getScaleY();
		font.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		font.setScale(getScaleX(), getScaleY());
		// The bounds are taken at this scale, so the anchor stays put as the label grows.
		TextBounds bounds = font.getBounds(str);
		float x = getX() - bounds.width * getAnchorX();
		// BitmapFont.draw takes the top of the text as y.
		float y = getY() + bounds.height * (1 - getAnchorY());
		font.draw(batch, str, x, y);
		font.setScale(oldScaleX, oldScaleY);
		font.setColor(r, g, b, a);
	}
}
