package com.lorlario.mvvdgr.some;

import java.util.NoSuchElementException;

/**
 * Subclasses only supply the two-argument lookups. These one-argument forms turn a null result
 * into NoSuchElementException.
 */
public abstract class AbstractDataSource implements DataSource {

    /**
     * get int data with key, if not found, throw NoSuchElementException
     */
    @Override
    public int getInt(String key) {
        // A key that maps to null counts as missing here.
        Integer num = getInt(key, (Integer) null);
        if (num == null)
            throw new NoSuchElementException("no int found with key=" + key);
        return num;
    }

    /**
     * get string data with key, if not found, throw NoSuchElementException
     */
    @Override
    public String getString(String key) {
        String s = getString(key, (String) null);
        if (s == null)
            throw new NoSuchElementException("no string found with key=" + key);
        return s;
    }


}
