/*
 * Cuts a TextureRegion into up to nine pieces (four corners, four edges and a centre) from the
 * given border sizes, then draws them at any target size, keeping corners at pixel size while
 * edges and centre stretch. Border sizes are never stored: the getters read them back from the
 * edge pieces, and a null piece means that side is absent. draw offsets the position by the
 * anchor, then picks one of four routines by whether width exceeds left plus right and height
 * exceeds top plus bottom; when a dimension is too small, the borders shrink in proportion and the
 * centre is dropped.
 */
package com.lorlario.mvvdgr;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Draw pictures on screen with border.<br>
 */
public class MyNinePatch {

	/**
	 * Set to true, so the constructor's argument check never runs.
	 */
	private static final boolean	assertionsOff	= true;

	/**
	 * Pieces are named by row (t, m, b) and column (l, c, r); a piece stays null when its side has
	 * no border.
	 */
	private TextureRegion			tl;
	private TextureRegion			ml;
	private TextureRegion			bl;

	private TextureRegion			tc;
	private TextureRegion			mc;
	private TextureRegion			bc;

	private TextureRegion			tr;
	private TextureRegion			mr;
	private TextureRegion			br;

	/**
	 * Fraction of the drawn size placed left of and below the given position; 0.5 centres the
	 * patch on it.
	 */
	private float					anchorX;
	private float					anchorY;

	public MyNinePatch(final TextureRegion region, final int borderLeft, final int borderRight, final int borderTop,
			final int borderBottom) {
		this.tl = null;
		this.ml = null;
		this.bl = null;

		this.tc = null;
		this.mc = null;
		this.bc = null;

		this.tr = null;
		this.mr = null;
		this.br = null;

		this.anchorX = 0.5f;
		this.anchorY = 0.5f;

		if (!assertionsOff) {
			if (region == null || borderLeft < 0 || borderRight < 0 || borderTop < 0 || borderBottom < 0
					|| borderLeft + borderRight >= region.getRegionWidth()
					|| borderTop + borderBottom >= region.getRegionHeight()) {
				throw new AssertionError();
			}
		}

		// A corner is cut only when both of its sides have a border, and an edge only when its own
		// side does; the centre is always cut.
		boolean hasBorderLeft = borderLeft > 0;
		boolean hasBorderRight = borderRight > 0;
		boolean hasBorderTop = borderTop > 0;
		boolean hasBorderBottom = borderBottom > 0;

		// Source coordinates are relative to region, with y growing downward, so the top row
		// starts at 0. Example: a 30x20 region with borders 4, 4, 3, 5 gives a 22x12 centre at (4,
		// 3), ml at (0, 3, 4, 12) and bl at (0, 15, 4, 5).
		int w1 = region.getRegionWidth() - borderLeft - borderRight;
		int h1 = region.getRegionHeight() - borderTop - borderBottom;
		if (hasBorderLeft) {
			if (hasBorderTop) {
				this.tl = new TextureRegion(region, 0, 0, borderLeft, borderTop);
			}
			this.ml = new TextureRegion(region, 0, borderTop, borderLeft, h1);
			if (hasBorderBottom) {
				this.bl = new TextureRegion(region, 0, borderTop + h1, borderLeft, borderBottom);
			}
		}

		if (hasBorderRight) {
			// Right-column pieces start after the left border plus the centre width, which is 26
			// in the example above.
			int x = borderLeft + w1;
			if (hasBorderTop) {
				this.tr = new TextureRegion(region, x, 0, borderRight, borderTop);
			}
			this.mr = new TextureRegion(region, x, borderTop, borderRight, h1);
			if (hasBorderBottom) {
				this.br = new TextureRegion(region, x, borderTop + h1, borderRight, borderBottom);
			}
		}

		if (hasBorderTop) {
			this.tc = new TextureRegion(region, borderLeft, 0, w1, borderTop);
		}
		if (hasBorderBottom) {
			this.bc = new TextureRegion(region, borderLeft, borderTop + h1, w1, borderBottom);
		}
		this.mc = new TextureRegion(region, borderLeft, borderTop, w1, h1);
	}

