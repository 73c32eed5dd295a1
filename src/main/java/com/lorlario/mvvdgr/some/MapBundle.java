/*
 * An in-memory DataSource backed by one HashMap for strings and one for ints. The raw maps are
 * exposed so that DataRuntime, DataSourceUtils.merge and SimpleBundleData can fill them.
 */
package com.lorlario.mvvdgr.some;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MapBundle extends AbstractDataSource {

    private final Map<String, String> s_map = new HashMap<String, String>();
    private final Map<String, Integer> i_map = new HashMap<String, Integer>();

    @Override
    public Integer getInt(String key, Integer defaultValue) {
        return DataSourceUtils.retI(i_map, key, defaultValue);
    }

    @Override
    public Set<String> getIntKeys() {
        // Returns the map's live key view, not a copy: it changes as entries change, and removing
        // a key from it removes that entry.
        return i_map.keySet();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return DataSourceUtils.retS(s_map, key, defaultValue);
    }

    @Override
    public Set<String> getStringKeys() {
        return s_map.keySet();
    }

    public Map<String, Integer> getIntMap() {
        return i_map;
    }

    public Map<String, String> getStrMap() {
        return s_map;
    }

}
