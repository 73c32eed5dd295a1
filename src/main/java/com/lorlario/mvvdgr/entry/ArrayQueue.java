package com.lorlario.mvvdgr.entry;

import com.badlogic.gdx.utils.Array;

/**
 * A first-in first-out queue on an Array.
 */
public class ArrayQueue<T> {
    final Array<T> items = new Array<T>();

    public ArrayQueue() {
    }

    public void push(T item) {
        items.add(item);
    }

    /** Removes and returns the head. */
    public T pop() {
        return items.removeIndex(0);
    }

    /** The index-th item from the head. */
    public T get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size;
    }
}
