/*
 * No-op node: cancel does nothing, and behave returns null rather than any ReturnCode value.
 */
package com.lorlario.mvvdgr.tree.core;

public class BehaviorComponentAdapter implements BehaviorComponent, Cancelable{
    @Override
    public void cancel() {

    }

    @Override
    public ReturnCode behave(float delta) {
        return null;
    }
}
