/*
 * Limits the fire rate: update adds frame time to elapsed, and take spends one interval of it when
 * enough has built up and firing is allowed. Enabling sets cache, which lets one more shot through
 * after the emitter is disabled again.
 */
package com.lorlario.mvvdgr.net;

public class EmitterSimulator {
	public EmitterSimulator(float interval) {
		this.interval=interval;
		elapsed=0;
		enabled=false;
		cache=false;
	}
	public void clear()
	{
		elapsed=0;
		cache=false;
	}
	float interval,elapsed;
	boolean enabled,cache;
	//一直触发
	public boolean isEnabled() {
		return enabled;
	}
	public EmitterSimulator setEnabled(boolean enable) {
		if(enable)cache=true;
		// When the emitter was disabled and elapsed has already reached the interval, elapsed is
		// clamped to one interval, so only one shot is banked and cache follows the new state.
		if(!this.enabled)
		{
			if(elapsed>=interval)
			{
				elapsed=interval;
				cache=enable;
			}
		}
		this.enabled=enable;
		return this;
	}
	
	public void setInterval(float interval) {
		this.interval = interval;
	}
	public boolean take() {
		// For example, with interval 0.5 and elapsed 1.2 while enabled, take returns true and
		// leaves 0.7, so an immediate second take also succeeds. While disabled, only the cached
		// shot can pass, and it clears cache.
		if(elapsed<interval||!enabled&&!cache) return false;
		elapsed-=interval;
		if(!enabled)cache=false;
		return true;
	}
	public void update(float deltaTime) {
		elapsed+=deltaTime;
	}
	
}
