/*
 * Keeps ints sorted in the first size slots of data. set inserts by shifting the tail right, clear
 * removes by shifting it left, and has binary-searches.
 */
package com.lorlario.mvvdgr;

/**
 * 存int的有序set，用二分查找
 */
public class IntSet {
    int[] data;
    int size;

    /**
     * Kept equal to data.length.
     */
    int cap;

    public int size() {
        return this.size;
    }

    public IntSet() {
        this(2);
    }

    public IntSet(int cap) {
        this.data = new int[cap];
        this.cap = cap;
    }

    /**
     * Finds n by binary search, closes the gap by shifting the following elements down one, and
     * returns whether n was present.
     */
    public boolean clear(int n) {
        if (size == 0) return false;
        int l = 0;
        int h = size - 1;
        while (l <= h) {
            int index = (l + h) / 2;
            int v = data[index];
            if (v == n) {
                size--;
                if (index < size) {
                    System.arraycopy(data, index + 1, data, index, size - index);
                }
                return true; // exists
            } else if (v < n) {
                // up
                l = index + 1;
            } else {
                // down
                h = index - 1;
            }
        }
        return false;
    }

    public void clearAll() {
        // The array and capacity are kept. Slots past size are simply ignored.
        this.size = 0;
    }

    public void grow(int target) {
        if (cap >= target) {
            return;
        }
        // Capacity at least doubles: cap 2 with target 3 becomes 4. Only the live elements are
        // copied.
        cap = Math.max(cap + cap, target);
        int[] dataolds = data;
        data = new int[cap];
        System.arraycopy(dataolds, 0, data, 0, this.size);
    }

    public boolean has(int n) {
        if (size == 0) return false;
        // Values outside the first and last element are rejected without searching.
        if (n < data[0] || n > data[size - 1]) return false;
        int l = 0;
        int h = size - 1;
        while (l <= h) {
            int index = (l + h) / 2;
            int v = data[index];
            if (v == n) {
                return true; // exists
            } else if (v < n) {
                // up
                l = index + 1;
            } else {
                // down
                h = index - 1;
            }
        }
        return false;
    }

    /**
     * @param n 添加元素
     * @return 返回元素添加结果，也即之前存在
     */
    public boolean set(int n) {
        // Grows before searching so an insert always has room to shift, even when n turns out to
        // be present.
        grow(size + 1);
        if (size == 0) {
            data[size++] = n;
            return false;
        }
        int l = 0;
        int h = size - 1;
        while (l <= h) {
            int index = (l + h) / 2;
            int v = data[index];
            if (v == n) {
                return true; // exists
            } else if (v < n) {
                // up
                l = index + 1;
            } else {
                // down
                h = index - 1;
            }
        }
        // do insert
        if (l == size) {
            data[size++] = n;
        } else {
            System.arraycopy(data, l, data, l + 1, size - l);
            data[l] = n;
            size++;
        }
        return false;
    }

}
