/*
 * Game-wide constants: an 800 by 480 virtual screen, a translucent dark mask colour, a default
 * rate of 60 and a cap on frame delta.
 */
package com.lorlario.mvvdgr;

import com.badlogic.gdx.graphics.Color;

public class Config
{
	public static final float width = 800.0f;
	public static final float height = 480.0f;
	public static final Color maskColor = new Color(0.1f, 0.1f, 0.1f, 0.7f);
	
	/**
	 * This is not final, so other code may change the cap at runtime.
	 */
	public static float max_delta = 1 / 30f;
	
	public static final int defaultHZ = 60;
}
