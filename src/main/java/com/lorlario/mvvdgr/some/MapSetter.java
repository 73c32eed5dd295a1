/*
 * The write side of a key-value store; setters return a MapSetter so calls can be chained.
 */
package com.lorlario.mvvdgr.some;

public interface MapSetter {
    MapSetter setInt(String key, Integer value);

    MapSetter setString(String key, String value);
}