	/**
	 * Used when both dimensions exceed the borders. Batch y grows upward, so rows are placed
	 * bottom, middle, then top. Corners are drawn at natural size, edges stretch along one axis
	 * and the centre along both. Example: 100x50 with borders 4, 4, 3, 5 gives a 92x42 centre at
	 * (x + 4, y + 5).
	 */
	private void drawGtGt(final SpriteBatch batch, final float x, final float y, final int width, final int height) {
		boolean hasBorderLeft = this.hasLeft();
		boolean hasBorderRight = this.hasRight();
		boolean hasBorderTop = this.hasTop();
		boolean hasBorderBottom = this.hasBottom();
		int borderTop = this.getTopHeight();
		int borderBottom = this.getBottomHeight();
		int borderLeft = this.getLeftWidth();
		int borderRight = this.getRightWidth();
		float h = height - (borderTop + borderBottom);
		float w = width - (borderLeft + borderRight);
		if (hasBorderLeft) {
			if (hasBorderBottom) {
				batch.draw(this.bl, x, y);
			}
			batch.draw(this.ml, x, y + borderBottom, borderLeft, h);
			if (hasBorderTop) {
				batch.draw(this.tl, x, y + borderBottom + h);
			}
		}
		if (hasBorderBottom) {
			batch.draw(this.bc, x + borderLeft, y, w, borderBottom);
		}
		batch.draw(this.mc, x + borderLeft, y + borderBottom, w, h);
		if (hasBorderTop) {
			batch.draw(this.tc, x + borderLeft, y + borderBottom + h, w, borderTop);
		}
		if (hasBorderRight) {
			if (hasBorderBottom) {
				batch.draw(this.br, x + borderLeft + w, y);
			}
			batch.draw(this.mr, x + borderLeft + w, y + borderBottom, borderRight, h);
			if (hasBorderTop) {
				batch.draw(this.tr, x + borderLeft + w, y + borderBottom + h);
			}
		}
	}

	/**
	 * Used when height is at most top plus bottom: the middle row is dropped and each horizontal
	 * border gets height in proportion to its size. Example: top 3, bottom 5 and height 4 give 2.5
	 * and 1.5, truncated to 2 and 1 source rows; the top border is placed at the unrounded 2.5.
	 */
	private void drawGtLe(final SpriteBatch batch, final float x, final float y, final int width, final int height) {
		boolean hasBorderLeft = this.hasLeft();
		boolean hasBorderRight = this.hasRight();
		int borderTop = this.getTopHeight();
		int borderBottom = this.getBottomHeight();
		int borderLeft = this.getLeftWidth();
		int borderRight = this.getRightWidth();
		float w = width - (borderLeft + borderRight);
		float borderBottomAdj = borderBottom * (float) height / (borderTop + borderBottom);
		float borderTopAdj = borderTop * (float) height / (borderTop + borderBottom);
		// A bottom share below one pixel is skipped. borderBottomSrc offsets the crop so that,
		// with bottom 5 and 2 kept rows, source rows 3 and 4 are used.
		if ((int) borderBottomAdj > 0) {
			// keep the lower part of the bottom border
			int borderBottomSrc = borderBottom - (int) borderBottomAdj;
			if (hasBorderLeft) {
				// Corner crops are drawn at their cropped pixel size; only the edge piece is
				// stretched across w.
				batch.draw(new TextureRegion(this.bl, 0, borderBottomSrc, borderLeft, (int) borderBottomAdj), x, y);
			}
			batch.draw(new TextureRegion(this.bc, 0, borderBottomSrc, this.bc.getRegionWidth(),
					(int) borderBottomAdj), x + borderLeft, y, w, borderBottomAdj);
			if (hasBorderRight) {
				batch.draw(new TextureRegion(this.br, 0, borderBottomSrc, borderRight, (int) borderBottomAdj), x
						+ borderLeft + w, y);
			}
		}
		// Top pieces are cropped from row 0, keeping their upper rows, and sit directly above the
		// scaled bottom border.
		if ((int) borderTopAdj > 0) {
			if (hasBorderLeft) {
				batch.draw(new TextureRegion(this.tl, 0, 0, borderLeft, (int) borderTopAdj), x, y + borderBottomAdj);
			}
			batch.draw(new TextureRegion(this.tc, 0, 0, this.tc.getRegionWidth(), (int) borderTopAdj), x + borderLeft, y
					+ borderBottomAdj, w, borderTopAdj);
			if (hasBorderRight) {
				batch.draw(new TextureRegion(this.tr, 0, 0, borderRight, (int) borderTopAdj), x + borderLeft + w, y
						+ borderBottomAdj);
			}
		}
	}

