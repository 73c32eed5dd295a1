/*
 * Base for paths that keep their own clock. update samples at the current elapsed time before
 * adding dt, so its first call returns the start point; the clock moves only through update and
 * resetTimer.
 */
package com.lorlario.mvvdgr;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public abstract class PathHelper implements Path {
	private float elapsed;
	
	public float getElapsed() {
		return elapsed;
	}
	public abstract void resetOrigin(float x, float y);

	public void resetTimer() {
		elapsed = 0;
	}
	
	public Vector3 update(float dt, Vector3 xyr) {
		Vector3 r = at(elapsed, xyr);
		elapsed += dt;
		return r;
	}
	
	/**
	 * dt is used as an absolute time, not as a step, and the sample passes through the shared
	 * Paths.v3 vector.
	 */
	public Vector2 xy(float dt, Vector2 xy) {
		Vector3 r = at(dt, Paths.v3());
		return xy.set(r.x, r.y);
	}

	public Vector3 xyr0(Vector3 xyr) {
		return update(0, xyr);
	}
}
