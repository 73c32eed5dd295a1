/*
 * Kinds of subsystem a component reports that it belongs to.
 */
package com.lorlario.mvvdgr.pay;

public enum Subsystem
{
	RENDER, HIT, DYNAMIC, BEHAVIOR, PART
}
