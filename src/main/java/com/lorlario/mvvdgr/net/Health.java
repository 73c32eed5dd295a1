/*
 * A hit-point component tagged "hp" that holds current and maximum HP. addHP sends positive
 * changes to healing, capped at max, and negative changes to damage. A Shield buff blocks damage
 * and a Defence buff cuts it by a percentage. Each applied change sends an event to the owning
 * actor, and damage reports whether it was the killing blow.
 */
package com.lorlario.mvvdgr.net;

import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.PartComponent;

public class Health extends PartComponent{
	public static final String TAG="hp";
	int hp,max;
	
	public Health init(int max)
	{
		this.hp=this.max=max;
		return this;
	}
	public Health init(int hp,int max)
	{
		this.hp=hp;this.max=max;return this;
	}
	public Health() 
	{
		max=1;
		setTag(TAG);
	}
	public Health(int max)
	{
		this(max,max);
	}
	public Health(int hp,int max)
	{
		this.hp=hp;this.max=max;
		setTag(TAG);
	}
	public int getHp() {
		return hp;
	}
	public int getMax() {
		return max;
	}
	/**
	 * The no-arg constructor and reset both set max to 1, so in those cases the divisor is not
	 * zero.
	 */
	public float getPercent() {
		return hp/(float)max;
	}
	public boolean addHP(int hp) {//true if this change killed it
		// A dead owner ignores every change; the method returns true only when this damage takes
		// HP to zero or below.
		if(!isAlive()) return false;	
		if(hp>0) {
			add(hp);return false;
		}
		else if(hp<0) return dec(hp);
		
		else return false;
	}
	private boolean add(int hp)
	{
		this.hp=Math.min(max, this.hp+hp);
		getActor().event((short) 3, 11, null);
		return false;
	}
	private boolean dec(int hp) {
		ComponentActor enemy=getActor();
		BufList buf=enemy.getComponentByType(BufList.class);
		if(buf!=null)
		{
			if(buf.getBufByType(Buf.Shield.class)!=null) return false;
			Buf.Defence def=buf.getBufByType(Buf.Defence.class);
			if(def!=null) {
				int def0=def.getValueAt(0);
				// Damage d becomes d - d * def0 / 100 with integer division; for example, d = 25
				// and def0 = 40 give 25 - 10, so hp becomes -15.
				hp=-((-hp)-(-hp*def0/100));
			}
			// A Defence value of 100 or more turns the change to zero or positive, so no damage is
			// taken.
			if(hp>=0) return false;
		}
		this.hp+=hp;
		if(isAlive()) 
		{
			enemy.event((short) 3, 2, null);
			return false;}
		else
		{
			enemy.event((short) 3, 1, null);
			return true;
		}
	}
	/**
	 * HP of exactly zero counts as dead.
	 */
	public boolean isAlive() 
	{
		return hp>0;
	}
	/**
	 * Sets hp directly, with no clamp to max and no event.
	 */
	public void setHP_unsafe(int hp) {
		this.hp=hp;
	}
	@Override
	public void reset() {
		super.reset();
		hp=0;
		max=1;
	}
	/**
	 * Uses the same Shield lookup as dec, so it reports whether damage would be blocked right now.
	 */
	public boolean testShield() {
		ComponentActor self=getActor();
		if(self!=null) {
			BufList buf=self.getComponentByType(BufList.class);
			if(buf!=null) {
				if(buf.getBufByType(Buf.Shield.class)!=null) return true;
			}
		}
		return false;
	}
}
