package com.lorlario.mvvdgr.some;

import java.util.Set;

/**
 * Separators used by default when parsing text like "a=1:b=2".
 */
public interface DataSource {

    static final char DEFAULT_PAIR_SEPARATOR = ':';
    static final char DEFAULT_KEY_VALUE_SEPARATOR = '=';

    /**
     * get int data with key, if not found, throw NoSuchElementException
     */
    int getInt(String key);

    /**
     * get int data with key, if not found, return default value
     */
    Integer getInt(String key, Integer defaultValue);

    /**
     * get string data with key, if not found, throw NoSuchElementException
     */
    String getString(String key);

    /**
     * get string data with key, if not found, return default value
     */
    String getString(String key, String defaultValue);


    /**
     * Keys that have int values. Per implementation, the set may be a live view or a fresh copy.
     */
    Set<String> getIntKeys();

    Set<String> getStringKeys();

}
