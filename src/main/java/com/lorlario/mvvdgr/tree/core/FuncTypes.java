/*
 * Small functional interfaces, so nodes can be built from lambdas: a predicate on delta, a
 * ReturnCode producer, an int supplier.
 */
package com.lorlario.mvvdgr.tree.core;

public interface FuncTypes {
    interface Bool {
        boolean invoke(float delta);
    }

    interface RetCode {
        ReturnCode invoke(float delta);
    }

    interface Int {
        int invoke();
    }
}
