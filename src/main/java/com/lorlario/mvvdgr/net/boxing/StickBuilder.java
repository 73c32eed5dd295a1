/*
 * Creates a jointed Box2D stick figure from StickData: body segments stacked downward from (x, y),
 * a head locked on top, two arm chains reaching sideways from the top segment and ending in a
 * round fist, and two tilted leg chains below the lowest segment ending in a round foot. One
 * BuilderData holds the defs and shapes reused for every body and joint, so each step sets only
 * the fields it needs and inherits the rest. The order body, head, arms, legs is needed because
 * head and arms look up BODY0 and legs look up the lowest body segment. Each figure gets its own
 * negative collision group, so its parts do not collide with each other.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

public class StickBuilder {
	/**
	 * Decremented on each setup call, so figures receive groups -1, -2, -3 and so on; Box2D skips
	 * contacts between fixtures that share a negative group index.
	 */
	private static short FILTER_GROUP = -1;

	/**
	 * x and y must be set before setup, since every setup_ step places bodies relative to them.
	 */
	public static StickBoy build(World world, float x, float y, StickData data) {
		StickBoy stickBoy = new StickBoy(world);
		stickBoy.x = x;
		stickBoy.y = y;
		setup(stickBoy, data);
		return stickBoy;
	}

	/**
	 * For example, 90 becomes π/2 ≈ 1.5708 and -45 becomes about -0.785.
	 */
	public static float deg2rad(float angle) {
		return (float) (angle * Math.PI / 180);
	}

	/**
	 * Scratch defs and shapes shared by all the setup_ methods of one figure; any field one step
	 * leaves set is still set for the next step.
	 */
	public static class BuilderData {
		StickData stickData;
		BodyDef bodyDef;
		FixtureDef fixtureDef;
		RevoluteJointDef jointDef;
		PolygonShape polygonShape;
		CircleShape circleShape;
		short filter_group; // 碰撞过滤

		public BuilderData(StickData stickData) {
			this.stickData = stickData;
			bodyDef = new BodyDef();
			fixtureDef = new FixtureDef();
			jointDef = new RevoluteJointDef();
			polygonShape = new PolygonShape();
			circleShape = new CircleShape();

			bodyDef.type = BodyDef.BodyType.DynamicBody;
			bodyDef.linearDamping = 0.3f;
			bodyDef.angularDamping = 0.3f;

			fixtureDef.density = 1f;
			fixtureDef.restitution = 0.7f;
			fixtureDef.friction = 0.3f;

			// Bodies joined to each other never collide with each other.
			jointDef.collideConnected = false; // 不碰撞
			jointDef.motorSpeed = 0;
			jointDef.enableMotor = false;
		}

		/**
		 * Must run only after every fixture has been created from these shapes.
		 */
		public void dispose() {
			polygonShape.dispose();
			circleShape.dispose();
		}
	}

	public static void setup(StickBoy owner, StickData stickData) {

		BuilderData builderData = new BuilderData(stickData);
		// The post-decrement hands out the current value, then moves the counter down for the next
		// figure.
		builderData.filter_group = (short) FILTER_GROUP--; // 每次初始化一个新的碰撞组
		builderData.fixtureDef.filter.groupIndex = builderData.filter_group;

		setup_body(owner, builderData);
		setup_head(owner, builderData);
		setup_arms(owner, builderData);
		setup_legs(owner, builderData);
		
		// Runs after every part exists, so the mass includes head, body, arms and legs.
		owner.updateMass();
		builderData.dispose();
	}

	/**
	 * Shared static scratch vector used to pass circle centres; each call overwrites it.
	 */
	static public final Vector2 v2 = new Vector2();

	/**
	 * fx = 1 builds the left arm into ARM_L slots and fx = -1 builds the right arm into ARM_R
	 * slots, mirroring every x offset. Segments lie in a horizontal row, and arm_width and
	 * arm_height are half-extents.
	 */
	public static void setup_arm(StickBoy w, BuilderData data, int fx) {
		World world = w.world;
		StickData sc = data.stickData;

		BodyDef bodyDef = data.bodyDef;
		FixtureDef fixtureDef = data.fixtureDef;
		PolygonShape polygonShape = data.polygonShape;
		CircleShape circleShape = data.circleShape;
		RevoluteJointDef jointDef = data.jointDef;

		float body_anchor_arm0_x = sc.body_anchor_arm0_x;
		float body_anchor_arm0_y = sc.body_anchor_arm0_y;

		float arm_height = sc.arm_height;
		float[] arm_width = sc.arm_width;
		float[] arm_anchorX = sc.arm_anchorX;

		float[] arm_angle_limit_lower = sc.arm_angle_limit_lower;
		float[] arm_angle_limit_upper = sc.arm_angle_limit_upper;

		// the arm is attached to the upper body
		Body b = w.map.get(StickBoy.BODY0);

		Body a0;
		Body a2;

		int offset;
		float _x;
		float _y;

		if (fx > 0) {
			offset = StickBoy.ARM_L0;
		} else {
			offset = StickBoy.ARM_R0;
		}
		// Places the first segment so its local anchor coincides with the body anchor. For
		// example, anchor x 0.5, half-width 0.4, anchorX 0.1, fx 1 and w.x 0 give a centre of 0.8.
		_x = (body_anchor_arm0_x - arm_anchorX[0] + arm_width[0]) * fx + w.x;

		_y = w.y + body_anchor_arm0_y;

		bodyDef.position.set(_x, _y);
		bodyDef.angle = 0;

		a0 = world.createBody(bodyDef);

		// Switched back to the polygon here because the previous arm ended on the circle shape.
		fixtureDef.shape = polygonShape;
		fixtureDef.density = 1f; // 1kg/m^2
		polygonShape.setAsBox(arm_width[0], arm_height);
		a0.createFixture(fixtureDef);

		w.map.put(offset, a0);

		jointDef.bodyA = b;
		jointDef.bodyB = a0;
		jointDef.localAnchorA.set(body_anchor_arm0_x * fx, body_anchor_arm0_y);
		jointDef.localAnchorB.set(-(arm_width[0] - arm_anchorX[0]) * fx, 0);
		jointDef.referenceAngle = 0;
		jointDef.enableLimit = true;
		jointDef.lowerAngle = deg2rad(arm_angle_limit_lower[0]);
		jointDef.upperAngle = deg2rad(arm_angle_limit_upper[0]);
		jointDef.enableMotor = false;

		world.createJoint(jointDef);

		a2 = a0;

		for (int i = 1; i < arm_width.length; i++) {

			b = a2;

			// Advances by (prev half-width − prev anchorX) + (this half-width − this anchorX), the
			// same offsets used for the two joint anchors, so each joint starts unstretched. For
			// example, widths 0.4 and 0.3 with anchors 0.1 and 0.05 step 0.55.
			_x = _x + (arm_width[i - 1] + arm_width[i] - (arm_anchorX[i - 1] + arm_anchorX[i])) * fx;

			bodyDef.position.set(_x, _y);

			// the last segment is a bullet
			bodyDef.bullet = (i == (arm_width.length - 1));

			a2 = world.createBody(bodyDef);

			polygonShape.setAsBox(arm_width[i], arm_height);
			a2.createFixture(fixtureDef);

			w.map.put(offset + i, a2);

			jointDef.bodyA = b;
			jointDef.bodyB = a2;
			jointDef.localAnchorA.set((arm_width[i - 1] - arm_anchorX[i - 1]) * fx, 0);
			jointDef.localAnchorB.set(-(arm_width[i] - arm_anchorX[i]) * fx, 0);
			jointDef.lowerAngle = deg2rad(arm_angle_limit_lower[i]);
			jointDef.upperAngle = deg2rad(arm_angle_limit_upper[i]);

			world.createJoint(jointDef);
		}

		// fist at the end of the arm
		fixtureDef.shape = circleShape;
		// The fist is centred on the outer edge of the last segment, with a radius equal to the
		// arm's half-thickness.
		circleShape.setPosition(v2.set(arm_width[arm_width.length - 1] * fx, 0));
		circleShape.setRadius(arm_height);
		a2.createFixture(fixtureDef);

		// Reset so bodies created later are not bullets.
		bodyDef.bullet = false;
	}

	public static void setup_arms(StickBoy w, BuilderData data) {
		// 右
		setup_arm(w, data, -1);
		// 左
		setup_arm(w, data, 1);
	}

	/**
	 * Creates BODY0 at (w.x, w.y), then each further segment below it in slots 3, 4 and so on,
	 * joined with symmetric angle limits. body_width and body_height are half-extents.
	 */
	public static void setup_body(StickBoy w, BuilderData data) {
		StickData sc = data.stickData;

		BodyDef bodyDef = data.bodyDef;
		FixtureDef fixtureDef = data.fixtureDef;
		PolygonShape polygonShape = data.polygonShape;
		RevoluteJointDef jointDef = data.jointDef;

		Body ps;
		Body pd;

		float body_width = sc.body_width;
		float[] body_height = sc.body_height;
		float[] body_angle_limit = sc.body_angle_limit;
		float[] body_anchorY = sc.body_anchorY;

		float xx;
		float yy;

		xx = w.x;
		yy = w.y;

		World world = w.world;

		// Reset because the shared bodyDef may still carry an angle from an earlier use.
		bodyDef.angle = 0;
		bodyDef.position.set(xx, yy);

		pd = world.createBody(bodyDef);

		fixtureDef.density = 1.0f;

		polygonShape.setAsBox(body_width, body_height[0]);
		fixtureDef.shape = polygonShape;

		pd.createFixture(fixtureDef);
		w.map.put(StickBoy.BODY0, pd);

		jointDef.referenceAngle = 0;
		jointDef.enableMotor = false;
		jointDef.enableLimit = true;

		// body segments are stacked downwards
		for (int i = 1; i < body_height.length; i++) {
			ps = pd;

			// The new centre drops by (prev half-height − prev anchorY) + (this half-height − this
			// anchorY). Heights 0.5 and 0.4 with anchors 0.1 each drop it by 0.7.
			yy = yy - body_height[i - 1] + body_anchorY[i - 1] + body_anchorY[i] - body_height[i];

			bodyDef.position.set(xx, yy);

			pd = world.createBody(bodyDef);
			polygonShape.setAsBox(body_width, body_height[i]);

			pd.createFixture(fixtureDef);
			// i + 2 maps i = 1 to BODY1 and i = 2 to BODY2.
			w.map.put(i + 2, pd);

			jointDef.bodyA = ps;
			jointDef.bodyB = pd;
			jointDef.localAnchorA.set(0, -(body_height[i - 1] - body_anchorY[i - 1]));
			jointDef.localAnchorB.set(0, body_height[i] - body_anchorY[i]);

			// The limit is symmetric: a value of 20 allows -20° to +20°.
			float lower = deg2rad(body_angle_limit[i - 1]);
			jointDef.lowerAngle = -lower;
			jointDef.upperAngle = lower;

			world.createJoint(jointDef);
		}

	}

	public static void setup_head(StickBoy w, BuilderData data) {
		World world = w.world;

		StickData sc = data.stickData;

		BodyDef bodyDef = data.bodyDef;
		FixtureDef fixtureDef = data.fixtureDef;
		CircleShape circleShape = data.circleShape;
		RevoluteJointDef jointDef = data.jointDef;

		float head_radius = sc.head_radius;
		float body_anchor_head_y = sc.body_anchor_head_y;

		// 体よりも少し高い位置
		float _y = w.y + body_anchor_head_y + head_radius;

		bodyDef.angle = 0;
		bodyDef.position.set(w.x, _y);
		bodyDef.bullet = true;

		Body head = world.createBody(bodyDef);

		// Cleared right after creation, so only the head becomes a bullet.
		bodyDef.bullet = false;

		fixtureDef.density = 1f; // 1kg/m^2
		// Reset to the origin because the shared circle shape's position is changed elsewhere for
		// fists and feet.
		circleShape.setPosition(v2.set(0, 0));
		circleShape.setRadius(head_radius);
		fixtureDef.shape = circleShape;
		head.createFixture(fixtureDef);

		w.map.put(StickBoy.HEAD, head);

		// the head is fixed to the upper body
		jointDef.bodyA = head;
		jointDef.bodyB = w.map.get(StickBoy.BODY0);
		jointDef.localAnchorA.set(0, -head_radius);
		jointDef.localAnchorB.set(0, body_anchor_head_y);
		jointDef.referenceAngle = 0;
		jointDef.enableLimit = true;
		// Equal lower and upper limits of 0 keep the head at a fixed angle to the top body
		// segment.
		jointDef.lowerAngle = 0;
		jointDef.upperAngle = 0;
		jointDef.enableMotor = false;

		world.createJoint(jointDef);

	}

	/**
	 * fx = 1 fills the LEG_L slots and fx = -1 fills the LEG_R slots. Every leg segment is tilted
	 * by leg_init_angle, mirrored by fx, and leg_width and leg_height are half-extents.
	 */
	public static void setup_leg(StickBoy w, BuilderData data, int fx) {
		World world = w.world;

		StickData sc = data.stickData;

		BodyDef bodyDef = data.bodyDef;
		FixtureDef fixtureDef = data.fixtureDef;
		PolygonShape polygonShape = data.polygonShape;
		CircleShape circleShape = data.circleShape;
		RevoluteJointDef jointDef = data.jointDef;

		float body_anchor_leg0_x = sc.body_anchor_leg0_x;
		float body_anchor_leg0_y = sc.body_anchor_leg0_y;
		float leg_init_angle = sc.leg_init_angle;

		float leg_width = sc.leg_width;
		float[] leg_height = sc.leg_height;
		float[] leg_anchorY = sc.leg_anchorY;

		float[] leg_angle_limit_lower = sc.leg_angle_limit_lower;
		float[] leg_angle_limit_upper = sc.leg_angle_limit_upper;

		// the legs are attached to the lowest body segment
		Body b = w.map.get(StickBoy.BODY0 + sc.body_height.length - 1);

		Body b1;
		Body b2;

		int offset;
		float deg;
		float xx;
		float yy;

		if (fx > 0) {
			offset = StickBoy.LEG_L0;
		} else {
			offset = StickBoy.LEG_R0;
		}

		deg = deg2rad(leg_init_angle);
		float cosine = (float) Math.cos(deg);
		float sine = (float) Math.sin(deg);

		// The thigh centre lies (half-height − anchorY) from the hip along the tilted leg axis;
		// with angle 0 it sits straight below the anchor by that amount.
		float offsetX = body_anchor_leg0_x + (leg_height[0] - leg_anchorY[0]) * sine;
		float offsetY = body_anchor_leg0_y - (leg_height[0] - leg_anchorY[0]) * cosine;

		// Uses the lowest segment's current position; it has not been simulated yet, so this is
		// still its build position with angle 0.
		xx = offsetX * fx + b.getPosition().x;
		yy = offsetY + b.getPosition().y;

		bodyDef.position.set(xx, yy);

		bodyDef.angle = deg * fx;

		b1 = world.createBody(bodyDef);

		fixtureDef.shape = polygonShape;
		fixtureDef.density = 1f; // 1kg/m^2
		polygonShape.setAsBox(leg_width, leg_height[0]);

		b1.createFixture(fixtureDef);
		w.map.put(offset, b1);

		jointDef.bodyA = b;
		jointDef.bodyB = b1;
		jointDef.localAnchorA.set(body_anchor_leg0_x * fx, body_anchor_leg0_y);
		jointDef.localAnchorB.set(0, leg_height[0] - leg_anchorY[0]);
		// The reference angle is the built pose, so the limits are measured from the tilted start;
		// for the thigh this is deg × fx.
		jointDef.referenceAngle = (jointDef.bodyB.getAngle() - jointDef.bodyA.getAngle());
		jointDef.enableLimit = true;
		jointDef.lowerAngle = deg2rad(leg_angle_limit_lower[0]);
		jointDef.upperAngle = deg2rad(leg_angle_limit_upper[0]);
		jointDef.enableMotor = false;

		world.createJoint(jointDef);

		// lower leg segments use group 0; the group is restored at the end
		Filter filter = fixtureDef.filter;
		// Below the thigh, segments are set to group 0, so their collisions with the figure's
		// other parts fall back to category and mask bits.
		short catfilter = filter.groupIndex;
		filter.groupIndex = 0;

		for (int i = 1; i < leg_height.length; i++) {

			b2 = b1;

			float h2 = (leg_height[i - 1] + leg_height[i] - leg_anchorY[i - 1] - leg_anchorY[i]);// index ずれ注意

			// Every segment shares the same tilt, so each centre steps h2 further along the leg
			// axis.
			xx = xx + h2 * sine * fx;
			yy = yy - h2 * cosine;

			bodyDef.position.set(xx, yy);

			// the last segment is a bullet
			bodyDef.bullet = (i == (leg_height.length - 1));

			b1 = world.createBody(bodyDef);

			polygonShape.setAsBox(leg_width, leg_height[i]);

			b1.createFixture(fixtureDef);

			w.map.put(offset + i, b1);

			jointDef.bodyA = b2;
			jointDef.bodyB = b1;
			jointDef.localAnchorA.set(0, -(leg_height[i - 1] - leg_anchorY[i - 1]));
			jointDef.localAnchorB.set(0, leg_height[i] - leg_anchorY[i]);
			// This comes to 0, because bodyDef.angle is still deg × fx for every segment of the
			// leg.
			jointDef.referenceAngle = (jointDef.bodyB.getAngle() - jointDef.bodyA.getAngle());
		
			jointDef.lowerAngle = deg2rad(leg_angle_limit_lower[i]);
			jointDef.upperAngle = deg2rad(leg_angle_limit_upper[i]);

			world.createJoint(jointDef);
		}

		// foot at the end of the leg
		fixtureDef.shape = circleShape;
		// The foot is centred on the bottom end of the last segment, with a radius equal to the
		// leg's half-thickness.
		circleShape.setPosition(v2.set(0, -leg_height[leg_height.length - 1]));
		circleShape.setRadius(leg_width);
		b1.createFixture(fixtureDef);

		bodyDef.bullet = false;

		// Restores the figure's negative group, so the next leg's thigh uses it again.
		filter.groupIndex = catfilter;
	}

	public static void setup_legs(StickBoy w, BuilderData data) {
		setup_leg(w, data, -1);
		setup_leg(w, data, 1);
	}
}
