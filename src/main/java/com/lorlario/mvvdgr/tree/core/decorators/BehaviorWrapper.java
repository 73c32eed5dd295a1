/*
 * Decorator that runs its wrapped component when one is set, and otherwise reports a stored return
 * code. A tree node can then act as a leaf with a preset result that can be changed later through
 * the setter.
 */
package com.lorlario.mvvdgr.tree.core.decorators;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

public class BehaviorWrapper extends Wrapper {
    ReturnCode rc;
    BehaviorComponent in;
    public BehaviorWrapper() {
        this(null);
    }
    public BehaviorWrapper(BehaviorComponent in) {
        this(in, null);
    }
    public BehaviorWrapper(BehaviorComponent in, ReturnCode rc) {
        super(in);
        this.in = in;
        this.rc = rc;
    }
    @Override public ReturnCode behave(float dt) {
        // With no child, the stored code is returned as is, which is null after the no-argument
        // constructor.
        return in != null ? in.behave(dt) : rc;
    }
    public ReturnCode getReturnCode() {
        return rc;
    }
    public void setReturnCode(ReturnCode retCode) {
        this.rc = retCode;
    }
}
