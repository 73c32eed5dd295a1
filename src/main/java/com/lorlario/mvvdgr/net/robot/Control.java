/*
 * Turns stage touches into player actions by splitting them between two inner controllers, each
 * owning at most one pointer, with -1 meaning free. A touch right of screen x 300 drives
 * ControlMove, which switches the player's skeleton between a looping back animation and idle. A
 * touch on the player's body drives ControlFire, which aims and sets bullet speed from the drag,
 * then fires on release. update must run every frame: it advances fire_emit and, while only the
 * move finger is down with its animation on, walks the actor.
 */
package com.lorlario.mvvdgr.net.robot;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.net.CharacterData;
import com.lorlario.mvvdgr.net.EmitterSimulator2;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.pay.SkeletonComponent;

@Deprecated
public class Control extends InputListener {

    PlayerBehavior player;

    public Control(PlayerBehavior player) {
        this.player = player;
    }

    /**
     * Advanced in update; touchUp fires only when take() returns true.
     */
    EmitterSimulator2 fire_emit = new EmitterSimulator2(1.0f).setEnabled(true);

    public class ControlFire {
        int pointer = -1;

        public float calculateAngle(InputEvent event) {
            PlayerBehavior player = Control.this.player;
            Actor actor = player.getActor();
            CharacterData characterData = player.getCharacterData();
            float startX = actor.getX();
            float startY = actor.getY() + characterData.hit_height / 2f;
            float x = event.getStageX();
            float y = event.getStageY();
            float dx = x - startX;
            float dy = -(y - startY);
            // The angle of the vector from the touch back to a point half the hit height above the
            // actor's base, so the aim points away from the finger. E.g. a touch 100 below that
            // point gives atan2(100, 0) = 90 before the +10 and wrap_degree.
            float angle = (float) (Math.atan2(dy, -dx) * 180d / Math.PI);
            angle = PlayerBehavior.wrap_degree(angle + 10);
            return angle;
        }

        /**
         * Screen x of the touch-down, the horizontal origin for the drag distance.
         */
        float initScreenX;

        public float calculateSpeed(float screenX, float stageY) {
            Actor actor = player.getActor();
            if (actor == null) {
                return 0;
            }
            float startY = actor.getY() + 50f;

            // The horizontal offset is measured in screen units from the touch-down, but the
            // vertical offset is measured from 50 above the actor, not from the touch-down y.
            float dx = screenX - initScreenX;
            float dy = stageY - startY;

            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            // Speed grows linearly from 200 to 1100 over the first 100 units and then stays at
            // 1100. E.g. dx 30, dy 40 gives 50, so 200 + 450 = 650.
            float percent = Math.min(distance / 100f, 1f);

            return initSpeed() + 900f * percent;
        }


        public void cancelFire() {
            setPathVisible(false);
            pointer = -1;
        }

        /**
         * Starts an aim: shows the path, plays gather once, records the start screen x, and resets
         * speed to the minimum and the angle to the touch.
         */
        public boolean initDownAngle(InputEvent event, float stageX) {
            PlayerBehavior player = Control.this.player;
            final SkeletonComponent skeletonComponent = CharacterBehavior.getSkeletonComponent(player.getActor());

            Skeleton skeleton = skeletonComponent.getSkeleton();
            AnimationState animationState = skeletonComponent.getAnimationState();
            skeleton.updateWorldTransform();

            setPathVisible(true);
            animationState.setAnimation(0, player.getSpineData().findAnimation("gather"), false);
            initScreenX = toScreenX(stageX);

            Control.this.player.bullet_speed = initSpeed();
            Control.this.player.gunRotate = calculateAngle(event);
            return true;
        }

        public float initSpeed() {
            return 200;
        }

        public boolean touchDown(InputEvent event, int pointer) {
            // A second finger is refused while one is aiming.
            if (this.pointer != -1) return false;
            this.pointer = pointer;
            return initDownAngle(event, event.getStageX());
        }

        public void touchDragged(InputEvent event, int pointer) {
            Control.this.player.gunRotate = calculateAngle(event);
            float screenX = toScreenX(event.getStageX());
            Control.this.player.bullet_speed = calculateSpeed(screenX, event.getStageY());
        }

        public void touchUp(InputEvent event, int pointer) {
            if (fire_emit.take()) {
                player.fire_action();
            }
            // The path is hidden and the pointer freed whether or not the shot went off.
            cancelFire();
        }
    }

    ;

    public class ControlMove {
        int pointer = -1;

        public void move(InputEvent event) {
            move(event, false);
        }

        boolean showMoveAnimation;

        /**
         * isUp forces the walk animation on. touchUp of the fire finger uses it to resume walking
         * for a held move finger, wherever the fire finger lifted.
         */
        public void move(InputEvent event, boolean isUp) {
            if (pointer < 0) return;
            //一次触发
            float x = toScreenX(event.getStageX());
            // The animation changes only when show differs from the flag, so repeated drags on one
            // side do not restart it. E.g. dragging from screen x 350 to 450 turns on back once.
            boolean show = isUp || x > 400;
            if (show ^ showMoveAnimation) {
                AnimationState animationState;
                Skeleton skeleton;
                SpineData spineData;
                String animName;
                if (!showMoveAnimation) {
                    showMoveAnimation = true;
                    SkeletonComponent skeletonComponent = CharacterBehavior.getSkeletonComponent(player.getActor());
                    animationState = skeletonComponent.getAnimationState();
                    skeleton = skeletonComponent.getSkeleton();
                    spineData = player.getSpineData();
                    animName = "back";
                } else {
                    showMoveAnimation = false;
                    SkeletonComponent skeletonComponent = CharacterBehavior.getSkeletonComponent(player.getActor());
                    animationState = skeletonComponent.getAnimationState();
                    skeleton = skeletonComponent.getSkeleton();
                    spineData = player.getSpineData();
                    animName = "idle";
                }
                animationState.setAnimation(0, spineData.findAnimation(animName), true);
                skeleton.setToSetupPose();
            }
        }

