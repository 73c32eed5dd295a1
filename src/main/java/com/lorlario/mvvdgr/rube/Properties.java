/*
 * Stores custom properties by name in one map, boxing float, int and boolean values and copying
 * vectors on put. The generic get casts unchecked, so a wrong type fails only where the result is
 * used, while get with a Class checks first and throws ClassCastException. The static helpers
 * return the default when the Properties object is null or the key is missing; a key holding
 * another type still throws.
 */
package com.lorlario.mvvdgr.rube;

import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;
import java.util.Map;

public class Properties {
    Map<String, Object> prop;


    {
        prop = new HashMap<String, Object>();
    }



    public <T extends Object> T get(String key){
        return (T) prop.get(key);
    }

    public Properties put(String key, float v) {
        prop.put(key, v);
        return this;
    }

    public <T> T get(String key, Class<T> clazz) {
        Object value = prop.get(key);

        if (value != null) {
            // Boxed types must match: a value stored by put(key, int) is an Integer, so get(key,
            // Float.class) throws rather than converting.
            if (!clazz.isAssignableFrom(value.getClass())) {
                throw new ClassCastException(value.getClass() + " cast to " + clazz + " failed");
            }
        }

        return (T) value;
    }

    public Properties put(String key, int v) {
        prop.put(key, v);
        return this;
    }

    public Properties put(String key, Vector2 v) {
        // Stored as a copy, so later changes to the caller's vector, such as the loader's scratch
        // vector, leave the value unchanged.
        prop.put(key, new Vector2(v));
        return this;
    }


    public Properties put(String key, String v) {
        prop.put(key, v);
        return this;
    }

    public Properties put(String key, boolean v) {
        prop.put(key, v);
        return this;
    }

    static public Boolean getBool(Properties p, String name, Boolean default_result) {
        if (p != null) {
            Boolean b = p.get(name, Boolean.class);

            if (b != null) {
                return b;
            }
        }

        return default_result;
    }

    static public Float getFloat(Properties p, String name, Float default_result) {
        if (p != null) {
            Float b = p.get(name, Float.class);

            if (b != null) {
                return b;
            }
        }

        return default_result;
    }

    static public Integer getInt(Properties p, String name, Integer default_result) {
        if (p != null) {
            Integer b = p.get(name, Integer.class);

            if (b != null) {
                return b;
            }
        }

        return default_result;
    }


    static public String getString(Properties p, String name, String default_result) {
        if (p != null) {
            String b = p.get(name, String.class);

            if (b != null) {
                return b;
            }
        }

        return default_result;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append('{');

        // Entries follow HashMap order and each gets a trailing comma, e.g. {"hp": 3, }.
        for(String name : prop.keySet()){
            sb.append('"').append(name).append("\": ").append(prop.get(name)).append(", ");
        }
        sb.append('}');
        return sb.toString();
    }
}
