/*
 * Maps a time t to x, y and a heading in z, written into xyr.
 */
package com.lorlario.mvvdgr;

import com.badlogic.gdx.math.Vector3;

public interface Path {
	Vector3 at(float t, Vector3 xyr);
}
