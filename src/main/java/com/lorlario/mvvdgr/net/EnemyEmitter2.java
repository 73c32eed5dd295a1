/*
 * Releases enemies from a list ordered by spawn time, where each item's time is in milliseconds
 * from the start. Each update adds frame time and returns at most one item once the running total
 * reaches the next due time, or null otherwise. With loop set, the schedule restarts after the
 * last item, and the first item's time is added on top of the running target.
 */
package com.lorlario.mvvdgr.net;

public class EnemyEmitter2 {
	float elapsed,next;
	SimpleList<EnemyOrderItem>list;
	int index;
	boolean loop;
	public EnemyEmitter2(SimpleList<EnemyOrderItem> list,boolean loop) {
		this.list = list;
		this.loop=loop;
		index=0;
		elapsed=0;
		if(list.size()>0) {
			EnemyOrderItem a = list.get(0);
			// With an empty list, next stays 0 and update returns null because index is not below
			// the size.
			next =  a.time / 1000f;
		}
		t0=System.currentTimeMillis();
	}
	private float getPeriod() {
		EnemyOrderItem item = list.get(list.size() - 1);
		return item.time/1000f;
	}
	public boolean hasEnemy() {
		return loop||index<list.size();
	}
	long t0;
	public EnemyOrderItem update(float deltaTime) {
		elapsed+=deltaTime;
		// Only one item is returned per call, so items due at the same moment come out on
		// successive updates.
		if(elapsed<next)return null;
		int count = list.size();
		if(index>=count)return null;
		EnemyOrderItem ret = list.get(index);
		++index;
		if(index>=count) {
			if(loop)
			{
				index=0;
				// For example, with times 1000 and 3000, the first item comes at 1 s, the second
				// at 3 s, and the first again at 4 s.
				next+=list.get(0).time/1000f;
			}
		}
		else {
			next+=(list.get(index).time-list.get(index-1).time)/1000f;
		}
		return ret;
	}
}
