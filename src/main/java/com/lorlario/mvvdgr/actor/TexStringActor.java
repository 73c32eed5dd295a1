package com.lorlario.mvvdgr.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorlario.mvvdgr.TextureString;

/**
 * A string drawn with the glyphs of a TextureString about the anchor point. The string is kept by
 * reference, so a builder changed in place shows its new text on the next draw.
 */
public class TexStringActor extends AnchorActor {
	private TextureString map;
	private CharSequence string = "";

	public TexStringActor(TextureString map) {
		this.map = map;
		setString("");
	}

	public TexStringActor(TextureString map, CharSequence string) {
		this.map = map;
		setString(string);
	}

	public TextureString getMap() {
		return map;
	}

	public void setMap(TextureString map) {
		this.map = map;
		setString(string);
	}

	public String getString() {
		return string.toString();
	}

	/**
	 * The size becomes the string's width and the glyph height.
	 */
	public void setString(CharSequence string) {
		this.string = string;
		setSize(map.getWidth(string), map.getHeight());
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		drawMe(batch, parentAlpha);
	}

	/**
	 * Draws with the batch colour as it is. Scale and rotation turn about the anchor point.
	 */
	public void drawMe(SpriteBatch batch, float parentAlpha) {
		CharSequence cs = string;
		float w = map.getWidth(cs);
		float h = map.getHeight();
		float ax = getAnchorX() * w;
		float ay = getAnchorY() * h;
		float x = getX() - ax;
		float y = getY() - ay;
		float sx = getScaleX(), sy = getScaleY(), rotation = getRotation();
		float off = 0;
		for (int i = 0; i < cs.length(); i++) {
			char c = cs.charAt(i);
			if (c == ' ') {
				off += map.spaceWidth;
				continue;
			}
			TextureRegion t = map.getTex(c);
			if (t == null) continue;
			float gw = t.getRegionWidth();
			batch.draw(t, x + off, y, ax - off, ay, gw, t.getRegionHeight(), sx, sy, rotation);
			off += gw;
		}
	}
}
