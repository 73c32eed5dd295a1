/*
 * Event codes: three short event types, plus int numbers for adding and removing a component.
 */
package com.lorlario.mvvdgr.pay;

/**
 * 事件编号
 */
public class Event
{
	//********* 系统事件
	public final static short SYSTEM = 1;
public final static int ADD_COMPONENT = 1;
public final static int DEL_COMPONENT = 2;
	//********* 组件事件
	public final static short COMPONENT = 2;
	//********* 组件的私有事件
	public final static short PRIVATE = 3;
	private Event()
	{
		
	}
}
