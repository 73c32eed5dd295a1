/*
 * A writable MapBundle whose setters store into the inherited maps, so the values are read back
 * through the normal DataSource getters.
 */
package com.lorlario.mvvdgr.some;

import java.util.Map;

public class DataRuntime extends MapBundle implements MapSetter {

    @Override
    public DataRuntime setInt(String key, Integer value) {
        // Null keys are rejected, even for removal.
        if (key == null) {
            throw new NullPointerException("null key");
        }
        Map<String, Integer> map = getIntMap();
        if (value != null) {
            map.put(key, value);
        } else {
            map.remove(key);
        }
        return this;
    }

    @Override
    public DataRuntime setString(String key, String value) {
        if (key == null) {
            throw new NullPointerException("null key");
        }
        Map<String, String> map = getStrMap();
        if (value != null) {
            map.put(key, value);
        } else {
            map.remove(key);
        }
        return this;
    }


}
