/*
 * Keeps a current random target within ±MaxRandom and the one before it; init moves target into
 * previous and draws a new one.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.badlogic.gdx.math.MathUtils;

public class SmoothRandom {

	float previousValue = 0;
	float targetValue = 0;
	float interval;// 间隔时间
	float elapse;
	float MaxRandom;

	public SmoothRandom(float maxRandom) {
		MaxRandom = maxRandom;
	}

	public void init() {
		previousValue = targetValue;
		targetValue = MathUtils.random(-MaxRandom, MaxRandom);
	}

	public float update(float delta) {
		elapse += delta;
		return 0;
	}
}
