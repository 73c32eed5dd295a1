/*
 * A stick figure built from a JSON scene into a Box2D world, acting as the loader's hook so each
 * body and fixture can be adjusted as it is created. setup must run first: it loads the figure and
 * tags every body with a StickAttachment. It then builds a name index over the parallel bodies and
 * bodyDataList arrays, resolves the hit and center bodies, and sums mass and spread. Each frame,
 * act counts down cooling, runs the AI, ticks the pickup and hurt timers and cancels gravity on
 * held weapons. Joint changes such as picking up weapons, dropping them while the world is locked
 * and dying are queued as actions, so they run in act rather than inside a physics step or
 * callback.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.net.Health;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.rube.BodyData;
import com.lorlario.mvvdgr.rube.Box2dLoader;
import com.lorlario.mvvdgr.rube.Drawer;
import com.lorlario.mvvdgr.rube.FixtureData;
import com.lorlario.mvvdgr.rube.ImageData;
import com.lorlario.mvvdgr.rube.ImageDrawer;
import com.lorlario.mvvdgr.rube.JsonLoader;
import com.lorlario.mvvdgr.rube.Properties;
import com.lorlario.mvvdgr.rube.TextureMapper;
import com.lorlario.mvvdgr.rube.WorldData;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;

import java.util.HashMap;
import java.util.Map;

public class StickHuman extends ComponentActor implements Box2dLoader.Hook {

    /**
     * Shared counter for collision groups: each non-player figure takes the current value and
     * lowers it, so every figure gets its own negative group, and in Box2D fixtures with the same
     * negative group never collide with one another. The player always uses -2.
     */
    private static short Group_Index = -3;
    /**
     * Filled by setupDrawer: slot i holds the images attached to body i, or null if that body has
     * none.
     */
    final Array<Array<Drawer.ImageVertex>> vertices = new Array<Array<Drawer.ImageVertex>>();
    /**
     * Parallel to vertices: slot i holds the red hurt variants of body i's images, in the same
     * order.
     */
    final Array<Array<TextureRegion>> hurtRegions = new Array<Array<TextureRegion>>();
    /**
     * At most one entry per body index; addHurtEffect reuses an existing entry instead of adding a
     * duplicate.
     */
    final Array<HurtBody> hurtRecord = new Array<HurtBody>();
    /**
     * Sum of mass times squared distance from the hit body's position, computed by setupI.
     */
    float I;
    World world;
    /**
     * Control is blocked while this is above zero; act only counts it down while it is
     * non-negative, so it settles just below zero.
     */
    float coolingTime;
    /**
     * Reset whenever weapons are dropped; canTakeSword stays false until it runs out, which stops
     * an instant re-pickup.
     */
    Timer timer;
    Timer timer_hurt;
    TextureMapper mapper;
    Array<Joint> joints;
    LevelBoxData stickData;
    /**
     * Random phase between 0 and 4 seconds, so separate figures do not bob in step in wave.
     */
    float elapsed = MathUtils.random(4f);
    short firstType = 3;
    /**
     * Maps each body name to its position in bodies and bodyDataList; rebuilt by setupAttachment.
     */
    final Map<String, Integer> index = new HashMap<String, Integer>();
    WorldData worldData;
    ImageDrawer drawer;
    Array<Attachment.WeaponAttachment> weapons = new Array<Attachment.WeaponAttachment>();
    /**
     * Pivot body used by rotate2, setupI, getDesiredForce and wave; set to "body0" by
     * setDefaultHitBody.
     */
    Body hitBody;
    BehaviorComponent ai_root;
    private Array<Body> handsL = new Array<Body>();
    private Array<Body> handsR = new Array<Body>();
    private Array<Body> legsL = new Array<Body>();
    private Array<Body> legsR = new Array<Body>();
    Array<Body> bodies;
    Body centerBody;
    float mass;
    private StickAi ai = null;
    Array<BodyData> bodyDataList;
    private short group_index;
    private int power;
    float V = 10f;
    Health health = new Health();
    Drawer drawerHurt;

    /**
     * Falls back to the default when there are no properties or the lookup yields null.
     */
    public int getProperty(Properties properties, String key, int defaultValue) {
        if (properties != null) {
            Integer tmp = properties.get(key, Integer.class);
            if (tmp != null) {
                return tmp;
            }
        }
        return defaultValue;
    }

    public void setupFixtures() {
        // Post-decrement: this figure gets the counter's current value, and the next caller gets
        // one lower.
        setupFixtures(Group_Index--);
    }

    public void tryApplyForce(Body b, float fx, float fy, float px, float py, boolean wake) {
        // A null body or an active cooling time makes this a silent no-op.
        if (b != null && enableControl()) {
            b.applyForce(fx, fy, px, py, wake);

        }
    }

    public void tryApplyLinearImpulse(Body b, float ix, float iy, float px, float py, boolean wake) {
        if (b != null && enableControl()) {
            b.applyLinearImpulse(ix, iy, px, py, wake);
        }
    }

    public String getProperty(Properties properties, String key, String defaultValue) {
        if (properties != null) {
            String tmp = properties.get(key, String.class);
            if (tmp != null) {
                return tmp;
            }
        }
        return defaultValue;
    }

    /**
     * Walks bodyDataList.size entries but reads bodies, so the two arrays must stay the same
     * length and order. Reading and writing back the filter is needed because changing the copy
     * alone does not update the fixture.
     */
    public void setupFixtures(short group_index) {
        for (int i = 0; i < bodyDataList.size; i++) {
            Body b = bodies.get(i);
            for (Fixture f : b.getFixtureList()) {
                Filter filterData = f.getFilterData();
                filterData.groupIndex = group_index;
                f.setFilterData(filterData);
            }
        }
    }

    public void tryApplyForce(Body b, float fx, float fy, boolean wake) {
        // Unlike the overloads that take a point, this one does not check for null or cooling
        // time, and it pushes at the center of mass.
        b.applyForceToCenter(fx, fy, wake);
    }

    public void tryApplyLinearImpulse(Body b, Vector2 ix, Vector2 py, boolean wake) {
        if (b != null && enableControl()) {
            b.applyLinearImpulse(ix, py, wake);
        }
    }

    public void tryApplyForce(Body b, Vector2 fx, Vector2 py, boolean wake) {
        if (b != null && enableControl()) {
            b.applyForce(fx, py, wake);
        }
    }

    public void tryApplyForce(Body b, Vector2 fx, boolean wake) {
        b.applyForceToCenter(fx, wake);
    }

    private static float deg2rad(float deg) {
        // For example, 12 degrees gives 12 * 3.14159 / 180 ≈ 0.2094 radians.
        return (float) (deg * Math.PI / 180);
    }

    private void do_drop_all_weapon() {
        // Restarting the pickup timer keeps canTakeSword false for a while, so a figure does not
        // grab back what it just dropped.
        timer.reset();
        for (Attachment.WeaponAttachment weapon : weapons) {
            weapon.breakJoint();
        }
        weapons.clear();
    }

    private void do_drop_weapon(Attachment.WeaponAttachment weapon) {
        timer.reset();
        // breakJoint returns the weapon, which is then removed from the list by identity.
        weapons.removeValue(weapon.breakJoint(), true);
    }

    /**
     * Rounds r to the nearest multiple of base: with base 2π ≈ 6.283 and r = 7, r / base ≈ 1.11,
     * which rounds to 1, giving 6.283.
     */
    public static float toBound(float base, float r) {
        return base * Math.round(r / base);
    }

    /**
     * Returns the first prefix that matches, checking head, body, arm, then leg: "arm_l0" gives
     * "arm", while "foot" matches none and gives "X".
     */
    public static String toTypename(String name) {
        String[] rs = new String[]{"head", "body", "arm", "leg"};
        for (String r : rs) {
            if (name.startsWith(r)) {
                return r;
            }
        }
        return "X";
    }

    @Override
    public void act(float delta) {
        // Order matters here: the AI acts before the timers tick, and super.act runs the queued
        // actions, such as weapon binds and death, after the held-weapon gravity is cancelled.
        if (coolingTime >= 0) {
            coolingTime -= delta;
        }
        BehaviorComponent root = ai_root;
        if (root != null) {
            root.behave(delta);
        }
        timer.update(delta);
        timer_hurt.update(delta);
        offsetSwordGravity();
        super.act(delta);
        actHurt(delta);
    }

    public void actHurt(float delta) {
        for (HurtBody hurtBody : hurtRecord) {
            hurtBody.act(delta);
        }
    }

    /**
     * A repeat hit on the same body restarts its existing effect through reHurt instead of
     * stacking a second one.
     */
    public void addHurtEffect(int bodyIndex) {
        HurtBody r = null;
        for (HurtBody a : hurtRecord) {
            if (a.bodyIndex == bodyIndex) {
                r = a;
                break;
            }
        }
        if (r == null) {
            r = new HurtBody(this, bodyIndex);
            hurtRecord.add(r);
        }
        r.reHurt();
    }

    /**
     * A prismatic joint whose translation range is zero to zero also blocks rotation and sideways
     * motion, so each existing joint pair is locked rigidly at its current pose, anchored at joint
     * A's anchor. These new joints are not added to joints.
     */
    public void addJoints() {
        PrismaticJointDef def = new PrismaticJointDef();
        Vector2 ax = new Vector2();
        ax.set(1, 0);
        for (Joint j : joints) {
            Body a = j.getBodyA(), b = j.getBodyB();

            def.enableLimit = true;
            def.lowerTranslation = 0;
            def.upperTranslation = 0;
            def.initialize(a, b, j.getAnchorA(), ax);
            world.createJoint(def);
        }
    }

    public void breakDie() {
        // Only non-player figures lose their AI; the actual break runs later as a queued action,
        // outside the current physics step.
        if (!(this instanceof StickPlayer)) {
            ai_root = null;
        }
        if (joints.size > 0) {

            addAction(new Action() {
                @Override
                public boolean act(float delta) {

                    breakDie_();
                    return true;
                }
            });

        }
    }

    /**
     * Order: joints are destroyed first, so the pieces fly apart freely, then each body gets a
     * random push, weapons are released, and the bodies are removed five seconds later.
     */
    public void breakDie_() {
        for (Joint j : joints) {
            world.destroyJoint(j);
        }
        joints.clear();
        Vector2 tmp = new Vector2();
        for (Body body : bodies) {
            //random impulse for each body
            tmp.set(MathUtils.random(5, 12), 0).rotate(MathUtils.random(0, 360));

            Vector2 center = body.getWorldCenter();

            // The application point is shifted from the center by up to one unit on each axis, so
            // the push also makes the piece spin.
            body.applyLinearImpulse(tmp.x, tmp.y, center.x + MathUtils.random(), center.y + MathUtils.random(), true);
        }

        do_drop_all_weapon();
        addAction(Actions.delay(5, new Action() {
            @Override
            public boolean act(float delta) {
                cleanup_();
                return true;
            }
        }));
    }

    public boolean canTakeSword() {
        return timer.isTimeUp();
    }

    /**
     * Debug output listing each body's name and its bullet flag, relying on the same index pairing
     * as setupFixtures.
     */
    public void checkBullet() {
        for (int i = 0; i < bodyDataList.size; i++) {
            Body b = bodies.get(i);
            BodyData bodyData = bodyDataList.get(i);
            System.out.printf("body name = %s, bullet=%b\n", bodyData.getName(), b.isBullet());
        }
    }

    public void cleanup_() {
        // A player's bodies stay in the world and the player actor is not removed.
        if (this instanceof StickPlayer) {
            return;
        }
        for (Body body : bodies) {
            world.destroyBody(body);
        }

        bodies.clear();
        remove();
    }

    /**
     * Binding the same sword twice is ignored. The sword's origin is pinned to the hand at the
     * circle fixture's local center, and h's shape must be a CircleShape, which tryBoundWeapon
     * checks before queuing this.
     */
    public void do_bind_sword(Fixture h, Body sword) {
        for (Attachment.WeaponAttachment weapon : weapons) {
            if (weapon.getSelfBody() == sword) {
                return;
            }
        }
        Body body = h.getBody();
        RevoluteJointDef def = new RevoluteJointDef();
        def.bodyA = body;
        def.bodyB = sword;
        Vector2 center = ((CircleShape) h.getShape()).getPosition();
        def.localAnchorA.set(center);
        def.localAnchorB.set(0, 0);
        // Rounding the current angle difference to a whole number of turns means the joint angle
        // starts within half a turn of zero. The ±12° limit then keeps the sword near the hand's
        // direction.
        def.referenceAngle = toBound(MathUtils.PI2, sword.getAngle() - body.getAngle());
        def.enableLimit = true;
        def.lowerAngle = -deg2rad(12);
        def.upperAngle = deg2rad(12);
        def.enableMotor = false;

        // Giving the sword the hand's negative group stops it from colliding with its holder's own
        // parts.
        short b_group = h.getFilterData().groupIndex;
        for (Fixture f : sword.getFixtureList()) {
            Filter filterData = f.getFilterData();
            filterData.groupIndex = b_group;
            f.setFilterData(filterData);
        }

        RevoluteJoint j = (RevoluteJoint) world.createJoint(def);

        // The sword's user data must be its WeaponAttachment. Linking the joint both ways lets the
        // weapon break it later and lets joint lookups find this figure.
        Attachment.WeaponAttachment weapon = (Attachment.WeaponAttachment) sword.getUserData();
        weapon.joint = j;
        j.setUserData(this);
        weapons.add(weapon);
    }


    @Override
    public void draw(SpriteBatch batch, float delta) {
        // The hurt overlays are drawn after the normal images so they appear on top.
        drawer.draw(batch, delta);
        drawHurt(batch);
    }

    public void drawHurt(SpriteBatch batch) {
        for (HurtBody hurtBody : hurtRecord) {
            hurtBody.draw(batch);
        }
    }

    public boolean enableControl() {
        return coolingTime <= 0f;
    }

    @Override
    public void finished(WorldData data, World world, Box2dLoader loader) {

    }

    /**
     * Returns null for unknown names, which initBodyHandles uses to find the end of a numbered
     * series.
     */
    public Body getBody(String name) {
        Integer r = index.get(name);
        if (r == null) {
            return null;
        }
        return bodies.get(r);
    }

    /**
     * Searches by identity through all bodies and returns null if the body is not one of this
     * figure's.
     */
    public String getBodyName(Body b) {
        for (int i = 0; i < bodies.size; i++) {
            if (bodies.get(i) == b) {
                return bodyDataList.get(i).getName();
            }
        }
        return null;
    }

    public Body getCenterBody() {
        if (centerBody == null) {
            centerBody = getBody("body1");
        }
        return centerBody;
    }

    public float getDesignV() {
        return V;
    }

    /**
     * Scales the direction of travel by the speed gap times the total mass. For example, V = 10
     * and a velocity of (3, 4) give a speed of 5 and a gap of 5, so the force is (3, 4) × mass. A
     * negative gap pushes backwards, and zero velocity stays zero because nor() leaves a zero
     * vector unchanged.
     */
    public Vector2 getDesiredForce() {
        Vector2 speed = hitBody.getLinearVelocity();
        float now_v = speed.len();

        float delta = getDesignV() - now_v;

        return speed.nor().scl(delta).scl(getTotalMass());
    }

    public Array<Body> getHandsL() {
        return handsL;
    }

    public Array<Body> getHandsR() {
        return handsR;
    }

    public Health getHealth() {
        return health;
    }

    public Array<Body> getLegsL() {
        return legsL;
    }

    public Array<Body> getLegsR() {
        return legsR;
    }

    public float getMass() {
        return mass;
    }

    public float getPower() {
        return power;
    }

    public float getPowerFactor() {
        return 1;
    }

    public LevelBoxData getStickData() {
        return stickData;
    }

    public short getStickType() {
        return firstType;
    }

    /**
     * Adds the mass of every held weapon's body to the figure's own mass stored by initMass.
     */
    public float getTotalMass() {
        float r = getMass();
        for (Attachment.WeaponAttachment weapon : weapons) {
            Body b = weapon.getSelfBody();
            if (b != null) {
                r += b.getMass();
            }
        }
        return r;
    }

    @Override
    public void init(WorldData data, World world) {
        this.world = world;
        worldData = data;
    }

    /**
     * Each series is read as name0, name1, and so on, stopping at the first missing index, so
     * arm_l0, arm_l1 and arm_l3 yield only two left arms.
     */
    public void initBodyHandles() {
        handsL.clear();
        for (int i = 0; ; i++) {
            Body found = getBody("arm_l" + i);
            if (found == null) {
                break;
            }
            handsL.add(found);
        }
        handsR.clear();
        for (int i = 0; ; i++) {
            Body found = getBody("arm_r" + i);
            if (found == null) {
                break;
            }
            handsR.add(found);
        }

        legsL.clear();
        for (int i = 0; ; i++) {
            Body found = getBody("leg_l" + i);
            if (found == null) {
                break;
            }
            legsL.add(found);
        }
        legsR.clear();
        for (int i = 0; ; i++) {
            Body found = getBody("leg_r" + i);
            if (found == null) {
                break;
            }
            legsR.add(found);
        }
    }

    public Health initHealth(int health) {
        // The health object is registered as a component before it is initialised; the result of
        // its init is passed back.
        addComponent(this.health);
        return this.health.init(health);
    }

    /**
     * Runs after loading, so torso bodies already count with their mass quadrupled by
     * postLoadBody.
     */
    public void initMass() {
        mass = 0;
        for (Body b : bodies) {
            mass += b.getMass();
        }
    }

    public void initPower(int power) {
        this.power = power;
    }

    public boolean isPlayer() {
        return this instanceof StickPlayer;
    }

    /**
     * Pushes each jointed weapon with a force equal to its mass times the world gravity, reversed,
     * which cancels full-strength gravity on it while it is held.
     */
    public void offsetSwordGravity() {
        Vector2 gravity = world.getGravity();
        for (Attachment.WeaponAttachment weapon : weapons) {
            if (weapon.joint != null) {
                Body body = weapon.getSelfBody();
                float factor = -body.getMass();
                body.applyForceToCenter(gravity.x * factor, factor * gravity.y, true);
            }
        }
    }

    @Override
    public void postLoadBody(BodyData bodyData, Body body) {
        String name = bodyData.getName();
        if (name.startsWith("body")) {
            MassData massData = body.getMassData();
            massData.mass *= 4;
            body.setMassData(massData);
        }
    }

    @Override
    public void postLoadFixture(FixtureData fixtureData, Fixture fixture) {

    }

    @Override
    public void preLoadBody(BodyData bodyData, BodyDef def) {
        def.gravityScale = 0.5f;
        def.linearDamping = 0;
        def.angularDamping = 0;
    }

    @Override
    public void preLoadFixture(FixtureData fixtureData, FixtureDef def) {
        def.filter.groupIndex = group_index;
    }

    /**
     * drive every non-hand body towards the angular velocity v around the hit body
     */
    public void rotate2(float v) {
        // Every body's user data must be a StickAttachment, as set by setupAttachment. The angular
        // impulse equals the spin gap times the body's inertia, which brings its spin to exactly
        // v.
        Vector2 hit_point = hitBody.getPosition();
        for (Body body : bodies) {
            StickAttachment attachment = (StickAttachment) body.getUserData();
            if (attachment.name.startsWith("hand")) {//skip hand
                continue;
            }
            float angle = body.getAngularVelocity();
            float v_delta = v - angle;
            float impulse = v_delta * body.getInertia();
            body.applyAngularImpulse(impulse, true);

            if (body == hitBody) {
                continue;
            }
            //offset from the hit body
            Vector2 delta = body.getPosition().sub(hit_point);
            Vector2 v_rotate = Utils.cross(v_delta, delta);
            v_rotate.scl(body.getMass());
            body.applyLinearImpulse(v_rotate, body.getWorldCenter(), true);
        }
    }

    /**
     * Each body is set to spin at v on its own axis. For example, a body spinning at 2 rad/s with
     * inertia 0.5 and v = 5 gets an impulse of (5 − 2) × 0.5 = 1.5.
     */
    public void rotateAll(float v) {
        for (Body body : bodies) {
            float angle = body.getAngularVelocity();
            float v_delta = v - angle;
            float impulse = v_delta * body.getInertia();
            body.applyAngularImpulse(impulse, true);
        }
    }

    public void setCoolingTime(float coolingTime) {
        this.coolingTime = coolingTime;
    }

    /**
     * Both "body0" and "body1" must exist; a missing name makes the unboxing of the null index
     * throw.
     */
    public void setDefaultHitBody() {
        hitBody = bodies.get(index.get("body0"));
        centerBody = bodies.get(index.get("body1"));
    }

    /**
     * Order matters: the timers and group_index are set before loading, because preLoadFixture
     * reads group_index. The name index is built before the hit body and the handles use it, and
     * mass comes before setupI.
     */
    public StickHuman setup(World world, String name, Vector2 offset) {
        timer = new Timer(5, 5);
        timer_hurt = new Timer(0.5f, 5);
        this.world = world;

        short grp_index;
        if (this instanceof StickPlayer) {
            grp_index = -2;
        } else {
            grp_index = Group_Index--;
        }
        group_index = grp_index;

        WorldData worldData = JsonLoader.load(name);
        Box2dLoader loader = new Box2dLoader();
        loader.setHook(this);
        loader.load(world, worldData, offset);

        this.worldData = worldData;
        bodies = loader.getBodies();
        joints = loader.getJoints();
        bodyDataList = worldData.getBodyList();
        setupAttachment();
        setDefaultHitBody();

        for (Body b : bodies) {
            b.setGravityScale(0.5f);
        }
        initMass();
        setupI();

        initBodyHandles();
        return this;
    }

    public void setupAttachment() {
        Map<String, Integer> objKeyword = new HashMap<String, Integer>();

        objKeyword.put("hand", 2);
        objKeyword.put("head", 1);
        objKeyword.put("foot", 3);
        objKeyword.put("other", 4);

        index.clear();
        for (int i = 0; i < bodyDataList.size; i++) {
            BodyData bodyData = bodyDataList.get(i);
            String name = bodyData.getName();
            index.put(name, i);
            Properties props = bodyData.getProperties();
            StickAttachment attachment = new StickAttachment();

            Body body = bodies.get(i);
            body.setUserData(attachment);
            attachment.sm = this;
            attachment.bodyIndex = i;

            attachment.name = bodyData.getName();
            attachment.typename = toTypename(attachment.name);

            attachment.hurtFactor = getProperty(props, "hurtFactor", 100) / 100f;
            String partType = getProperty(props, "partType", (String) null);
            if (partType == null) {
                if (name.equals("head")) {
                    attachment.secondType = 1;
                } else {
                    attachment.secondType = 4;
                }
            } else {
                Integer v = objKeyword.get(partType);
                if (v != null) {
                    attachment.secondType = v.shortValue();
                } else {
                    attachment.secondType = 4;
                }
            }
        }
    }

    public ImageDrawer setupDrawer(TextureMapper mapper, float phy2Pix) {
        this.mapper = mapper;
        drawer = new ImageDrawer();
        drawer.setPhy2Pix(phy2Pix);
        // Must run after setup, because it needs worldData and bodies.
        drawer.setup(worldData.getImageList(), bodies, mapper);

        vertices.clear();
        hurtRegions.clear();
        for (int i = 0; i < bodies.size; i++) {
            vertices.add(null);
            hurtRegions.add(null);
        }

        // Each image's body index must lie in [0, bodies.size). The red variant is looked up as
        // "red" plus the image's filename, so "arm.png" maps to "redarm.png".
        for (ImageData data : worldData.getImageList()) {
            int index = data.getBodyIndex();
            Array<Drawer.ImageVertex> array = vertices.get(index);
            if (array == null) {
                array = new Array<Drawer.ImageVertex>();
                vertices.set(index, array);
            }
            array.add(data);

            Array<TextureRegion> regions = hurtRegions.get(index);
            if (regions == null) {
                regions = new Array<TextureRegion>();
                hurtRegions.set(index, regions);
            }
            regions.add(mapper.mapR("red" + data.getFilename()));
        }

        drawerHurt = new Drawer();
        drawerHurt.setPhy2pix(phy2Pix);

        return drawer;
    }

    /**
     * Treats each body as a point mass at its origin and ignores its own inertia: a body of mass 2
     * at offset (3, 4) from the hit body adds (9 + 16) × 2 = 50.
     */
    public void setupI() {
        Vector2 center = hitBody.getPosition();
        float cx = center.x;
        float cy = center.y;

        float total = 0;
        for (Body body : bodies) {
            Vector2 p = body.getPosition();
            float dx = p.x - cx;
            float dy = p.y - cy;
            float I = (dx * dx + dy * dy) * body.getMass();
            total += I;
        }
        I = total;
    }

    /**
     * An impulse of minus the current angular momentum (spin × inertia) brings the spin to zero.
     */
    public void stopRotate(Body b) {
        float I = b.getInertia();
        float angle = b.getAngularVelocity();
        float cur = angle * I;
        b.applyAngularImpulse(-cur, true);
    }

    public void tmpDisableControl() {
        // For one second the checked tryApply methods ignore every call.
        setCoolingTime(1f);
    }

    /**
     * User data attached to each body: type() gives the figure-wide type shared by all its bodies,
     * while secondType marks the part (1 head, 2 hand, 3 foot, 4 other).
     */
    public static class StickAttachment implements BodyAttachment {
        StickHuman sm;
        int bodyIndex;
        String name, typename;
        short secondType;

        float hurtFactor;

        @Override
        public short type() {
            return sm.getStickType();
        }

        public float getHurtFactor() {
            return hurtFactor;
        }

        public int getPower() {
            return sm.power;
        }

        public StickHuman getStickman() {
            return sm;
        }

        public short secondType() {
            return secondType;
        }
    }

    /**
     * All checks must pass: the pickup timer has run out, the fixture's body is tagged as a hand,
     * its shape is a circle, and no held weapon is owned by that body. The joint itself is created
     * later, in act.
     */
    public void tryBoundWeapon(final Fixture h, StickAttachment stickAttachment, final Body sword) {
        if (!canTakeSword()) {
            return;
        }
        final Attachment.WeaponAttachment weapon = (Attachment.WeaponAttachment) sword.getUserData();
        if (stickAttachment.secondType() != 2) {
            return;
        }

        Shape shape = h.getShape();
        if (!(shape instanceof CircleShape)) {
            return;
        }
        Body body = h.getBody();
        for (Attachment.WeaponAttachment aweapon : weapons) {
            if (aweapon.getOwner() == body) {//has owner
                return;
            }
        }

        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                do_bind_sword(h, sword);
                return true;
            }
        });
    }

    /**
     * Nothing happens when no weapon is held; otherwise the drop runs at once if the world is
     * unlocked, and is queued for act if it is locked.
     */
    public void tryDropAllWeapon() {
        if (weapons.size == 0) {
            return;
        }

        if (world.isLocked()) {
            addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    do_drop_all_weapon();
                    return true;
                }
            });
        } else {
            do_drop_all_weapon();
        }
    }

    public void tryDropWeapon(final Attachment.WeaponAttachment weapon) {
        // Weapons held by another figure are ignored.
        if (weapon == null) {
            return;
        }
        if (weapon.getHuman() != this) {
            return;
        }
        if (world.isLocked()) {
            addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    do_drop_weapon(weapon);
                    return true;
                }
            });
        } else {
            do_drop_weapon(weapon);
        }
    }

    /**
     * Returns true at most once per hurt-timer period, restarting the timer each time it does.
     */
    public boolean tryTakeHurt() {
        if (timer_hurt.isTimeUp()) {
            timer_hurt.reset();
            return true;
        }
        return false;
    }

    public void wave(float delta) {
        if (!health.isAlive()) {
            return;
        }

        // The vertical force is 450 × sin(2t), so it repeats every π seconds: at t = π/4 it is 450
        // upward. Dead figures skip it entirely.
        float force = MathUtils.sin((elapsed += delta) * 2) * 450;

        Body hitBody = this.hitBody;
        if (hitBody != null) {
            hitBody.applyForceToCenter(0, force, true);
        }
    }
}
