package com.lorlario.mvvdgr;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class SimpleClickListener extends InputListener {
    Actor actor;

    public SimpleClickListener(Actor actor) {
        this.actor = actor;
    }

    //This method is called if an event is triggered
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // prevent any actors behind this click listener from getting a touch down
        event.setBubbles(false);

        //this method must be present otherwise the touchUp call will not occur.
        onTouchDown();
        // Returning true is what makes scene2d deliver the matching touchUp to this listener.
        return true;
    }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // onTouchUp runs on every release, even when no actor is set or the pointer has left it.
        onTouchUp();
        if (actor == null) return;
        // onClick fires only if the release point still hits a touchable part of the actor.
        if (!(actor.hit(x, y, true) == null)) {
            onClick();
        }
    }

    public void onTouchUp() {

    }

    public void onClick() {

    }

    public void onTouchDown() {

    }

    public Actor getActor() {
        return actor;
    }

    public void setActor(Actor button) {
        this.actor = button;
    }
}
