/*
 * Indexed sequence of points, read by count and coordinates per index.
 */
package com.lorlario.mvvdgr.pay;

public abstract interface PointSource
{
	public int count();
	public float xAt(int indices);
	public float yAt(int indices);
}
