/*
 * Base for actor components: holds the owning ComponentActor, offers enter and exit hooks, and
 * remove detaches through that actor.
 */
package com.lorlario.mvvdgr.pay;

public abstract class Component {
    ComponentActor actor;
    public ComponentActor getActor() { return actor; }
    public abstract Subsystem subsystem();
    public void reset() {
        this.actor = null;
    }
    public void enter() {}
    public void exit() {}
    public void remove() {
        if(actor != null) {
            actor.removeComponent(this);
        }
    }
}
