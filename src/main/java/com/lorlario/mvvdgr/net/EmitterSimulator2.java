/*
 * Limits the fire rate like EmitterSimulator, but take resets elapsed to zero instead of
 * subtracting the interval, so time beyond the interval is never banked into extra shots. cc
 * counts pending shots and is only ever set to 0 or 1 here. Enabling sets it to 1, and take
 * re-arms it only while the emitter stays enabled.
 */
package com.lorlario.mvvdgr.net;

public class EmitterSimulator2 {
	public EmitterSimulator2(float interval) {
		this.interval=interval;
		elapsed=0;
		cc=0;
		enabled=false;
	}
	public void clear()
	{
		elapsed=0;
		cc=0;
	}
	float interval,elapsed;
	boolean enabled;
	//攒cc次
	int cc;
	//一直触发
	public boolean isEnabled() {
		return enabled;
	}
	public EmitterSimulator2 resetCC() {
		this.cc=0;return this;
	}
	public EmitterSimulator2 setElapsed(float ratio) {
		// The ratio is clamped to the range 0 to 1; for example, 0.5 with interval 2 sets elapsed
		// to 1.
		if(ratio<0)ratio=0;
		else if(ratio>1)ratio=1;
		this.elapsed=this.interval*ratio;
		return this;
	}
	//强制可发射与状态一致
	public EmitterSimulator2 setEnabled(boolean enable) {
		if(enable)cc=1;
		else {
			// Disabling before half the interval has passed drops the pending shot. From the
			// halfway point on, the shot stays queued and fires once elapsed reaches the interval.
			if(elapsed*2<interval)cc=0;
		}
		this.enabled=enable;
		return this;
	}
	public void setInterval(float interval) {
		this.interval = interval;
		// Clamps elapsed so that shortening the interval never leaves more than one interval
		// stored.
		if(elapsed>interval)elapsed=interval;
	}
	//条件满足时触发
	public boolean take() {
		if(elapsed<interval||cc==0) return false;
		elapsed=0;
		cc=enabled?1:0;
		return true;
	}
	public boolean tryTake() {
		// Performs take's check without changing any state.
		return elapsed>=interval&&cc!=0;
	}
	public boolean test() {
		return elapsed>=interval&&cc>0;
	}
	public void update(float deltaTime) {
		elapsed+=deltaTime;
	}
	
}
