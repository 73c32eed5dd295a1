/*
 * Holds one named scene object with its position, scale and optional custom properties, filled
 * directly by the loader; position is final and written in place with set.
 */
package com.lorlario.mvvdgr.rube;

import com.badlogic.gdx.math.Vector2;

public class ObjectData {
    String name;
    Properties properties;
    float scale;
    final Vector2 position;

    {
        this.position = new Vector2();
    }

    public String getName(){
        return this.name;
    }

    public Vector2 getPosition() {
        return position;
    }

    public Properties getProperties() {
        return properties;
    }

    public float getScale() {
        return scale;
    }
}