	/**
	 * Used when width is at most left plus right but height exceeds top plus bottom: the centre
	 * column is dropped and each vertical border gets width in proportion to its size. Example:
	 * borders 4 and 4 with width 6 give 3.0 each.
	 */
	private void drawLeGt(final SpriteBatch batch, final float x, final float y, final int width, final int height) {
		boolean hasBorderBottom = this.hasBottom();
		boolean hasBorderTop = this.hasTop();
		int borderTop = this.getTopHeight();
		int borderBottom = this.getBottomHeight();
		int borderLeft = this.getLeftWidth();
		int borderRight = this.getRightWidth();
		float h = height - (borderTop + borderBottom);
		float borderLeftWidth = borderLeft * (float) width / (borderLeft + borderRight);
		float borderRightWidth = (float) width * borderRight / (borderLeft + borderRight);
		// Left pieces are cropped from column 0, keeping their outer columns; a share under one
		// pixel is skipped.
		if ((int) borderLeftWidth > 0) {
			if (hasBorderBottom) {
				batch.draw(new TextureRegion(this.bl, 0, 0, (int) borderLeftWidth, borderBottom), x, y, borderLeftWidth,
						borderBottom);
			}

			batch.draw(new TextureRegion(this.ml, 0, 0, (int) borderLeftWidth, (int) this.ml.getRegionHeight()), x, y
					+ borderBottom, borderLeftWidth, h);
			if (hasBorderTop) {
				batch.draw(new TextureRegion(this.tl, 0, 0, (int) borderLeftWidth, borderTop), x, y + borderBottom + h,
						borderLeftWidth, borderTop);
			}

		}

		if ((int) borderRightWidth > 0) {
			// Offsetting the crop keeps the outer, right-hand columns of the right pieces; with
			// right 4 and 3 kept columns, source columns 1 to 3 are used.
			int srcBorderRight = borderRight - (int) borderRightWidth;
			if (hasBorderBottom) {
				batch.draw(new TextureRegion(this.br, srcBorderRight, 0, (int) borderRightWidth, borderBottom), x
						+ borderLeftWidth, y);
			}
			batch.draw(new TextureRegion(this.mr, srcBorderRight, 0, (int) borderRightWidth,
					(int) this.mr.getRegionHeight()), x + borderLeftWidth, y + borderBottom, borderRightWidth, h);
			if (hasBorderTop) {
				batch.draw(new TextureRegion(this.tr, srcBorderRight, 0, (int) borderRightWidth, borderTop), x
						+ borderLeftWidth, y + borderBottom + h);
			}
		}

	}

	/**
	 * Used when both dimensions fit within the borders: only the four corners are drawn, each
	 * cropped to its proportional share while keeping its outer rows and columns, and edges and
	 * centre are skipped. Crops use truncated sizes, while positions use the unrounded left and
	 * bottom shares.
	 */
	private void drawLeLe(final SpriteBatch batch, final float x, final float y, final int width, final int height) {
		int borderLeft = this.getLeftWidth();
		int borderRight = this.getRightWidth();
		int borderTop = this.getTopHeight();
		int borderBottom = this.getBottomHeight();
		float borderLeftWidth = borderLeft * (float) width / (borderLeft + borderRight);
		float borderBottomHeight = borderBottom * (float) height / (borderTop + borderBottom);
		int borderLeftWidth2 = (int) borderLeftWidth;
		int borderRightWidth2 = (int) (borderRight * (float) width / (borderLeft + borderRight));
		int borderTopHeight2 = (int) (borderTop * (float) height / (borderTop + borderBottom));
		int borderBottomHeight2 = (int) borderBottomHeight;

		if (borderLeftWidth2 > 0) {
			if (borderBottomHeight2 > 0) {
				batch.draw(new TextureRegion(this.bl, 0, borderBottom - borderBottomHeight2, borderLeftWidth2,
						borderBottomHeight2), x, y);
			}
			if (borderTopHeight2 > 0) {
				batch.draw(new TextureRegion(this.tl, 0, 0, borderLeftWidth2, borderTopHeight2), x, y
						+ borderBottomHeight);
			}
		}

		if (borderRightWidth2 > 0) {
			if (borderBottomHeight2 > 0) {
				batch.draw(new TextureRegion(this.br, borderRight - borderRightWidth2, borderBottom
						- borderBottomHeight2, borderRightWidth2, borderBottomHeight2), x + borderLeftWidth, y);
			}
			if (borderTopHeight2 > 0) {
				batch.draw(new TextureRegion(this.tr, borderRight - borderRightWidth2, 0, borderRightWidth2,
						borderTopHeight2), x + borderLeftWidth, y + borderBottomHeight);
			}
		}
	}

