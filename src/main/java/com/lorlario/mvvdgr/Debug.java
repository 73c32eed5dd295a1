/*
 * Keeps one shared instance whose two reusable rectangles are reached through static accessors, so
 * every caller gets and overwrites the same objects.
 */
package com.lorlario.mvvdgr;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class Debug
{
	static Debug obj = new Debug();

	TextureRegion mask;

	Rectangle rect1 = new Rectangle();

	public static Rectangle r1()
	{
		return obj.rect1;
	}


	Rectangle rect2 = new Rectangle();

	public static Rectangle r2()
	{
		return obj.rect2;
	}


}
