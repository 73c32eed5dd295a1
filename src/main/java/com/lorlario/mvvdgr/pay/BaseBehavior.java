/*
 * Per-frame behavior component, always filed under the BEHAVIOR subsystem.
 */
package com.lorlario.mvvdgr.pay;

public abstract class  BaseBehavior extends Component {
    @Override
    public final Subsystem subsystem() {
        return Subsystem.BEHAVIOR;
    }
    public abstract void update(float delta);
}
