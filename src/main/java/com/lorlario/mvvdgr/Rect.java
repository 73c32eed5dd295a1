/*
 * A rectangle that can subtract other rectangles. minus cuts it around a mask into up to four
 * pieces that never overlap: full-height strips left and right of the overlap, and strips below
 * and above it that span only the overlap's width. Edges that only touch do not count as an
 * overlap.
 */
package com.lorlario.mvvdgr;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class Rect extends Rectangle {
	private static final long serialVersionUID = 8497311613488971174L;

	public Array<Rect> minus(Array<Rect> leftovers) {
		Array<Rect> tmp = new Array<>(1);

		tmp.add(this);

		return minus(tmp, leftovers);
	}

	/**
	 * Pops every mask, so the masks array ends up empty. rects is rewritten in place and is itself
	 * the returned array; null masks are skipped.
	 */
	public static Array<Rect> minus(Array<Rect> rects, Array<Rect> masks) {
		Array<Rect> result = new Array<>(8);
		Array<Rect> tmp = new Array<>(4);
		while(masks.size != 0) {
			Rect mask = masks.pop();

			if (null == mask) continue;

			result.clear();

			// Pops exactly the count present before this mask, so new pieces are not cut again
			// until the next mask.
			for (int i = rects.size; --i >= 0;) {
				Rect rect = rects.pop();
				tmp.clear();
				rect.minus(mask, tmp);
				result.addAll(tmp);
			}

			rects.addAll(result);
		}
		return rects;
	}

	private boolean minus(Rect mask, Array<Rect> leftovers) {
		Rectangle intersect = intersect(mask);
		if(intersect == null) {
			leftovers.add(this);
			return true;
		}

		// For example, (0,0,10,10) minus (4,4,2,2) leaves (0,0,4,10), (6,0,4,10), (4,0,2,4) and
		// (4,6,2,4), total area 96. A fully covered rectangle leaves nothing.
		if(x < intersect.x) {
			leftovers.add(new Rect(x, y, intersect.x - x, height));
		}
		if(intersect.x + intersect.width < x + width) {
			leftovers.add(new Rect(intersect.x + intersect.width, y, (x + width) - (intersect.x + intersect.width), height));
		}
		if(y < intersect.y) {
			leftovers.add(new Rect(intersect.x, y, intersect.width, intersect.y - y));
		}
		if(intersect.y + intersect.height < y + height) {
			leftovers.add(new Rect(intersect.x, intersect.y + intersect.height, intersect.width, (y + height) - (intersect.y + intersect.height)));
		}

		return false;
	}

	public Rect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public static Rect centerRect(float x, float y, float width, float height) {
		return new Rect(x-width/2f, y-height/2f, width, height);
	}

	public float centerX() {
		return x+width/2f;
	}
	public float centerY() {
		return y+height/2f;
	}

	public Rect intersect(Rect rect) {
		// vi holds the x range first and is then reused for the y range.
		Vector2 vi = new Vector2();
		if(this.xIntersect(rect, vi)) {
			float x = vi.x;
			float w = vi.y - vi.x;
			if(yIntersect(rect, vi)) {
				return new Rect(x, vi.x, w, vi.y - vi.x);
			}
		}
		return null;
	}

	/**
	 * Grows in place about a fixed center.
	 */
	public Rect resize(float dw, float dh) {
		this.x -= dw/2f;
		this.y -= dh/2f;
		this.width += dw;
		this.height += dh;
		return this;
	}


	public boolean xIntersect(Rect rect, Vector2 vi) {
		float rx = x+width;
		float orx = rect.x+rect.width;
		if(rx <= rect.x || orx <= x) return false;
		if(rect.x <= x && rx <= orx) {
			vi.set(x, rx); return true;
		}
		if(x <= rect.x && orx <= rx) {
			vi.set(rect.x, orx); return true;
		}

		vi.set(Math.max(x, rect.x), Math.min(rx, orx));
		return true;
	}

	public boolean yIntersect(Rect rect, Vector2 vi) {
		float ry = y+height;
		float ory = rect.y+rect.height;
		if(ry <= rect.y || ory <= y) return false;
		if(rect.y <= y && ry <= ory) {
			vi.set(y, ry); return true;
		}

		if(y <= rect.y && ory <= ry) {
			vi.set(rect.y, ory); return true;
		}

		vi.set(Math.max(y, rect.y), Math.min(ry, ory));
		return true;
	}
}
