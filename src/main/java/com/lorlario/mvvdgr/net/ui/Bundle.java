package com.lorlario.mvvdgr.net.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries a level's results and HUD info to the panels: ints, strings and objects under string
 * keys, each kind in its own map.
 */
public class Bundle {
    private final Map<String, Integer> i_map = new HashMap<String, Integer>();
    private final Map<String, String> s_map = new HashMap<String, String>();
    private final Map<String, Object> o_map = new HashMap<String, Object>();

    public void put(String key, int value) {
        i_map.put(key, value);
    }

    public void put(String key, String value) {
        s_map.put(key, value);
    }

    public int get(String key, int defaultValue) {
        Integer v = i_map.get(key);
        return v == null ? defaultValue : v;
    }

    public String get(String key, String defaultValue) {
        String v = s_map.get(key);
        return v == null ? defaultValue : v;
    }

    public void putObject(String key, Object value) {
        o_map.put(key, value);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return clazz.cast(o_map.get(key));
    }
}
