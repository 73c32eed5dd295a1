/*
 * A behaviour-tree component that moves its actor in a straight line at a set velocity.
 */
package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

public class MoveBehavior implements BehaviorComponent {
	Actor actor;
	float velocityX, velocityY;

	public MoveBehavior(Actor actor) {
		this.actor = actor;
	}

	@Override
	public ReturnCode behave(float delta) {
		// Each call moves the actor by velocity × delta, so vx 100 with delta 0.5 moves it 50
		// units. It always returns Running, so it never finishes by itself.
		float sx = actor.getX() + velocityX * delta;
		float sy = actor.getY() + velocityY * delta;
		actor.setPosition(sx, sy);
		return ReturnCode.Running;
	}

	public Actor getActor() {
		return actor;
	}

	public float getVx() {
		return velocityX;
	}

	public float getVy() {
		return velocityY;
	}

	public void setActor(Actor actor) {
		this.actor = actor;
	}

	public MoveBehavior setVelocity(float vx, float vy) {
		velocityX = vx;
		velocityY = vy;
		return this;
	}

}
