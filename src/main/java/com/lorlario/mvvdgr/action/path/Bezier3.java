package com.lorlario.mvvdgr.action.path;

import com.badlogic.gdx.math.Vector2;

/**
 * A quadratic Bezier curve from start to end, bent toward one control point.
 */
public class Bezier3 {
	private final Vector2 start = new Vector2(), control = new Vector2(), end = new Vector2();

	public Bezier3 setStart(float x, float y) {
		start.set(x, y);
		return this;
	}

	public Bezier3 setEnd(float x, float y) {
		end.set(x, y);
		return this;
	}

	public Bezier3 setControl(float x, float y) {
		control.set(x, y);
		return this;
	}

	/**
	 * The point at t in [0,1]: (1-t)^2 start + 2t(1-t) control + t^2 end.
	 */
	public Vector2 valueAt(Vector2 out, float t) {
		float u = 1 - t;
		float a = u * u, b = 2 * t * u, c = t * t;
		return out.set(a * start.x + b * control.x + c * end.x, a * start.y + b * control.y + c * end.y);
	}
}
