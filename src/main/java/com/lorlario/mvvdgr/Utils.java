package com.lorlario.mvvdgr;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public final class Utils {
	static BaseGame game;

	private static final float[] c1 = new float[8], c2 = new float[8];

	private Utils() {
	}

	public static BaseGame getBaseGame() {
		return game;
	}

	public static AssetManager getAssetManager() {
		return game.assetManager;
	}

	public static <T> void load(String name, Class<T> type) {
		game.assetManager.load(name, type);
	}

	/**
	 * Loads the atlas if it is not loaded yet, waiting for it.
	 */
	public static TextureAtlas load_get(String name) {
		AssetManager am = game.assetManager;
		if (!am.isLoaded(name)) {
			am.load(name, TextureAtlas.class);
			am.finishLoading();
		}
		return am.get(name, TextureAtlas.class);
	}

	public static void unload(String name) {
		AssetManager am = game.assetManager;
		if (am.isLoaded(name)) {
			am.unload(name);
		}
	}

	public static void finishLoading() {
		game.assetManager.finishLoading();
	}

	public static TextureAtlas getTextureAtlas(String name) {
		return load_get(name);
	}

	/**
	 * The first of the atlases that has the region, or null.
	 */
	public static TextureRegion findRegion(String name, TextureAtlas... atlases) {
		for (TextureAtlas atlas : atlases) {
			TextureRegion r = atlas.findRegion(name);
			if (r != null) return r;
		}
		return null;
	}

	/**
	 * A copy of the region with n texels taken off the left and the right side.
	 */
	public static TextureRegion cropX(TextureRegion region, int n) {
		return new TextureRegion(region, n, 0, region.getRegionWidth() - 2 * n, region.getRegionHeight());
	}

	/**
	 * v becomes s x v, that is (-s * v.y, s * v.x).
	 */
	public static Vector2 cross(float s, Vector2 v) {
		return v.set(-s * v.y, s * v.x);
	}

	/**
	 * v becomes v x s, that is (s * v.y, -s * v.x).
	 */
	public static Vector2 cross(Vector2 v, float s) {
		return v.set(s * v.y, -s * v.x);
	}

	public static float cross(float ax, float ay, float bx, float by) {
		return ax * by - ay * bx;
	}

	public static boolean isIntersect(Rectangle r1, float ax1, float ay1, float rot1, Rectangle r2) {
		return isIntersect(r1, ax1, ay1, rot1, r2, 0, 0, 0);
	}

	/**
	 * Each rectangle is turned by rot degrees about its pivot, given as fractions (ax, ay) of its
	 * width and height. Tested by separating axes.
	 */
	public static boolean isIntersect(Rectangle r1, float ax1, float ay1, float rot1,
			Rectangle r2, float ax2, float ay2, float rot2) {
		corners(r1, ax1, ay1, rot1, c1);
		corners(r2, ax2, ay2, rot2, c2);
		return !separates(c1, c2) && !separates(c2, c1);
	}

	private static void corners(Rectangle r, float ax, float ay, float rot, float[] out) {
		float px = r.x + r.width * ax, py = r.y + r.height * ay;
		float cos = MathUtils.cosDeg(rot), sin = MathUtils.sinDeg(rot);
		for (int i = 0; i < 4; i++) {
			float x = (i == 1 || i == 2 ? r.x + r.width : r.x) - px;
			float y = (i >= 2 ? r.y + r.height : r.y) - py;
			out[i * 2] = px + x * cos - y * sin;
			out[i * 2 + 1] = py + x * sin + y * cos;
		}
	}

	/** Whether one edge normal of a splits the two boxes. */
	private static boolean separates(float[] a, float[] b) {
		for (int i = 0; i < 2; i++) {
			float nx = -(a[i * 2 + 3] - a[i * 2 + 1]), ny = a[i * 2 + 2] - a[i * 2];
			float minA = Float.MAX_VALUE, maxA = -Float.MAX_VALUE;
			float minB = Float.MAX_VALUE, maxB = -Float.MAX_VALUE;
			for (int j = 0; j < 4; j++) {
				float pa = a[j * 2] * nx + a[j * 2 + 1] * ny;
				float pb = b[j * 2] * nx + b[j * 2 + 1] * ny;
				minA = Math.min(minA, pa);
				maxA = Math.max(maxA, pa);
				minB = Math.min(minB, pb);
				maxB = Math.max(maxB, pb);
			}
			if (maxA < minB || maxB < minA) return true;
		}
		return false;
	}
}
