/*
 * Drives a player-controlled Box2D ragdoll fighter built on the bodies and helpers inherited from
 * StickHuman. Each frame, act runs applyControl before the base update. While a press is active
 * (begin to end), a steering force toward the last control point is derived from the head's
 * velocity, low-pass filtered into the shared force vector and pushed onto hitBody; otherwise
 * makeBalance2 runs. drag moves the control point and spins centerBody on sideways sweeps, and
 * reborn reloads every body from worldData, after which postSetup must reselect hitBody, head and
 * centerBody.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.rube.Box2dLoader;

public class StickPlayer extends StickHuman {

    /**
     * In Box2D, fixtures sharing a negative group index never collide with each other, so the
     * player's own limbs pass through one another.
     */
    public final static short PLAYER_GROUP_INDEX = -2;

    public StickPlayer() {
        super();
        firstType = 2;
        V = 40.0f;
        // getStage() is still null inside the constructor, so listener setup is deferred to the
        // actor's first act; returning true ends the action, so onEnter runs only once.
        addAction(new Action(){
            @Override
            public boolean act(float delta) {
                onEnter();
                return true;
            }
        });
    }

    /**
     * Example: 90 degrees gives about 1.5708 radians.
     */
    static public float deg2rad(float deg){
        return (float) (deg * Math.PI / 180.0);
    }

    /**
     * imH is the impulse magnitude per unit mass used, with a random sign, by debugHandR0 and
     * debugHandL0.
     */
    float imH = 20;
    float imL = 20;
    /**
     * wFoot is the angular frequency of the sine in makeFloat, and elapseFoot is its accumulated
     * time.
     */
    float wFoot = 6;
    float elapseFoot = 0;
    /**
     * Set by begin and cleared by end; it chooses between steering and balancing in applyControl.
     */
    boolean pressControl;
    Body head;



    private float powerFactor = 1.0f;

    public void setPowerFactor(float powerFactor){
        this.powerFactor = powerFactor;
    }

    public void resetPowerFactor(){
        this.powerFactor = 1.0f;
    }

    @Override
    public float getPowerFactor() {
        return powerFactor;
    }

    /**
     * Example: mass 5 and design speed 40 give 5 * 40 * 10 = 2000.
     */
    public float maxForce() {
        float m = getMass();
        return m * getDesignV() * 10.0f;
    }

    @Override
    public void act(float delta) {
        // The control force is set before the base update runs.
        applyControl(delta);

        super.act(delta);
    }

    /**
     * Holds the raw direction from begin/drag; applyControl normalises a copy each frame, so only
     * its direction matters.
     */
    final Vector2 last_control_point = new Vector2();
    /**
     * Persists across frames as the filter state; begin resets it to zero.
     */
    final Vector2 force = new Vector2();
    final Vector2 tmp = new Vector2();
    final Vector2 v_norm = new Vector2();
    /**
     * Filter weight: a step change in target reaches 60%, 84% and 93.6% of its size over three
     * frames.
     */
    float alpha = 0.6f;

    double theta;

    public void applyControl(float delta) {
        if (!pressControl) {
            makeBalance2(delta);
            return;
        }
        // libGDX nor leaves a zero vector unchanged, so a zero control point yields no push along
        // the direction, only damping.
        v_norm.set(last_control_point).nor();

        final Vector2 v = head.getLinearVelocity();
        float v_dot = v.dot(v_norm);
        // rx, ry are the negated velocity component perpendicular to the control direction, which
        // cancels sideways drift.
        float rx = -(v.x - v_norm.x * v_dot);
        float ry = -(v.y - v_norm.y * v_dot);
        // Thrust fades as speed along the direction nears the design speed. Half that speed gives
        // scale 0.5, and moving backwards clamps to full scale 1.
        float scale = 1.0f - MathUtils.clamp(v_dot / getDesignV(), 0, 1);
        float m = maxForce() * scale;
        tmp.set(v_norm).scl(m).add(rx, ry);
        force.x = alpha * tmp.x + (1 - alpha) * force.x;
        force.y = alpha * tmp.y + (1 - alpha) * force.y;


        // Speed is measured on the head but the force acts on hitBody.
        hitBody.applyForceToCenter(force, true);
    }


    public void applyControl2(float delta) {
    }


   /**
    * Filters once per call: a fresh updateForce result is used as is and the flag is cleared;
    * otherwise updateForce2 re-filters with the previous direction.
    */
   public void applyForce(float delta) {
       if (!pressControl) {
           return;
        }

        if(updateForce){
            updateForce = false;
        }else{
           updateForce2();
        }

        hitBody.applyForceToCenter(force.x, force.y, true);
    }

    boolean updateForce;
    /**
     * Same computation as applyControl, but the direction comes from the arguments and the
     * velocity from hitBody.
     */
    public void updateForce(float nx, float ny) {
        v_norm.set(nx, ny).nor();

        final Vector2 v = hitBody.getLinearVelocity();
        float v_dot = v.dot(v_norm);
        float rx = -(v.x - v_norm.x * v_dot);
        float ry = -(v.y - v_norm.y * v_dot);
        float scale = 1.0f - MathUtils.clamp(v_dot / getDesignV(), 0, 1);
        float m = maxForce() * scale;
        tmp.set(v_norm).scl(m).add(rx, ry);
        force.x = alpha * tmp.x + (1 - alpha) * force.x;// lowpass
        force.y = alpha * tmp.y + (1 - alpha) * force.y;// lowpass
        updateForce = true;
    }

    /**
     * Reuses the v_norm left by the last updateForce call.
     */
    public void updateForce2() {
        final Vector2 v = hitBody.getLinearVelocity();
        float v_dot = v.dot(v_norm);
        float rx = -(v.x - v_norm.x * v_dot);
        float ry = -(v.y - v_norm.y * v_dot);
        float scale = 1.0f - MathUtils.clamp(v_dot / getDesignV(), 0, 1);
        float m = maxForce() * scale;
        tmp.set(v_norm).scl(m).add(rx, ry);
        force.x = alpha * tmp.x + (1 - alpha) * force.x;// lowpass
        force.y = alpha * tmp.y + (1 - alpha) * force.y;// lowpass

    }

    public void check() {
        final Array<Contact> contactList = world.getContactList();
        for(Contact contact: contactList){

        }
    }

    /**
     * Negative angular impulse of 20 per unit mass on hitBody; debugHandL applies the opposite
     * sign.
     */
    public void debugHandR() {
        debugRotate(-getMass() * 20);
    }

    public void debugRotate(float bodyTheta) {
        hitBody.applyAngularImpulse(bodyTheta, true);
    }

    /**
     * Skips index 0 of handsR and gives every later segment the same randomly signed impulse, mass
     * * ±imH.
     */
    public void debugHandR0() {
        System.out.println("debug Hand R");
        float sign = MathUtils.randomBoolean() ? imH : -imH;
        float theta = getMass() * sign;
        Array<Body> handsR = getHandsR();
        for (int i = 1; i < handsR.size; i++) {
            Body child = handsR.get(i);
            child.applyAngularImpulse(theta, true);
        }
    }

    public void debugHandL() {
        debugRotate(getMass() * 20);
    }


    public void debugHandL0() {
        System.out.println("debug Hand L");
        float sign = MathUtils.randomBoolean() ? imH : -imH;
        float theta = getMass() * sign;

        Array<Body> handsL = getHandsL();
        for (int i = 1; i < handsL.size; i++) {
            Body child = handsL.get(i);
            child.applyAngularImpulse(theta, true);
        }
    }

    public void debugLegL() {
    }


    public void debugLegR() {}

    /**
     * Only sweeps where Utils.cross exceeds 2 in magnitude spin centerBody. Example: cross 4 with
     * mass 3 gives an impulse of 3 * 0.5 * 4 = 6.
     */
    public void drag(float x, float y) {
        float x0 = last_control_point.x;
        float y0 = last_control_point.y;
        float dx = x - x0;
        float dy = y - y0;
        last_control_point.set(x, y);
        final float cross = Utils.cross(x, y, dx, dy);

        if(Math.abs(cross) > 2){
            float theta = getMass()  * 0.5f * cross;
            centerBody.applyAngularImpulse(theta, true);
        }
    }

    /**
     * Zeroing force restarts the filter so the previous press has no effect on this one.
     */
    public void begin(float dx, float dy) {
        last_control_point.set(dx, dy);
        force.set(0, 0);
        pressControl = true;
    }

    /**
     * Only stops steering; force keeps its value until the next begin.
     */
    public void end(float dx, float dy) {
        pressControl = false;
    }

    public static void main(String[] args) {

    }

    public void postSetup() {
        setDefaultHitBody();
    }

    /**
     * Destroying a Box2D body also destroys its joints. The lists are then rebuilt from worldData
     * at breakPoint, with attachments, hurt records and drawer re-initialised to the new bodies.
     */
    private void resetJoints_(Vector2 breakPoint) {
        for (Body b : bodies) {
            world.destroyBody(b);
        }
        if (bodies != null) {
            bodies.clear();
        }
        if (joints != null) {
            joints.clear();
        }
        Box2dLoader boxLoader = new Box2dLoader();
        boxLoader.load(world, worldData, breakPoint);
        bodies = boxLoader.getBodies();
        joints = boxLoader.getJoints();

        bodyDataList = worldData.getBodyList();
        setupAttachment();

        hurtRecord.clear();
        drawer.setup(worldData.getImageList(), bodies, mapper);
    }

    /**
     * postSetup must follow, because hitBody, head and centerBody still point at the destroyed
     * bodies.
     */
    public void reborn(Vector2 breakPoint) {
        resetJoints_(breakPoint);
        postSetup();
    }

    @Override
    public void setupFixtures() {
        setupFixtures((short) (PLAYER_GROUP_INDEX));
    }

    @Override
    public void setDefaultHitBody() {
        // Picks the torso and head by their loaded names from index.
        hitBody = bodies.get(index.get("body0"));
        head = bodies.get(index.get("head"));
        centerBody = getCenterBody();
    }


    public void debugListener() {
        // Attached to the stage root, so it sees key events for the whole stage. keyDown returns
        // true for every key, marking each as handled.
        getStage().getRoot().addListener(new InputListener(){
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                switch (keycode){
                    case Input.Keys.A:{
                        debugHandL();
                        break;
                    }
                    case Input.Keys.D:{
                        debugHandR();
                        break;
                    }
                    case Input.Keys.S:{
                        debugLegR();
                        break;
                    }
                    case Input.Keys.W:{
                        debugLegL();
                        break;
                    }

                }
                return true;
            }

            @Override
            public boolean keyUp(InputEvent event, int keycode) {

                return super.keyUp(event, keycode);
            }
        });
    }

    public void onEnter() {
        debugListener();
    }


    public void makeBalance(float delta) {
        // Offsets the angle by π/2 and wraps it into [-π, π].
        double a0 = hitBody.getAngle() - Math.PI / 2;

        while (a0 > Math.PI) {
            a0 -= 2 * Math.PI;
        }
        while (a0 < -Math.PI) {
            a0 += 2 * Math.PI;
        }

        double absAngle = Math.abs(a0);
        double rotateRatio = Math.abs(absAngle - Math.PI / 2);

        // After wrapping this returns only at exactly ±π.
        if(absAngle >= Math.PI){
            return;
        }

        // Impulse I*a0/dt changes angular velocity by a0/dt, enough to undo the tilt in one frame.
        // Example: a0 = 0.3 at 60 fps changes it by 18 rad/s. It uses the frame time from Gdx
        // rather than delta.
        float theta = (float) (hitBody.getInertia() * a0 / Gdx.graphics.getDeltaTime());
        hitBody.applyAngularImpulse(-theta, true);
        System.out.printf("angle = %f, angle impulse = %f\n", a0, -theta);
    }

    public void makeBalance2(float delta) {
        final Vector2 head_pos = head.getPosition();
        final Vector2 body_pos = hitBody.getPosition();
        float dx = head_pos.x - body_pos.x;
        float dy = head_pos.y - body_pos.y;
        // Angle of the head seen from the torso. With the head straight above it is π/2, so a2
        // becomes 0.
        double angle = Math.atan2(dy, dx);
        float a2 = (float) (angle - Math.PI / 2);
        while (a2 > Math.PI) {
            a2 = (float) (a2 - 2 * Math.PI);
        }
        while (a2 < -Math.PI) {
            a2 = (float) (a2 + 2 * Math.PI);
        }

        float opposeVel = Math.max(head.getAngularVelocity(), hitBody.getAngularVelocity());
        float inert = head.getInertia();
    }


    public void makeBalance3(float delta) {
    }

    public void makeFloat(float delta) {
        elapseFoot += delta;
        // Torque oscillates as 50*sin(6t) per unit mass, a period of about 1.05 s with wFoot = 6.
        float theta = (float) (50 * Math.sin(wFoot * elapseFoot));
        theta = getMass() * theta;

        Array<Body> handsL = getHandsL();
        Array<Body> handsR = getHandsR();
        Array<Body> legsL = getLegsL();
        Array<Body> legsR = getLegsR();
        // Arm segments from index 2 on get the torque, with opposite signs on left and right. Legs
        // start from index 1 and get 60% of it.
        int s = 2;
        for (int i = s; i < handsL.size; i++) {
            Body child = handsL.get(i);
            child.applyTorque(theta, true);
        }

        for (int i = s; i < handsR.size; i++) {
            Body child = handsR.get(i);
            child.applyTorque(-theta, true);
        }

        theta *= 0.6f;
        for (int i = 1; i < legsL.size; i++) {
            Body child = legsL.get(i);
            child.applyTorque(theta, true);
        }


        for (int i = 1; i < legsR.size; i++) {
            Body child = legsR.get(i);
            child.applyTorque(-theta, true);
        }
    }
}
