package com.lorlario.mvvdgr.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * A texture region drawn about the anchor point, with the actor's size, origin, scale, rotation
 * and colour. The region may be null, in which case nothing is drawn. A sprite lets touches pass
 * to what lies below until it is made touchable; buttons are touchable from the start.
 */
public class ScalableAnchorActor extends AnchorActor {
	protected TextureRegion region;
	private boolean flipX, flipY;

	public ScalableAnchorActor(TextureRegion region) {
		setTouchable(Touchable.disabled);
		setTextureRegion(region);
	}

	public TextureRegion getTextureRegion() {
		return region;
	}

	/**
	 * A non-null region also sets the size to the region's size.
	 */
	public void setTextureRegion(TextureRegion region) {
		this.region = region;
		if (region != null) {
			setSize(region.getRegionWidth(), region.getRegionHeight());
		}
	}

	public void setFlipX(boolean flipX) {
		this.flipX = flipX;
	}

	public void setFlipY(boolean flipY) {
		this.flipY = flipY;
	}

	public void setAlpha(float alpha) {
		getColor().a = alpha;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		drawMe(batch, parentAlpha);
	}

	public void drawMe(SpriteBatch batch, float parentAlpha) {
		if (region == null) return;
		float w = getWidth();
		float h = getHeight();
		float x = getX() - getAnchorX() * w;
		float y = getY() - getAnchorY() * h;
		// The shared region is flipped only for this draw and turned back straight after.
		boolean flip = flipX || flipY;
		if (flip) region.flip(flipX, flipY);
		batch.draw(region, x, y, getOriginX(), getOriginY(), w, h, getScaleX(), getScaleY(), getRotation());
		if (flip) region.flip(flipX, flipY);
	}
}
