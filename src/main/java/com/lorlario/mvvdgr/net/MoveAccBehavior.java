/*
 * Extends MoveBehavior with a constant acceleration added to the velocity each frame, and can turn
 * the actor to face its direction of travel.
 */
package com.lorlario.mvvdgr.net;

import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

public class MoveAccBehavior extends MoveBehavior {
	float accelerationX, accelerationY;

	boolean update_rotation_;

	public boolean updateRotation() {
		return update_rotation_;
	}

	public boolean updateRotation(boolean rotation) {
		boolean old = update_rotation_;
		this.update_rotation_ = rotation;
		return old;
	}

	public MoveAccBehavior(ComponentActor actor) {
		super(actor);
	}

	@Override
	public ReturnCode behave(float delta) {
		// The position uses the velocity before this frame's acceleration is added. Rotation is
		// atan2 of the velocity in degrees, so velocity (0, 1) gives 90. The behaviour always
		// returns Running.
		float sx = actor.getX() + velocityX * delta;
		float sy = actor.getY() + velocityY * delta;
		velocityX += accelerationX * delta;
		velocityY += accelerationY * delta;
		actor.setPosition(sx, sy);
		if(update_rotation_){
			float rotate = (float) (Math.atan2(velocityY, velocityX) * 180 / Math.PI);
			actor.setRotation(rotate);
		}
		return ReturnCode.Running;
	}

	public MoveAccBehavior setAcc(float ax, float ay) {
		accelerationX = ax;
		accelerationY = ay;
		return this;
	}

}
