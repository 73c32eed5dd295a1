/*
 * Turns a WorldData scene description into live Box2D bodies, fixtures and joints inside a given
 * World. load creates every body in list order, each with its fixtures, and then creates the
 * joints, whose body indices refer to that same order. The created objects stay in bodies and
 * joints until the next load clears them. An optional Hook is called at each stage so callers can
 * adjust definitions before creation or inspect results after. The static helpers build fixtures,
 * joints and shapes one at a time and work without a loader instance.
 */
package com.lorlario.mvvdgr.rube;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * Load data and fill world.
 * You can reuse loader.
 */
public class Box2dLoader implements Disposable {
    /**
     * Optional: every call site checks it for null, so with no hook the loader only builds
     * objects.
     */
    Hook hook;
    /**
     * Bodies from the last load, in the same order as the WorldData body list, so a joint's body
     * index picks the matching entry here.
     */
    Array<Body> bodies = new Array<Body>();

    public Array<Body> getBodies() {
        return bodies;
    }

    Array<Joint> joints = new Array<Joint>();

    public Array<Joint> getJoints() {
        return joints;
    }

    public Hook getHook() {
        return hook;
    }

    public Box2dLoader setHook(Hook hook) {
        this.hook = hook;
        return this;
    }

    /**
     * Call order in load: init once; then for each body preLoadBody, the fixture pair for each of
     * its fixtures, and postLoadBody; and finished after all joints exist.
     */
    public interface Hook {
        void init(WorldData data, World world);

        void preLoadBody(BodyData data, BodyDef def);

        void postLoadBody(BodyData data, Body body);

        void preLoadFixture(FixtureData data, FixtureDef def);

        void postLoadFixture(FixtureData data, Fixture fixture);

        /// World is filled up with bodies and joints
        ///  when this is called.
        void finished(WorldData data, World world, Box2dLoader loader);
    }

    /**
     * No-op Hook that keeps the world data and world passed to init in fields, so a subclass can
     * override only the callbacks it needs and still reach both.
     */
    public static class HookAdapter implements Hook {
        WorldData worldData;
        World world;

        public HookAdapter() {
        }

        @Override
        public void init(WorldData worldData, World world) {
            this.worldData = worldData;
            this.world = world;
        }

        @Override
        public void preLoadBody(BodyData data, BodyDef def) {

        }

        @Override
        public void postLoadBody(BodyData data, Body body) {

        }

        @Override
        public void preLoadFixture(FixtureData data, FixtureDef def) {

        }

        @Override
        public void postLoadFixture(FixtureData data, Fixture fixture) {

        }

        @Override
        public void finished(WorldData data, World world, Box2dLoader loader) {

        }
    }


    public Box2dLoader() {

    }

    /// populate the world with data.
    public void load(World world, WorldData data, Vector2 offset) {
        // Clearing first lets one loader be reused, so getBodies and getJoints hold only this
        // load's objects.
        bodies.clear();
        joints.clear();

        Array<BodyData> bodyList = data.getBodyList();
        // One BodyDef serves every body: each field copied below is overwritten for each body, and
        // the hook sees the filled def and may change it before createBody.
        BodyDef defBody = new BodyDef();

        if (hook != null) hook.init(data, world);

        // bodies
        for (int i = 0; i < bodyList.size; i++) {
            BodyData bodyData = bodyList.get(i);
            defBody.type = int2type(bodyData.getType());
            // The scene position is shifted by the offset, e.g. (1, 2) with offset (10, 0) gives
            // (11, 2); the body data itself is left unchanged.
            defBody.position.set(bodyData.getPosition()).add(offset);
            defBody.angle = bodyData.getAngle();
            defBody.bullet = bodyData.isBullet();
            defBody.fixedRotation = bodyData.isFixedRotation();
            defBody.linearDamping = bodyData.getLinearDamping();
            defBody.angularDamping = bodyData.getAngularDamping();
            defBody.linearVelocity.set(bodyData.getLinearVelocity());
            defBody.angularVelocity = bodyData.getAngularVelocity();
            defBody.gravityScale = bodyData.getGravityScale();

            if (hook != null) hook.preLoadBody(bodyData, defBody);
            Body body = world.createBody(defBody);
            // Fixtures are attached before postLoadBody, so the hook receives a body that already
            // has all of them.
            createFixtures(body, bodyData, hook);
            if (hook != null) hook.postLoadBody(bodyData, body);

            bodies.add(body);
        }


        // joints
        Array<JointData> jointList = data.getJointList();
        for (int i = 0; i < jointList.size; i++) {
            JointData jointData = jointList.get(i);
            // Joints are built only after every body exists, because makeJoint looks bodies up by
            // index in this list and reads their angles.
            Joint joint = makeJoint(world, bodies, jointData);
            joints.add(joint);

        }

        if (hook != null) hook.finished(data, world, this);
    }

    public static void createFixtures(Body body, BodyData bodyData) {
        createFixtures(body, bodyData, null);

    }

