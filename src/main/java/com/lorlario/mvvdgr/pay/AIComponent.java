/*
 * Behavior component that ticks one behavior-tree root each update with the frame delta; it does
 * nothing while no root is set and ignores the returned code.
 */
package com.lorlario.mvvdgr.pay;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;

public class AIComponent extends BaseBehavior {
    BehaviorComponent root;
    public AIComponent() {
    }
    public BehaviorComponent getRoot() {
        return root;
    }
    public void setRoot(BehaviorComponent root) {
        this.root = root;
    }
    @Override
    public void update(float delta) {
        if(root != null) {
            root.behave(delta);
        }
    }
}
