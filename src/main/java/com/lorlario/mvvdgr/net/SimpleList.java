/*
 * Minimal indexed read access: an element by index, plus the element count.
 */
package com.lorlario.mvvdgr.net;

public interface SimpleList<T> {
    T get(int idx);

    int size();
}
