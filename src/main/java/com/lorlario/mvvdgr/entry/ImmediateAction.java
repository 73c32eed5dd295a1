/*
 * Scene2d action that keeps a main menu screen reference and reports itself finished on its first
 * act call.
 */
package com.lorlario.mvvdgr.entry;

import com.badlogic.gdx.scenes.scene2d.Action;

class ImmediateAction extends Action {
    final MainMenuScreen screen;

    public ImmediateAction(MainMenuScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean act(float delta) {
        return true;
    }
}
