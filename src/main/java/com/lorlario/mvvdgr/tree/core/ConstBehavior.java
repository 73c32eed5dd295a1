/*
 * Node that returns its stored ReturnCode on every call and ignores the delta; outside code can
 * change that code between ticks through the setter.
 */
package com.lorlario.mvvdgr.tree.core;

public class ConstBehavior implements BehaviorComponent {
    private ReturnCode code;

    public ConstBehavior(ReturnCode code) {
        this.code = code;
    }

    @Override
    public ReturnCode behave(float delta) {
        return code;
    }

    public ReturnCode getReturnCode() {
        return code;
    }

    public void setReturnCode(ReturnCode code) {
        this.code = code;
    }
}
