/*
 * Two-way choice: the condition decides on each tick whether the true child at slot 0 or the false
 * child at slot 1 runs, and that child's result is returned.
 */
package com.lorlario.mvvdgr.tree.core.composites;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.Condition;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

public class Branch extends Composite {
    Condition condition;

    public Branch(Condition condition, BehaviorComponent true_branch, BehaviorComponent false_branch) {
        super(true_branch, false_branch);
        this.condition = condition;
    }

    @Override
    public ReturnCode behave(float delta) {
        BehaviorComponent branches[] = components();
        // Because the condition is tested again on every tick, the chosen child can switch from
        // one tick to the next even while the other is Running.
        return (condition.test() ? branches[0] : branches[1]).behave(delta);
    }

    /**
     * These run one side directly, without testing the condition.
     */
    public ReturnCode run_true_branch(float delta) { return components()[0].behave(delta); }
    public ReturnCode run_false_branch(float delta) { return components()[1].behave(delta); }
}
