/*
 * Base for components that find the actor at a point, fixed to the HIT subsystem.
 */
package com.lorlario.mvvdgr.pay;

import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class HitComponent extends SystemComponent {

	public abstract Actor hit(float x, float y, boolean touchable);

	@Override
	public final Subsystem subsystem() {
		return Subsystem.HIT;
	}

}
