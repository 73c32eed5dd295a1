/*
 * Plain descriptor of one physics body as read from scene data: body-definition values, naming,
 * custom properties and an ordered fixture list. Fields are package-private, so code in this
 * package fills them and outside code only reads them through getters. Box2dLoader copies these
 * values into a BodyDef and builds one fixture for each FixtureData in the list.
 */
package com.lorlario.mvvdgr.rube;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Body descriptor
 */
public class BodyData {
    // BodyDef
    int type;
    /**
     * Final, and getPosition returns this same instance, so changing the returned vector changes
     * this descriptor; Box2dLoader copies it into its BodyDef with set before adding the offset.
     */
    final Vector2 position = new Vector2();
    float angle;
    float gravityScale;
    boolean awake;
    boolean fixedRotation;
    boolean bullet;
    final Vector2 linearVelocity = new Vector2();
    float angularVelocity;
    float linearDamping;
    float angularDamping;

    public Properties getProperties() {
        return this.properties;
    }


    String path;
    String name;
    Properties properties = null;

    Array<FixtureData> fixtures = new Array<FixtureData>();

    /// Append fixture to this body.
    public void appendFixture(FixtureData data) {
        fixtures.add(data);
    }


    public float getAngle() {
        return angle;
    }

    public float getAngularDamping() {
        return angularDamping;
    }

    public float getAngularVelocity() {
        return angularVelocity;
    }

    public Array<FixtureData> getFixtures() {
        return fixtures;
    }

    public float getGravityScale() {
        return gravityScale;
    }

    public float getLinearDamping() {
        return linearDamping;
    }

    public Vector2 getLinearVelocity() {
        return linearVelocity;
    }

    float massDataI;

    public float getMassDataI() {
        return massDataI;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Vector2 getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public boolean isAwake() {
        return awake;
    }

    public boolean isBullet() {
        return bullet;
    }

    public boolean isFixedRotation() {
        return fixedRotation;
    }
}
