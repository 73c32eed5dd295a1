/*
 * Base for the decorators: it holds one child, forwards behave to that child by default, and
 * forwards cancel only to a child that implements Cancelable. Subclasses reach the child through
 * the getter and can replace it with the setter.
 */
package com.lorlario.mvvdgr.tree.core.decorators;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.BehaviorComponentAdapter;
import com.lorlario.mvvdgr.tree.core.Cancelable;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

public abstract class Wrapper extends BehaviorComponentAdapter {
    private BehaviorComponent behaviorComponent;

    public Wrapper(BehaviorComponent in) {
        this.behaviorComponent = in;
    }

    @Override public ReturnCode behave(float dt) {
        // There is no null check here, so subclasses that allow no child must override this
        // method.
        return behaviorComponent.behave(dt);
    }

    @Override public void cancel() {
        // A child that cannot be cancelled is left alone.
        if(behaviorComponent instanceof Cancelable)
            ((Cancelable)behaviorComponent).cancel();
    }

    public BehaviorComponent getBehaviorComponent() {
        return behaviorComponent;
    }

    public void setBehaviorComponent(BehaviorComponent behaviorComponent) {
        this.behaviorComponent = behaviorComponent;
    }

}
