/*
 * Plain descriptor of one fixture from scene data: material values, sensor flag, collision filter
 * bits, custom properties and its shape. Box2dLoader.createFixtures reads density, friction,
 * restitution, the sensor flag and the shape into a FixtureDef.
 */
package com.lorlario.mvvdgr.rube;

/**
 * Fixture Descriptor
 */
public class FixtureData {
    String name;
    float density;
    float restitution;
    float friction;
    boolean sensor;
    short filter_categoryBits;
    short filter_maskBits;
    short filter_groupIndex;
    Properties properties;
    /**
     * Must be a Circle, Polygon or Chain for Box2dLoader.makeShape, which throws on any other
     * kind.
     */
    ShapeData shapeData;

    public float getDensity() {
        return density;
    }

    public short getFilter_categoryBits() {
        return filter_categoryBits;
    }

    public short getFilter_groupIndex() {
        return filter_groupIndex;
    }

    public short getFilter_maskBits() {
        return filter_maskBits;
    }

    public float getFriction() {
        return friction;
    }

    public String getName() {
        return name;
    }

    public Properties getProperties() {
        return properties;
    }

    public float getRestitution() {
        return restitution;
    }

    public ShapeData getShapeData() {
        return shapeData;
    }

    public boolean isSensor() {
        return sensor;
    }
    float inertia;
}
