/*
 * Holds one parsed joint: name, type, two body indices, anchors, an optional local axis, custom
 * properties, and open-ended float and boolean settings keyed by name. The loader fills the fields
 * directly and calls add only for settings present in the JSON, so getFloat with a default and
 * is() both treat an absent key as unset.
 */
package com.lorlario.mvvdgr.rube;

import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;
import java.util.Map;

public class JointData {
    String name;
    String type;

    Vector2 anchorA;
    Vector2 anchorB;
    int bodyA;
    int bodyB;

    Map<String, Float> float_map;
    Map<String, Boolean> bool_map;

    Vector2 localAxisA;
    Properties properties;

    {
        this.name = "";
        this.type = "";

        this.anchorA = new Vector2();
        this.anchorB = new Vector2();
        // -1 marks a body index not yet set; the loader overwrites both from the JSON.
        this.bodyA = -1;
        this.bodyB = -1;

        this.float_map = new HashMap<String, Float>();
        this.bool_map = new HashMap<String, Boolean>();

        this.localAxisA = null;
        this.properties = null;
    }


    public void add(String key, float value){
        float_map.put(key, value);
    }

    public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    public void add(String key, boolean value){
        bool_map.put(key, value);
    }

    /**
     * A stored NaN counts as missing: getFloat("length", 2f) returns 2 both when length was never
     * added and when NaN was.
     */
    public float getFloat(String key, float v) {
        Float value = float_map.get(key);
        if (value == null || Float.isNaN(value)) {
            return v;
        } else {
            return value;
        }
    }


    public int BodyAindex() {
        return bodyA;
    }

    public int BodyBindex() {
        return bodyB;
    }


    public Vector2 getAnchorA() {
        return anchorA;
    }

    public Vector2 getAnchorB() {
        return anchorB;
    }

    public Vector2 getLocalAxisA() {
        return localAxisA;
    }

    public String getName() {
        return name;
    }

    public Properties getProperties() {
        return properties;
    }

    public String getType() {
        return type;
    }

    public boolean is(String key){
        Boolean b = bool_map.get(key);
        return  b != null && b;
    }

    /**
     * Copies into a vector this object owns, created on first use, so callers may pass the
     * loader's reused scratch vector.
     */
    public void setLocalAxisA(Vector2 localAxisA) {
        if(this.localAxisA == null){
            this.localAxisA = new Vector2();
        }

        this.localAxisA.set(localAxisA);
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

}
