/*
 * Converts a JSON array into a float array of the same length, reading each element with asFloat;
 * a value that is not an array throws IllegalStateException.
 */
package com.lorlario.mvvdgr.rube;

import com.badlogic.gdx.utils.JsonValue;

public class JsonUtil {
    public static float[] asFloatArray (JsonValue json) {
        if (json.type() != JsonValue.ValueType.array) {
            throw new IllegalStateException("Value is not an array: " + json.type());
        }
        float[] array = new float[json.size];
        JsonValue value = json.child;
        for (int i = 0; value != null; i++) {
            array[i] = value.asFloat();
            value = value.next;
        }
        return array;
    }
}
