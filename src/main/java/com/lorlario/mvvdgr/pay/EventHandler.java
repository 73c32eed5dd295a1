/*
 * Callback taking an event type, number and argument, with a priority.
 */
package com.lorlario.mvvdgr.pay;

public abstract interface EventHandler {
	public abstract boolean invoke(short type, int evt, Object arg);

	public abstract int priority();
}
