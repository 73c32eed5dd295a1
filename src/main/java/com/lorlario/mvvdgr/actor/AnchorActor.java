package com.lorlario.mvvdgr.actor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An actor whose position (x, y) is its anchor point. The anchor is a fraction of the actor's
 * size: (0, 0) puts the bottom-left corner at (x, y), (0.5, 0.5), the default, the centre. Local
 * coordinates (hit, input events) have their origin at the anchor point, and scale and rotation
 * turn about the origin measured from the drawn box's bottom-left corner, as batch.draw does.
 */
public class AnchorActor extends Actor {
	private float anchorX = 0.5f, anchorY = 0.5f;

	public float getAnchorX() {
		return anchorX;
	}

	public float getAnchorY() {
		return anchorY;
	}

	public void setAnchorX(float anchorX) {
		this.anchorX = anchorX;
		originToAnchor();
	}

	public void setAnchorY(float anchorY) {
		this.anchorY = anchorY;
		originToAnchor();
	}

	public void setAnchor(float anchorX, float anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		originToAnchor();
	}

	@Override
	protected void sizeChanged() {
		originToAnchor();
	}

	/**
	 * The origin follows the anchor, so scale and rotation turn about the anchor point until a
	 * caller sets another origin.
	 */
	private void originToAnchor() {
		setOrigin(anchorX * getWidth(), anchorY * getHeight());
	}

	/**
	 * The pivot of scale and rotation, relative to the anchor point.
	 */
	private float pivotX() {
		return getOriginX() - anchorX * getWidth();
	}

	private float pivotY() {
		return getOriginY() - anchorY * getHeight();
	}

	@Override
	public Vector2 parentToLocalCoordinates(Vector2 parentCoords) {
		float px = pivotX(), py = pivotY();
		float x = parentCoords.x - getX() - px;
		float y = parentCoords.y - getY() - py;
		float rotation = getRotation();
		if (rotation != 0) {
			float cos = MathUtils.cosDeg(rotation);
			float sin = MathUtils.sinDeg(rotation);
			float tx = x * cos + y * sin;
			y = -x * sin + y * cos;
			x = tx;
		}
		parentCoords.x = x / getScaleX() + px;
		parentCoords.y = y / getScaleY() + py;
		return parentCoords;
	}

	@Override
	public Vector2 localToParentCoordinates(Vector2 localCoords) {
		float px = pivotX(), py = pivotY();
		float x = (localCoords.x - px) * getScaleX();
		float y = (localCoords.y - py) * getScaleY();
		float rotation = getRotation();
		if (rotation != 0) {
			float cos = MathUtils.cosDeg(rotation);
			float sin = MathUtils.sinDeg(rotation);
			float tx = x * cos - y * sin;
			y = x * sin + y * cos;
			x = tx;
		}
		localCoords.x = x + px + getX();
		localCoords.y = y + py + getY();
		return localCoords;
	}

	/**
	 * Hits the drawn box, which spans -anchor*size to (1-anchor)*size about the anchor point.
	 */
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (touchable && getTouchable() != com.badlogic.gdx.scenes.scene2d.Touchable.enabled) return null;
		float left = -anchorX * getWidth();
		float bottom = -anchorY * getHeight();
		return x >= left && x < left + getWidth() && y >= bottom && y < bottom + getHeight() ? this : null;
	}
}
