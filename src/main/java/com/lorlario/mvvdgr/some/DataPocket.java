/*
 * A key-value source that layers a writable runtime map over a config source. Reads ask the
 * runtime first and fall back to the config, writes go only to the runtime, and the key listings
 * are the union of both. Setting a key to null drops the runtime entry, so the config value shows
 * again.
 */
package com.lorlario.mvvdgr.some;

import java.util.HashSet;
import java.util.Set;

public class DataPocket extends AbstractDataSource implements MapSetter {

    DataSource config;
    DataRuntime runtime;

    public DataPocket(DataSource config) {
        this.config = config;
        this.runtime = new DataRuntime();
    }

    @Override
    public Integer getInt(String key, Integer defaultValue) {
        return DataSourceUtils.getInt(key, defaultValue, runtime, config);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return DataSourceUtils.getString(key, defaultValue, runtime, config);
    }

    @Override
    public Set<String> getIntKeys() {
        Set<String> keys = new HashSet<String>();
        // Each call builds a fresh set, so callers may modify it without touching either source.
        keys.addAll(config.getIntKeys());
        keys.addAll(runtime.getIntKeys());

        return keys;
    }

    @Override
    public Set<String> getStringKeys() {
        Set<String> keys = new HashSet<String>();
        keys.addAll(config.getStringKeys());
        keys.addAll(runtime.getStringKeys());

        return keys;
    }

    @Override
    public DataPocket setInt(String key, Integer value) {
        runtime.setInt(key, value);
        return this;
    }

    @Override
    public DataPocket setString(String key, String value) {
        runtime.setString(key, value);
        return this;
    }


}
