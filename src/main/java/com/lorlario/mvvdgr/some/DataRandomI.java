/*
 * Wraps a DataSource so that int reads can be randomized. If a second key, made of the key plus
 * the suffix ("2" by default), also holds an int, the read returns a random int between the two
 * values. String reads and key listings pass straight through.
 */
package com.lorlario.mvvdgr.some;

import java.util.Set;

public class DataRandomI implements DataSource {

    DataSource dataSource;
    String suffix;

    public DataRandomI(DataSource dataSource) {
        this(dataSource, "2");
    }

    public DataRandomI(DataSource dataSource, String suffix) {
        this.dataSource = dataSource;
        this.suffix = suffix;
    }

    @Override
    public int getInt(String key) {
        int v1 = dataSource.getInt(key);
        Integer v2 = dataSource.getInt(key + suffix, (Integer) null);
        if (v2 == null) {
            return v1;
        }
        // Math.random is in [0,1) and the cast truncates toward zero. For example, 10 and 20 give
        // 10 to 19, and a second bound below the first, such as 20 then 10, gives 11 to 20.
        return v1 + (int) (Math.random() * (v2 - v1));
    }

    @Override
    public Integer getInt(String key, Integer defaultValue) {
        Integer v1 = dataSource.getInt(key, (Integer) null);
        if (v1 == null) {
            return defaultValue;
        }
        Integer v2 = dataSource.getInt(key + suffix, (Integer) null);
        if (v2 == null) {
            return v1;
        }
        return v1 + (int) (Math.random() * (v2 - v1));
    }

    @Override
    public String getString(String key) {
        return dataSource.getString(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return dataSource.getString(key, defaultValue);
    }

    @Override
    public Set<String> getIntKeys() {
        return dataSource.getIntKeys();
    }

    @Override
    public Set<String> getStringKeys() {
        return dataSource.getStringKeys();
    }

    public interface RandomKeys{
        String name(String key, int read_time);
    }

}
