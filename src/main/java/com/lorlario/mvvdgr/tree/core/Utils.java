/*
 * Cancels an object only if it implements Cancelable; any other object, or null, is left alone.
 */
package com.lorlario.mvvdgr.tree.core;

public class Utils {
    static public void tryCancel(Object object) {
        if (object instanceof Cancelable)
            ((Cancelable)object).cancel();
    }
}
