/*
 * A tagged part that holds one object of any type; attachment(n) swaps in a new object and returns
 * the old one.
 */
package com.lorlario.mvvdgr.net;

import com.lorlario.mvvdgr.pay.PartComponent;

public class ObjectPart<T> extends PartComponent {
	T obj;
	public ObjectPart(T obj, String tag) {
		this.obj = obj;
		setTag(tag);
	}
	public T attachment() {
		return obj;
	}
	public T attachment(T n) {
		T old = obj;
		obj = n;
		return old;
	}
	public ObjectPart() {}
	public ObjectPart init(T obj, String tag) {
		this.obj = obj;
		setTag(tag);
		return this;
	}
}
