/*
 * Sends each tick to the child at the index that selector returns; as written selector always
 * gives 0, and an override can pick another child.
 */
package com.lorlario.mvvdgr.tree.core.composites;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

public class BranchSelector extends Composite {
    public BranchSelector(BehaviorComponent... branches) {
        super(branches);
    }

    @Override
    public ReturnCode behave(float delta) {
        return components()[selector()].behave(delta);
    }

    public int selector() { return 0; }
}
