/*
 * Steers one StickHuman toward a target StickHuman by pushing its hit body and head each update.
 * The constructor caches the owner's hit body, head and the last body of each arm and leg chain.
 * setGroup must run before update, because it reads the world gravity that move uses. setTarget
 * must also run first, since move reads the target's hit body.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.Utils;

public class StickAi {

	Body head, handL, handR, footL, footR, hitBody;
	StickHuman owner;
	StickHuman target;
	FooGroup group;
	World world;
	float forceX, forceY;

	public StickAi(StickHuman human) {
		this.owner = human;
		rangeX = 1f;
		rangeY = 1f;
		setBodies();
	}

	private void setBodies() {
		hitBody = owner.hitBody;
		Array<Body> handsL = owner.getHandsL();
		// The last entry of each chain is its outer end, the hand or foot.
		handL = handsL.get(handsL.size - 1);
		Array<Body> handsR = owner.getHandsR();
		handR = handsR.get(handsR.size - 1);
		Array<Body> legsL = owner.getLegsL();
		footL = legsL.get(legsL.size - 1);
		Array<Body> legsR = owner.getLegsR();
		footR = legsR.get(legsR.size - 1);
		head = owner.getBody("head");
	}

	float gravityY;
	float rangeX, rangeY;

	/**
	 * For every body after the first, takes its offset from the first body, passes it through
	 * Utils.cross, then normalizes and scales it to radius × angle. The impulse mass × (wanted −
	 * current velocity) sets the body's velocity to that value in one step.
	 */
	public void applyLeg(Array<Body> bodies, float angle) {
		Vector2 from = bodies.first().getPosition();
		for (int i = 1; i < bodies.size; i++) {
			Body body = bodies.get(i);
			Vector2 vec = body.getPosition();
			vec.sub(from);
			float radius = vec.len();
			Utils.cross(1, vec);
			vec.nor().scl(radius * angle);
			float tx = vec.x;
			float ty = vec.y;

			Vector2 vecV = body.getLinearVelocity();
			tx = tx - vecV.x;
			ty = ty - vecV.y;
			float A = body.getMass();
			Vector2 center = body.getWorldCenter();
			body.applyLinearImpulse(A * tx, A * ty, center.x, center.y, true);
		}
	}

	public StickPlayer getPlayer() {
		return group.getPlayer();
	}

	public StickHuman getTarget() {
		return target;
	}

	public void move(float delta) {
		Body hitBody = owner.hitBody;
		Vector2 targetPos = target.hitBody.getPosition();
		Vector2 pos = hitBody.getPosition();  
		float dx = targetPos.x - pos.x;

		float dy = targetPos.y - pos.y;
		// Aims 0.3 above the target's hit body.
		dy += 0.3f;// 目标稍高一点

		// Caps horizontal pull: with dx = 20 and mass 5, dx becomes 12 and forceX = 12 × 5 × 2 =
		// 120.
		dx = MathUtils.clamp(dx, -12, 12);
		float mass = owner.getMass();
		forceX = dx * mass * 2;
		// Subtracting gravityY / 3 adds lift when gravity is negative: with gravityY = -9 and dy =
		// 0, forceY = 3 × mass × 2.
		forceY = (dy - gravityY/3) * mass * 2;
		hitBody.applyForceToCenter(forceX,forceY, true);
		head.applyForceToCenter(forceX, forceY, true);
	}

	public void setGroup(FooGroup group) {
		this.group = group;
		world = group.world;
		// Gravity is read once here, so later changes to the world's gravity are not seen by move.
		gravityY = world.getGravity().y;
	}

	public void setTarget(StickHuman target) {
		this.target = target;
	}

	public void update(float delta) {
		move(delta);
	}
}