    /**
     * A single FixtureDef is reused. Each fixture gets a freshly built shape, which is disposed
     * right after createFixture because the created fixture keeps its own copy of it.
     */
    public static void createFixtures(Body body, BodyData bodyData, Hook hook) {
        Array<FixtureData> fixtures = bodyData.getFixtures();
        FixtureDef defFixture = new FixtureDef();

        // fixtures
        for (int j = 0; j < fixtures.size; j++) {
            FixtureData fixtureData = fixtures.get(j);
            defFixture.density = fixtureData.getDensity();
            defFixture.isSensor = fixtureData.isSensor();
            defFixture.friction = fixtureData.getFriction();
            defFixture.restitution = fixtureData.getRestitution();
            defFixture.shape = makeShape(fixtureData.getShapeData());

            if (hook != null) hook.preLoadFixture(fixtureData, defFixture);
            Fixture fixture = body.createFixture(defFixture);
            if (hook != null) hook.postLoadFixture(fixtureData, fixture);

            defFixture.shape.dispose();
        }
    }

    // 0 = static, 1 = kinematic, 2 = dynamic
    public static BodyDef.BodyType int2type(int type) {
        // Any value other than 0, 1 or 2, such as 3, throws IllegalArgumentException.
        switch (type) {
            case 0:
                return BodyDef.BodyType.StaticBody;
            case 1:
                return BodyDef.BodyType.KinematicBody;
            case 2:
                return BodyDef.BodyType.DynamicBody;
            default:
                throw new IllegalArgumentException("unknown type");
        }
    }

    /**
     * Dispatches on the exact type string: only "revolute" and "distance" are handled, and
     * anything else throws. The body indices must be valid positions in bodies.
     */
    public static Joint makeJoint(World world, Array<Body> bodies, JointData jointData) {
        JointDef def;
        final String type = jointData.getType();
        if (type.equals("revolute")) {
            RevoluteJointDef defJoint = new RevoluteJointDef();
            defJoint.enableLimit = jointData.is("enableLimit");
            defJoint.enableMotor = jointData.is("enableMotor");
            defJoint.collideConnected = jointData.is("collideConnected");
            defJoint.bodyA = bodies.get(jointData.BodyAindex());
            defJoint.bodyB = bodies.get(jointData.BodyBindex());
            defJoint.localAnchorA.set(jointData.getAnchorA());
            defJoint.localAnchorB.set(jointData.getAnchorB());
            // The reference angle is the bodies' current angle difference, e.g. bodyB at 0.5 and
            // bodyA at 0.2 give 0.3, so the loaded pose counts as zero joint rotation.
            defJoint.referenceAngle = defJoint.bodyB.getAngle() - defJoint.bodyA.getAngle();
            defJoint.lowerAngle = jointData.getFloat("lowerLimit");
            defJoint.upperAngle = jointData.getFloat("upperLimit");
            defJoint.maxMotorTorque = jointData.getFloat("maxMotorTorque");
            defJoint.motorSpeed = jointData.getFloat("motorSpeed");
            def = defJoint;
        } else if (type.equals("distance")) {
            DistanceJointDef defJoint = new DistanceJointDef();
            defJoint.bodyA = bodies.get(jointData.BodyAindex());
            defJoint.bodyB = bodies.get(jointData.BodyBindex());
            defJoint.localAnchorA.set(jointData.getAnchorA());
            defJoint.localAnchorB.set(jointData.getAnchorB());
            // Missing damping, frequency or length values fall back to 0 through the default
            // argument.
            defJoint.dampingRatio = jointData.getFloat("dampingRatio", 0.0f);
            defJoint.frequencyHz = jointData.getFloat("frequency", 0.0f);
            defJoint.length = jointData.getFloat("length", 0.0f);
            defJoint.collideConnected = jointData.is("collideConnected");
            def = defJoint;

        } else {
            throw new RuntimeException("no support");
        }
        return world.createJoint(def);
    }

    /**
     * Returns a new native shape, which createFixtures disposes after use. Circle, polygon and
     * chain data are built; any other ShapeData throws UnsupportedOperationException.
     */
    public static Shape makeShape(ShapeData shape) {
        Shape defShape;
        if (shape instanceof ShapeData.Circle) {
            ShapeData.Circle circle = (ShapeData.Circle) shape;

            CircleShape circleShape = new CircleShape();
            defShape = circleShape;
            circleShape.setRadius(circle.radius);
            circleShape.setPosition(circle.center);

        } else if (shape instanceof ShapeData.Polygon) {

            ShapeData.Polygon poly = (ShapeData.Polygon) shape;

            final PolygonShape polyShape = new PolygonShape();
            // The polygon case returns here directly instead of going through the shared defShape
            // return below.
            polyShape.set(merge(poly.getVerticesX(), poly.getVerticesY()));
            return polyShape;
        } else if (shape instanceof ShapeData.Chain) {
            ShapeData.Chain chainData = (ShapeData.Chain) shape;

            ChainShape chain = new ChainShape();
            defShape = chain;

            ChainShape chainShape = chain;

            chainShape.createChain(merge(chainData.getVerticesX(), chainData.getVerticesY()));
            // Ghost vertices beyond the chain ends are set only when the data supplies them.
            if (chainData.hasNextVertex()) chainShape.setNextVertex(chainData.nextVertex);
            if (chainData.hasPrevVertex()) chainShape.setPrevVertex(chainData.prevVertex);


        } else {

            throw new UnsupportedOperationException("no support");
        }

        return defShape;
    }

    // interleaves x and y into x0, y0, x1, y1, ...
    private static float[] merge(float[] x, float[] y) {
        float[] vertex = new float[x.length + y.length];
        int ptr = 0;
        for (int i = 0; i < x.length; i++) {
            vertex[ptr++] = x[i];
            vertex[ptr++] = y[i];
        }
        return vertex;
    }

    @Override
    public void dispose() {

    }
}
