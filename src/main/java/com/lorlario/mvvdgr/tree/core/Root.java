/*
 * Holds one behavior tree together with an input and an output object; update ticks the tree once,
 * and in, out and setParams only store and hand back those objects.
 */
package com.lorlario.mvvdgr.tree.core;

/**
 * Tree behavior root
 *
 */
public class Root {
    private BehaviorComponent root;
    private Object out_param, in_param;

    public Root(BehaviorComponent tree, Object in, Object out) {
        in_param = in;
        out_param = out;
        root = tree;
    }

    public Object in() {
        return in_param;
    }

    public Object out() {
        return out_param;
    }

    public void setParams(Object in, Object out) {
        in_param = in;
        out_param = out;
    }

    /** Executes the root behavior. */
    public void update(float delta) {
        // The tree's result is dropped, and a null tree makes update do nothing.
        if (root != null) root.behave(delta);
    }
}
