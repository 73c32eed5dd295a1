package com.lorlario.mvvdgr;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A horizontal 3-slice patch: the left and right caps keep their width and the middle stretches.
 * (x, y) is the anchor point; scale and rotation turn about it.
 */
public class Xpatch {
	private TextureRegion left, middle, right;
	private float anchorX = 0.5f;
	private float anchorY = 0.5f;
	/**
	 * Scratch region for the cropped pieces of drawCut.
	 */
	private final TextureRegion cut = new TextureRegion();

	/**
	 * The region is cut into a left cap of leftWidth, a right cap of rightWidth and the middle.
	 */
	public static Xpatch create(TextureRegion region, int leftWidth, int rightWidth) {
		Xpatch p = new Xpatch();
		int w = region.getRegionWidth();
		int h = region.getRegionHeight();
		p.left = new TextureRegion(region, 0, 0, leftWidth, h);
		p.middle = new TextureRegion(region, leftWidth, 0, w - leftWidth - rightWidth, h);
		p.right = new TextureRegion(region, w - rightWidth, 0, rightWidth, h);
		return p;
	}

	public int getHeight() {
		return middle.getRegionHeight();
	}

	public void setAnchorX(float anchorX) {
		this.anchorX = anchorX;
	}

	public void setAnchorY(float anchorY) {
		this.anchorY = anchorY;
	}

	public void setAnchorXY(float anchorX, float anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}

	public void draw(SpriteBatch batch, float x, float y, float width) {
		draw(batch, x, y, width, 1, 1, 0);
	}

	public void draw(SpriteBatch batch, float x, float y, float width, float scaleX, float scaleY, float rotation) {
		drawCut(batch, x, y, width, width, scaleX, scaleY, rotation);
	}

	/**
	 * Lays the patch out for fullLen but draws only its first shownLen, cutting the piece that
	 * crosses that point. A length shorter than both caps shrinks them in proportion.
	 */
	public void drawCut(SpriteBatch batch, float x, float y, float fullLen, float shownLen, float scaleX,
			float scaleY, float rotation) {
		float lw = left.getRegionWidth();
		float rw = right.getRegionWidth();
		if (fullLen < lw + rw) {
			lw = fullLen * lw / (lw + rw);
			rw = fullLen - lw;
		}
		float mw = fullLen - lw - rw;
		float h = getHeight();
		// Piece positions are relative to the anchor point.
		float x0 = -anchorX * fullLen;
		float y0 = -anchorY * h;
		drawPiece(batch, left, x, y, x0, y0, lw, h, shownLen, scaleX, scaleY, rotation);
		drawPiece(batch, middle, x, y, x0 + lw, y0, mw, h, shownLen - lw, scaleX, scaleY, rotation);
		drawPiece(batch, right, x, y, x0 + lw + mw, y0, rw, h, shownLen - lw - mw, scaleX, scaleY, rotation);
	}

	/**
	 * Draws the first shown units of a piece that spans w at (px, py) from the anchor point.
	 */
	private void drawPiece(SpriteBatch batch, TextureRegion piece, float x, float y, float px, float py, float w,
			float h, float shown, float scaleX, float scaleY, float rotation) {
		if (w <= 0 || shown <= 0) return;
		TextureRegion r = piece;
		if (shown < w) {
			cut.setRegion(piece);
			cut.setU2(piece.getU() + (piece.getU2() - piece.getU()) * shown / w);
			r = cut;
			w = shown;
		}
		batch.draw(r, x + px, y + py, -px, -py, w, h, scaleX, scaleY, rotation);
	}
}
