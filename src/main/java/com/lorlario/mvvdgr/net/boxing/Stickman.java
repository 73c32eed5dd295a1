/*
 * Builds a ragdoll stick figure in a Box2D World from dynamic box and circle bodies joined by
 * limited revolute joints, storing each body in map under the part-id constants. setup records the
 * origin, then builds the torso, head, arms and legs in that order. One BodyDef, one FixtureDef
 * and one RevoluteJointDef pass through every step. Each step overwrites only the fields it needs,
 * so settings such as the body type and collideConnected carry over. The head and arms look up
 * BODY0 and the legs look up BODY2, so the torso must be built first.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.HashMap;
import java.util.Map;

public class Stickman {

    /**
     * These are the part ids used as map keys. setup_arm fills three consecutive ids from ARM_L0
     * or ARM_R0, and setup_leg fills four from LEG_L0 or LEG_R0.
     */
    public static final int HEAD = 1;
    public static final int BODY0 = 2;
    public static final int BODY1 = 3;
    public static final int BODY2 = 4;
    public static final int LEG_L0 = 5;
    public static final int LEG_L1 = 6;
    public static final int LEG_L2 = 7;
    public static final int LEG_L3 = 8;
    public static final int LEG_L4 = 9;
    public static final int LEG_R0 = 10;
    public static final int LEG_R1 = 11;
    public static final int LEG_R2 = 12;
    public static final int LEG_R3 = 13;
    public static final int LEG_R4 = 14;
    public static final int ARM_L0 = 15;
    public static final int ARM_L1 = 16;
    public static final int ARM_L2 = 17;
    public static final int ARM_L3 = 18;
    public static final int ARM_L4 = 19;
    public static final int ARM_R0 = 20;
    public static final int ARM_R1 = 21;
    public static final int ARM_R2 = 22;
    public static final int ARM_R3 = 23;
    public static final int ARM_R4 = 24;

    /**
     * Origin of the figure and centre of BODY0, set by setup and read by the torso, head and arm
     * builders.
     */
    float x, y;
    /**
     * Maps each part id to its body; it is filled during setup and read back there to find the
     * parent body for each joint.
     */
    Map<Integer, Body> map = new HashMap<Integer, Body>();
    World world;
    /**
     * Reused scratch vector for the head circle's local position.
     */
    private final Vector2 tmpVector = new Vector2();

    /**
     * Computes in double precision, then narrows to float; for example, 45 gives about 0.785.
     */
    public static float deg2rad(float deg) {
        return (float)(deg * Math.PI / 180);
    }

    public Stickman(World world) {
        this.world = world;
    }

    public void setup(float x, float y) {
        this.x = x;
        this.y = y;

        // These three definitions are shared by every builder below, so each builder resets
        // position, angle, shape and density before use.
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        RevoluteJointDef jointDef = new RevoluteJointDef();

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        jointDef.collideConnected = false; //disable self collision

        // The torso comes first because the later builders attach to BODY0 and BODY2 through map.
        setup_body(bodyDef, fixtureDef, jointDef);
        setup_head(bodyDef, fixtureDef, jointDef);
        setup_arms(bodyDef, fixtureDef, jointDef);
        setup_legs(bodyDef, fixtureDef, jointDef);
    }

    /**
     * Builds one arm of three horizontal boxes (half-length 0.3, half-height 0.2). a_d = 1 selects
     * the ARM_L ids and extends toward +x; -1 selects ARM_R and extends toward -x.
     */
    public void setup_arm(
            BodyDef bodyDef, FixtureDef fixtureDef, RevoluteJointDef jointDef, int a_d) {
        float[] arm_h   = {0.3f, 0.3f, 0.3f};
        float[] arm_ofs = {0.0f, 0.0f, 0.0f, 0.0f};

        float[] arm_min = {-20, -10, -10, -10};
        float[] arm_max = { 20,  10,  10,  10};

        int bid = (a_d > 0) ? ARM_L0 : ARM_R0;
        int jid = bid; //temp init
        float ah = 0.2f;
        float ahx = a_d * 0.1f;

        Body body_a = map.get(BODY0);
        Body body_b;

        // The shoulder segment centre is x + 0.4, y + 0.1 for a_d = 1, so its inner end at x + 0.1
        // meets the torso anchor set below.
        bodyDef.position.x = x + (0.1f - arm_ofs[0] + arm_h[0]) * a_d;
        bodyDef.position.y = (y + 0.1f);
        bodyDef.angle = 0;
        body_b = world.createBody(bodyDef);

        PolygonShape boxShape = new PolygonShape();
        fixtureDef.shape = boxShape;
        fixtureDef.density = 1.0f;

        boxShape.setAsBox(arm_h[0], ah);
        body_b.createFixture(fixtureDef);

        jid = bid;
        map.put(jid, body_b);

        jointDef.bodyA = body_a;
        jointDef.bodyB = body_b;
        // The anchor (±0.1, 0.1) from BODY0's centre and the anchor at the segment's inner end
        // both land on the world point x ± 0.1, y + 0.1.
        jointDef.localAnchorA.set(ahx, 0.1f);
        jointDef.localAnchorB.set(-(arm_h[0] - arm_ofs[0]) * a_d, 0);
        jointDef.referenceAngle = 0;
        jointDef.enableLimit = true;
        jointDef.lowerAngle = deg2rad(arm_min[0]);
        jointDef.upperAngle = deg2rad(arm_max[0]);
        jointDef.enableMotor = false;
        world.createJoint(jointDef);

        for (int i = 1; i < 3; ++i) {
            // Each next centre moves outward by the two half-lengths, 0.6, giving x ± 1.0 and then
            // x ± 1.6.
            bodyDef.position.x += (arm_h[i - 1] + arm_h[i] - (arm_ofs[i - 1] + arm_ofs[i])) * a_d;
            // Only the last segment is a bullet for continuous collision; the flag is cleared
            // after the loop so later bodies are not affected.
            bodyDef.bullet = i == 2;
            body_a = body_b;
            body_b = world.createBody(bodyDef);

            boxShape.setAsBox(arm_h[i], ah);
            body_b.createFixture(fixtureDef);

            jid = bid + i;
            map.put(jid, body_b);

            jointDef.bodyA = body_a;
            jointDef.bodyB = body_b;
            // The pivot sits at the shared end: the outer end of the previous segment and the
            // inner end of the new one, limited to ±10 degrees.
            jointDef.localAnchorA.set((arm_h[i - 1] - arm_ofs[i - 1]) * a_d, 0);
            jointDef.localAnchorB.set(-(arm_h[i] - arm_ofs[i]) * a_d, 0);
            jointDef.lowerAngle = deg2rad(arm_min[i]);
            jointDef.upperAngle = deg2rad(arm_max[i]);

            world.createJoint(jointDef);
        }

        bodyDef.bullet = false;
        boxShape.dispose();
    }

    public void setup_arms(BodyDef bodyDef, FixtureDef fixtureDef, RevoluteJointDef jointDef) {
        setup_arm(bodyDef, fixtureDef, jointDef, 1);
        setup_arm(bodyDef, fixtureDef, jointDef, -1);
    }

    /**
     * Stacks three torso boxes (half-width 0.2, half-height 0.3) downward from (x, y) as BODY0,
     * BODY1 and BODY2, joined end to end with ±5 degree limits.
     */
    public void setup_body(BodyDef bodyDef, FixtureDef fixtureDef, RevoluteJointDef jointDef) {
        float[] body_h   = {0.3f, 0.3f, 0.3f};
        float[] body_max = {5, 5};
        float[] body_ofs = {0, 0, 0};

        Body body_a, body_b;

        bodyDef.angle = 0;

        bodyDef.position.set(x, y);
        body_b = world.createBody(bodyDef);

        fixtureDef.density = 1.0f;

        PolygonShape boxShape = new PolygonShape();
        boxShape.setAsBox(0.2f, body_h[0]);
        fixtureDef.shape = boxShape;
        body_b.createFixture(fixtureDef);

        body_a = body_b;
        map.put(BODY0, body_a);

        // This local copy shadows the field, so the loop can step downward while this.y keeps the
        // figure origin.
        float y = this.y;
        // These are set once outside the loop because every torso joint shares them.
        jointDef.referenceAngle = 0;
        jointDef.enableMotor = false;
        jointDef.enableLimit = true;

        for (int i = 1; i < 3; ++i) {
            // Moves down by both half-heights, placing BODY1 at y - 0.6 and BODY2 at y - 1.2.
            y = (y - body_h[i - 1] + body_ofs[i - 1] + body_ofs[i] - body_h[i]);
            bodyDef.position.set(x, y);
            body_a = body_b;
            body_b = world.createBody(bodyDef);

            boxShape.setAsBox(0.2f, body_h[i]);
            body_b.createFixture(fixtureDef);
            // i + BODY0 gives BODY1 and then BODY2, which relies on the ids being consecutive.
            map.put(i + BODY0, body_b);

            jointDef.bodyA = body_a;
            jointDef.bodyB = body_b;
            jointDef.localAnchorA.set(0, -(body_h[i - 1] - body_ofs[i - 1]));
            jointDef.localAnchorB.set(0, body_h[i] - body_ofs[i]);
            float ang = deg2rad(body_max[i - 1]);
            jointDef.lowerAngle = -ang;
            jointDef.upperAngle = ang;

            world.createJoint(jointDef);
        }

        boxShape.dispose();
    }

    /**
     * Adds a circle of radius 0.35 resting on BODY0 and fixes its angle with a zero-width limit.
     */
    public void setup_head(BodyDef bodyDef, FixtureDef fixtureDef, RevoluteJointDef jointDef) {
        float hr = 0.35f;
        float[] body_h = {0.3f, 0.3f, 0.3f};
        CircleShape circleShape;
        Body body_a;

        bodyDef.angle = 0;
        // The centre at y + 0.65 is BODY0's top (y + 0.3) plus the radius, so the head just
        // touches the torso.
        bodyDef.position.set(x, y + body_h[0] + hr);

        body_a = world.createBody(bodyDef);

        fixtureDef.density = 1.0f;

        circleShape = new CircleShape();
        circleShape.setPosition(tmpVector.set(0, 0));
        circleShape.setRadius(hr);

        fixtureDef.shape = circleShape;
        body_a.createFixture(fixtureDef);
        map.put(HEAD, body_a);

        jointDef.bodyA = body_a;
        jointDef.bodyB = map.get(BODY0);
        jointDef.localAnchorA.set(0, -hr);
        jointDef.localAnchorB.set(0, body_h[0]);
        jointDef.referenceAngle = 0;
        jointDef.enableLimit = true;
        // Equal limits of 0 hold the head at reference angle 0, so it cannot tilt relative to
        // BODY0.
        jointDef.lowerAngle = 0;
        jointDef.upperAngle = 0;
        jointDef.enableMotor = false;
        world.createJoint(jointDef);

        circleShape.dispose();
    }

    /**
     * Builds one leg of four boxes hanging from BODY2's lower edge, tilted 45 degrees outward. l_d
     * = 1 uses the LEG_L ids on the +x side; -1 uses LEG_R on the -x side.
     */
    public void setup_leg(
            BodyDef bodyDef, FixtureDef fixtureDef, RevoluteJointDef jointDef, int l_d) {
        float[] leg_h   = {0.3f, 0.3f, 0.3f, 0.3f};
        float[] leg_ofs = {0, 0, 0, 0};

        float[] leg_min = {-15, -20, -20, -20};
        float[] leg_max = { 15,  20,  20,  20};

        // ahx is 0.1 either way; its side comes from multiplying by l_d.
        float ahy = -0.3f, ahx = (l_d > 0) ? 0.1f : 0.1f;
        int bid = (l_d > 0) ? LEG_L0 : LEG_R0;
        int jid = bid; //temp init
        float ah = 0.2f;

        Body body_a = map.get(BODY2), body_b;

        float angle = deg2rad(45);
        float dir_x = (float)Math.cos(angle), dir_y = (float)Math.sin(angle);
        // Places the centre so the segment's top end lands on the hip anchor (±0.1, -0.3) of
        // BODY2, about ±0.312, -0.512 from its centre.
        float org_x = body_a.getPosition().x + ((leg_h[0] - leg_ofs[0]) * dir_y + ahx) * l_d;
        float org_y = body_a.getPosition().y - (leg_h[0] - leg_ofs[0]) * dir_x + ahy;
        float dx, dy;

        bodyDef.position.set(dx = org_x, dy = org_y);
        // Every segment of this leg keeps this tilt, since the loop never changes bodyDef.angle.
        bodyDef.angle = l_d * angle;
        body_b = world.createBody(bodyDef);

        PolygonShape boxShape = new PolygonShape();
        fixtureDef.shape = boxShape;
        fixtureDef.density = 1.0f;

        boxShape.setAsBox(ah, leg_h[0]);
        body_b.createFixture(fixtureDef);

        jid = bid;
        map.put(jid, body_b);

        jointDef.bodyA = body_a;
        jointDef.bodyB = body_b;
        jointDef.localAnchorA.set(ahx * l_d, ahy);
        jointDef.localAnchorB.set(0, leg_h[0] - leg_ofs[0]);
        // The reference angle is the starting tilt of ±45 degrees minus BODY2's angle, so the ±15
        // degree hip limits swing around the splayed pose.
        jointDef.referenceAngle = jointDef.bodyB.getAngle() - jointDef.bodyA.getAngle();
        jointDef.enableLimit = true;
        jointDef.lowerAngle = deg2rad(leg_min[0]);
        jointDef.upperAngle = deg2rad(leg_max[0]);
        jointDef.enableMotor = false;
        world.createJoint(jointDef);

        for (int i = 1; i < 4; i++) {
            // Steps 0.6 along the tilted segment axis, about 0.424 on each of x and y, so each new
            // top end meets the previous bottom end.
            dx += (leg_h[i - 1] + leg_h[i] - (leg_ofs[i - 1] + leg_ofs[i])) * dir_y * l_d;
            dy -= (leg_h[i - 1] + leg_h[i] - (leg_ofs[i - 1] + leg_ofs[i])) * dir_x;
            bodyDef.position.set(dx, dy);
            // Only the fourth segment is a bullet.
            bodyDef.bullet = i == 3;
            body_a = body_b;
            body_b = world.createBody(bodyDef);

            boxShape.setAsBox(ah, leg_h[i]);
            body_b.createFixture(fixtureDef);

            jid = bid + i;
            map.put(jid, body_b);

            jointDef.bodyA = body_a;
            jointDef.bodyB = body_b;
            jointDef.localAnchorA.set(0, -(leg_h[i - 1] - leg_ofs[i - 1]));
            jointDef.localAnchorB.set(0, leg_h[i] - leg_ofs[i]);
            // All segments of a leg share one tilt, so this comes out as 0 between consecutive
            // segments.
            jointDef.referenceAngle = jointDef.bodyB.getAngle() - jointDef.bodyA.getAngle();
            jointDef.lowerAngle = deg2rad(leg_min[i]);
            jointDef.upperAngle = deg2rad(leg_max[i]);

            world.createJoint(jointDef);
        }

        bodyDef.bullet = false;
        boxShape.dispose();
    }

    /**
     * Both legs read only BODY2 and write different ids, so their relative order does not change
     * the result.
     */
    public void setup_legs(BodyDef bodyDef, FixtureDef fixtureDef, RevoluteJointDef jointDef) {
        setup_leg(bodyDef, fixtureDef, jointDef, -1);
        setup_leg(bodyDef, fixtureDef, jointDef, 1);
    }
}
