package com.lorlario.mvvdgr;

/**
 * Cell centres of a grid laid evenly over a rectangle. Row 0 is the top row.
 */
public class GridHelper {
	private float x, y, w, h;
	private int rows = 1, cols = 1;

	public GridHelper(float x, float y, float w, float h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public void setSize(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
	}

	public float xAt(int col) {
		return x + w * (col + 0.5f) / cols;
	}

	public float yAt(int row) {
		return y + h - h * (row + 0.5f) / rows;
	}
}