        public void cancelMove() {
            showMoveAnimation = false;
            pointer = -1;
        }

        public boolean touchDown(InputEvent event, int pointer) {
            if (this.pointer != -1) return false;
            this.pointer = pointer;
            // A touch between screen x 300 and 400 claims the pointer but does not walk until
            // dragged past 400.
            showMoveAnimation = false;
            move(event);
            return true;
        }

        public void touchDragged(InputEvent event, int pointer) {
            move(event);
        }

        public void touchUp(InputEvent event, int pointer) {
            upMove();
        }

        /**
         * Always returns to looping idle and clears the flag, even if walking never started.
         */
        public void upMove() {
            pointer = -1;
            showMoveAnimation = false;
            final SkeletonComponent skeletonComponent = CharacterBehavior.getSkeletonComponent(player.getActor());
            AnimationState animationState = skeletonComponent.getAnimationState();
            animationState.setAnimation(0, player.getSpineData().findAnimation("idle"), true);
            Skeleton skeleton = skeletonComponent.getSkeleton();
            skeleton.setSlotsToSetupPose();
        }
    }

    ;


    ControlMove controlMove = new ControlMove();
    ControlFire controlFire = new ControlFire();

    boolean enable = true;

    /**
     * Hit box from 80 left to 80 right of the actor x, and from its y up to hit_height. Returns
     * false when there is no actor.
     */
    public boolean isTouchingFire(InputEvent event) {
        Actor a = player.getActor();
        if (a == null) return false;
        CharacterData characterData = player.getCharacterData();
        float startX = a.getX();
        float startY = a.getY();
        float x = event.getStageX();
        float y = event.getStageY();
        if (startX - 80 <= x && x <= startX + 80f) {
            if (y >= startY && (y <= startY + characterData.hit_height)) {

                return true;
            }
        }
        return false;
    }

    /**
     * Checked before isTouchingFire in down2, so a touch on the player that is also right of
     * screen x 300 goes to movement.
     */
    public boolean isTouchBack(InputEvent event) {
        float screenX = toScreenX(event.getStageX());
        return screenX > 300;
    }

    public void cancel() {
        if (controlMove.pointer != -1) controlMove.cancelMove();
        if (controlFire.pointer != -1) controlFire.cancelFire();
    }

    /**
     * Refuses new touches when disabled or dead. Already claimed pointers still receive drags and
     * releases.
     */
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
                // Starting to move takes over from aiming: an active fire touch is cancelled
                // without firing.
                if (controlFire.pointer != -1) controlFire.cancelFire();
            }
        } else if (isTouchingFire(event)) {
            handled = controlFire.touchDown(event, pointer);
            if (handled) {
                // The move finger keeps its pointer; only the flag clears, so update stops walking
                // while aiming. The animation is not changed here.
                if (controlMove.pointer != -1) controlMove.showMoveAnimation = false;
            }
        }
        return handled;
    }

    /**
     * After death, a drag cancels whichever control owns that pointer. While alive, a move drag is
     * ignored as long as a fire finger is down.
     */
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        if (!player.health.isAlive()) {
            if (pointer == controlMove.pointer) controlMove.cancelMove();
            else if (pointer == controlFire.pointer) controlFire.cancelFire();
        } else {
            if (pointer == controlFire.pointer) controlFire.touchDragged(event, pointer);
            else if (pointer == controlMove.pointer && controlFire.pointer == -1)
                controlMove.touchDragged(event, pointer);
        }
    }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (!player.health.isAlive()) {
            if (pointer == controlMove.pointer) controlMove.cancelMove();
            else if (pointer == controlFire.pointer) controlFire.cancelFire();
        } else {
            if (pointer == controlMove.pointer) {
                controlMove.touchUp(event, pointer);
            } else if (pointer == controlFire.pointer) {
                controlFire.touchUp(event, pointer);
                // showMoveAnimation was cleared when aiming began, so a move finger still down
                // restarts the walk animation.
                if (controlMove.pointer != -1) {
                    controlMove.move(event, true);
                }
            }
        }
    }

    public void setPathVisible(boolean visible) {
        if (player.path_actor != null) {
            player.path_actor.setVisible(visible);
        }
    }

    /**
     * Converts for an 800-wide view centered on the camera. E.g. camera at 1000 and stage x 1100
     * give 500.
     */
    public float toScreenX(float x) {
        x = x - player.getCamera().position.x;
        x += 400f;
        return x;
    }

    public void update(float delta) {
        fire_emit.update(delta);
        if (controlFire.pointer == -1 && controlMove.pointer != -1 && controlMove.showMoveAnimation) {
            Actor actor = player.getActor();

            // Moves the actor toward smaller x by move_speed per second, then passes the result
            // through wrapX.
            final float dis = delta * player.move_speed;
            float x = actor.getX() - dis;
            x = player.wrapX(x);
            actor.setX(x);
        }
    }


}