	/**
	 * (x, y) is the anchor point, and dx, dy give the lower-left corner; with the default 0.5
	 * anchor, x = 100 and width = 40 put it at 80. Strict comparisons send a size exactly equal to
	 * the borders to a proportional routine, where the scale is 1 and the zero-sized centre is
	 * skipped.
	 */
	public void draw(final SpriteBatch batch, final float x, final float y, final int width, final int height) {
		int vBorderLeft = this.getLeftWidth();
		int vBorderRight = this.getRightWidth();
		int vBorderTop = this.getTopHeight();
		int vBorderBottom = this.getBottomHeight();

		int borderWidth = vBorderLeft + vBorderRight;
		int borderHeight = vBorderTop + vBorderBottom;
		float dx = x - width * this.anchorX;
		float dy = y - height * this.anchorY;

		if (width > borderWidth) {
			if (height > borderHeight) {
				this.drawGtGt(batch, dx, dy, width, height);
			} else {
				this.drawGtLe(batch, dx, dy, width, height);
			}
		} else {
			if (height > borderHeight) {
				this.drawLeGt(batch, dx, dy, width, height);
			} else {
				this.drawLeLe(batch, dx, dy, width, height);
			}
		}
	}

	/**
	 * @return the anchorX
	 */
	public float getAnchorX() {
		return this.anchorX;
	}

	/**
	 * @return the anchorY
	 */
	public float getAnchorY() {
		return this.anchorY;
	}

	/**
	 * Border sizes are read from the edge pieces; an absent side reports 0.
	 */
	public int getBottomHeight() {
		return this.hasBottom() ? this.bc.getRegionHeight() : 0;
	}

	/**
	 * The sum of the cut pieces equals the source region's height; draw may use any other height.
	 */
	public int getHeight() {
		int height = this.mc.getRegionHeight();
		if (this.hasTop()) {
			height += this.tc.getRegionHeight();
		}
		if (this.hasBottom()) {
			height += this.bc.getRegionHeight();
		}

		return height;
	}

	public int getLeftWidth() {
		return this.hasLeft() ? this.ml.getRegionWidth() : 0;
	}

	public int getRightWidth() {
		return this.hasRight() ? this.mr.getRegionWidth() : 0;
	}

	public int getTopHeight() {
		return this.hasTop() ? this.tc.getRegionHeight() : 0;
	}

	/**
	 * Likewise this equals the source region's width.
	 */
	public int getWidth() {
		int width = this.mc.getRegionWidth();
		if (this.hasLeft()) {
			width += this.ml.getRegionWidth();
		}
		if (this.hasRight()) {
			width += this.mr.getRegionWidth();
		}

		return width;
	}

	/**
	 * A side is detected by its edge piece, which the constructor creates whenever that border is
	 * positive.
	 */
	public boolean hasBottom() {
		return this.bc != null;
	}

	public boolean hasLeft() {
		return this.ml != null;
	}

	public boolean hasRight() {
		return this.mr != null;
	}

	public boolean hasTop() {
		return this.tc != null;
	}

	/**
	 * @param anchorX
	 *            the anchorX to set
	 */
	public void setAnchor(final float anchorX, final float anchorY) {
		// Sets both anchor fractions at once; draw reads them on each call.
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}

	/**
	 * @param anchorX
	 *            the anchorX to set
	 */
	public void setAnchorX(final float anchorX) {
		this.anchorX = anchorX;
	}

	/**
	 * @param anchorY
	 *            the anchorY to set
	 */
	public void setAnchorY(final float anchorY) {
		this.anchorY = anchorY;
	}

}
