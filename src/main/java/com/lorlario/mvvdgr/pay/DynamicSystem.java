/*
 * Moves each registered actor every frame by its motion component, first by velocity and then
 * applying acceleration.
 */
package com.lorlario.mvvdgr.pay;

import java.util.ArrayList;
import java.util.List;

public class DynamicSystem {
	List<DynamicComponent> components = new ArrayList<DynamicComponent>();

	public void update(float delta) {
		// Walks backwards so that removing index i leaves the unvisited entries in place;
		// components with no actor are dropped.
		for (int i = components.size(); i-- > 0;) {
			DynamicComponent dc = components.get(i);
			ComponentActor actor = dc.getActor();
			if (actor == null) {
				components.remove(i);
			} else {
				update(actor, dc, delta);
			}
		}
	}

	public void update(ComponentActor actor, DynamicComponent dc, float delta) {
		delta *= dc.time_scale;
		float x = actor.getX();
		// Position uses the velocity from before this step; e.g. vx 10, ax 2, delta 0.5 and
		// time_scale 2 give x+10, then vx 12.
		x += dc.vx * delta;
		float y = actor.getY();
		y += dc.vy * delta;
		float vx = dc.vx;
		float vy = dc.vy;
		vx += dc.ax * delta;
		dc.vx = vx;
		vy += dc.ay * delta;
		dc.vy = vy;
		actor.setPosition(x, y);
		// The actor faces its new velocity, in degrees; zero velocity gives 0.
		float r = (float) (Math.atan2(dc.vy, dc.vx) * 180 / Math.PI);
		actor.setRotation(r);
	}

	public void addComponent(DynamicComponent dc) {
		if (!components.contains(dc)) {
			components.add(dc);
		}
	}

	public void removeComponent(DynamicComponent dc) {
		components.remove(dc);
	}
}
