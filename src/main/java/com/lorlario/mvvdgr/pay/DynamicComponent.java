/*
 * Motion state for an actor: velocity, acceleration and a time multiplier, which reset restores to
 * 1 and zeros.
 */
package com.lorlario.mvvdgr.pay;

public class DynamicComponent extends SystemComponent {
	public float time_scale = 1;
	public float vx;
	public float vy;
	public float ax;
	public float ay;

	@Override
	public void reset() {
		super.reset();
		time_scale = 1.0F;
		ax = vx = ay = vy = 0.0F;
	}

	@Override
	public Subsystem subsystem() {
		return Subsystem.DYNAMIC;
	}
}
