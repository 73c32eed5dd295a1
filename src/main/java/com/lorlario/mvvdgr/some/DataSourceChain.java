/*
 * Queries its sources in array order. A lookup returns the first non-null value, or falls back to
 * the default when no source has the key; the one-argument getters throw instead. Key listings are
 * the union of all sources.
 */
package com.lorlario.mvvdgr.some;

import java.util.HashSet;
import java.util.Set;

/**
 * 按数组顺序从DataSource中取数据
 */
public class DataSourceChain extends AbstractDataSource {

    private DataSource[] dataSources;

    public DataSourceChain(DataSource... dataSources) {
        this.dataSources = dataSources;
    }

    @Override
    public Integer getInt(String key, Integer defaultValue) {
        return DataSourceUtils.getInt(key, defaultValue, dataSources);
    }

    @Override
    public Set<String> getIntKeys() {
        // Duplicate keys across sources collapse in the set, and with no sources the set is empty.
        Set<String> keys = new HashSet<String>();
        for (DataSource ds: dataSources) {
            keys.addAll(ds.getIntKeys());
        }
        return keys;
    }

    @Override
    public String getString(String key, String defaultValue) {
        return DataSourceUtils.getString(key, defaultValue, dataSources);
    }

    @Override
    public Set<String> getStringKeys() {
        Set<String> keys = new HashSet<String>();
        for (DataSource ds: dataSources) {
            keys.addAll(ds.getStringKeys());
        }
        return keys;

    }

}
