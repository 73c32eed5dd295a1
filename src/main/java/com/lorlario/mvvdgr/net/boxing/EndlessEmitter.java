/*
 * Emitter whose constructor ignores its group and whose tryAddStickHuman always returns null.
 */
package com.lorlario.mvvdgr.net.boxing;

public class EndlessEmitter {
    FooGroup group;
    public EndlessEmitter(FooGroup group) {
    }
    
    public StickHuman tryAddStickHuman(float delta) {
        return null;
    }
}
