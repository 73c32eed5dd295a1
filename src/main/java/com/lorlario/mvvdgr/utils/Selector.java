package com.lorlario.mvvdgr.utils;

import com.badlogic.gdx.math.MathUtils;

/**
 * Weighted random choice of an index.
 */
public class Selector {
	public interface SelectOp {
		int getSize();

		float getWeight(int index);
	}

	float[] sums;

	public Selector(SelectOp op) {
		reset(op);
	}

	/** Caches the running sums of op's weights. */
	public void reset(SelectOp op) {
		int n = op.getSize();
		sums = new float[n];
		float total = 0;
		for (int i = 0; i < n; i++) {
			total += op.getWeight(i);
			sums[i] = total;
		}
	}

	/** An index drawn with probability weight / total weight. */
	public static int select(SelectOp op) {
		int n = op.getSize();
		float total = 0;
		for (int i = 0; i < n; i++) total += op.getWeight(i);
		float r = MathUtils.random(total);
		for (int i = 0; i < n; i++) {
			r -= op.getWeight(i);
			if (r < 0) return i;
		}
		return n - 1;
	}
}
