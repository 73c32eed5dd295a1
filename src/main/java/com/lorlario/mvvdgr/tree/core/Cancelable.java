package com.lorlario.mvvdgr.tree.core;

/**
 * Composites cancel their children through this, so stateful nodes restart from scratch.
 */
public interface Cancelable {
    /** Called to interrupt execution and reset internal state. */
    void cancel();
}
