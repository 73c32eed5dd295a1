/*
 * Routes touches like Control, but with different zones, and uses separately defined ControlFire
 * and ControlMove classes that receive the player here. Any touch in the left part of the view
 * (screen x below 380) goes to firing. A round button at screen x 690, stage y 50 goes to
 * movement. update must run each frame to advance the fire controller's emitter and walk the
 * actor.
 */
package com.lorlario.mvvdgr.net.robot;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class Control2 extends InputListener {

    PlayerBehavior player;

    boolean enable;
    ControlFire controlFire;
    ControlMove controlMove;

    /**
     * Both controllers get the player assigned right after construction; enable starts true.
     */
    public Control2(PlayerBehavior player) {
        this.player = player;
        controlFire = new ControlFire();
        controlMove = new ControlMove();
        controlFire.player = player;
        controlMove.player = player;
        enable = true;
    }

    public boolean isTouchingFire(InputEvent event) {
        float screenX = toScreenX(event.getStageX());
        return screenX < 380;
    }

    /**
     * A circle of radius 48, compared by squared distance. E.g. a touch at (700, 60) gives 100 +
     * 100 = 200 ≤ 2304, which is inside. The circle lies right of 380, so it never overlaps the
     * fire zone. The stage y is used as is, without a camera offset.
     */
    public boolean isTouchBack(InputEvent event) {
        float screenX = toScreenX(event.getStageX());
        float a = screenX - 690;
        float b = event.getStageY() - 50;
        return a * a + b * b <= 48 * 48;
    }

    /**
     * A pointer of -1 means that control holds no finger.
     */
    public void cancel() {
        if (controlMove.pointer != -1) controlMove.cancelMove();
        if (controlFire.pointer != -1) controlFire.cancelFire();
    }

    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (!enable) return false;
        if (!player.health.isAlive()) return false;
        return down2(event, pointer);
    }

    public boolean down2(InputEvent event, int pointer) {
        boolean handled = false;
        if (isTouchBack(event)) {
            handled = controlMove.touchDown(event, pointer);
            if (handled) {
                // Starting to move takes over from an active fire touch.
                if (controlFire.pointer != -1) controlFire.cancelFire();
            }
        } else if (isTouchingFire(event)) {
            handled = controlFire.touchDown(event, pointer);
            if (handled) {
                if (controlMove.pointer != -1) controlMove.showMoveAnimation = false;
            }
        }
        return handled;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {

        if (!player.health.isAlive()) {
            if (pointer == controlMove.pointer) controlMove.cancelMove();
            else if (pointer == controlFire.pointer) controlFire.cancelFire();
        } else {
            // While alive, a move drag is ignored as long as a fire finger is down.
            if (pointer == controlFire.pointer) controlFire.touchDragged(event, pointer);
            else if (pointer == controlMove.pointer && controlFire.pointer == -1)
                controlMove.touchDragged(event, pointer);
        }
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

        if (!player.health.isAlive()) {
            if (pointer == controlMove.pointer) controlMove.cancelMove();
            else if (pointer == controlFire.pointer) controlFire.cancelFire();
        } else {
            if (pointer == controlMove.pointer) {
                controlMove.touchUp(event, pointer);
            } else if (pointer == controlFire.pointer) {
                controlFire.touchUp(event, pointer);
                // Resumes the walk animation for a move finger still held when the fire finger
                // lifts.
                if (controlMove.pointer != -1) {
                    controlMove.move(event, true);
                }
            }
        }
    }

    /**
     * Stage x to screen x (0 ~ 800).
     */
    public float toScreenX(float x) {
        x = x - player.getCamera().position.x;
        x += 400f;
        return x;
    }

    public void update(float delta) {
        controlFire.fire_emit.update(delta);
        // Walks the actor toward smaller x only when movement owns a finger, no fire finger is
        // down and the move flag is set. wrapX decides the final x.
        if (controlFire.pointer == -1 && controlMove.pointer != -1 && controlMove.showMoveAnimation) {
            Actor actor = player.getActor();

            final float dis = delta * player.move_speed;
            float x = actor.getX() - dis;
            x = player.wrapX(x);
            actor.setX(x);
        }
    }


}
