/*
 * Holds the settings for one bullet emitter: fire interval, spawn offset from the owner, bullet
 * type, speed and power. Each setter returns the emitter, so calls can be chained.
 */
package com.lorlario.mvvdgr.net;

public class Emitter {
	int interval;
	public int offsetX,offsetY;
	public int getInterval() {
		return interval;
	}
	public int getOffsetX() {
		return offsetX;
	}
	public int getOffsetY() {
		return offsetY;
	}
	public Emitter setBulletType(int bulletType) {
		this.bulletType = bulletType;
		return this;
	}
	public Emitter setInterval(int interval) {
		this.interval = interval;
		return this;
	}
	public Emitter setOffset(int x,int y) {
		this.offsetX = x;
		this.offsetY = y;
		return this;
	}
	private int bulletType;
	/**
	 * These values match Const.BULLET_TYPE_PLAYER (1) and Const.BULLET_TYPE_ENEMY (2).
	 */
	public static final int BULLET_ENEMY=2,BULLET_PLAYER=1;
	public int speed,power;
}
