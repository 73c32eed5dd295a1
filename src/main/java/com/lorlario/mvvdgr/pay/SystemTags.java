/*
 * String constants naming the render, behavior and hit systems.
 */
package com.lorlario.mvvdgr.pay;

public class SystemTags {
	public final static String RENDER = "RENDER";
	public final static String BEHAIVOR = "BEHAVIOR";
	public final static String HIT = "HIT";

	private SystemTags() {

	}
}
