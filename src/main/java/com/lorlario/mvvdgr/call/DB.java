/*
 * Contract for a key-value store of booleans, ints and longs, where each getter falls back to the
 * given default.
 */
package com.lorlario.mvvdgr.call;

public interface DB {
    boolean getBool(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    void setBool(String key, boolean value);

    void setInt(String key, int value);

    void setLong(String key, long value);
}
