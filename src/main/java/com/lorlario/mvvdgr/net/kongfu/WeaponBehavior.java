/*
 * Drives a thrown or dropped weapon actor. The constructor attaches this behavior to the actor
 * from Objects.getCA(), and setRegion gives that actor an image and a centered hit box capped at
 * 65 by 65. One of the make_ methods then installs a movement tree in bc, and each update spins
 * the actor by rotation_speed and ticks bc. make_drop and make_drop2 launch the weapon upward
 * under downward acceleration, and make_drop2 also fades it by height. make_speed_x slides it
 * horizontally while easing its y toward destY.
 */
package com.lorlario.mvvdgr.net.kongfu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.net.MoveAccBehavior;
import com.lorlario.mvvdgr.net.MoveBehavior;
import com.lorlario.mvvdgr.pay.BaseBehavior;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.HitBoxComponent;
import com.lorlario.mvvdgr.pay.Image;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.ReturnCode;
import com.lorlario.mvvdgr.tree.core.composites.ParallelSequence;

public class WeaponBehavior extends BaseBehavior {
    /**
     * Movement tree ticked by update; each make_ call replaces it rather than adding to it.
     */
    BehaviorComponent bc;
    float speed;
    float rotation_speed;
    int type;
    /**
     * Types are compared by equality; WEAPON_DROP's value 3 has the bits of both other values, so
     * a bitmask test would match it as either.
     */
    public static final int WEAPON_PLAYER = 0x1;
    public static final int WEAPON_ENEMY = 0x2;
    public static final int WEAPON_DROP = 0x3;
    int power;
    float destY;
    String name;

    public WeaponBehavior(String name) {
        this.name = name;
        init();
    }

    /**
     * Adds this behavior as a component of the actor supplied by Objects.getCA(); the methods
     * below work on the actor returned by getActor().
     */
    private void init() {
        Objects.getCA().addComponent(this);
    }

    /**
     * Expects both an Image and a HitBoxComponent already on the actor, as setRegion ensures, and
     * recomputes the box from the current region and scale.
     */
    public void adjust() {
        ComponentActor ca = getActor();
        HitBoxComponent hbc = ca.getComponentByType(HitBoxComponent.class);
        Image img = ca.getComponentByType(Image.class);
        adjustSize(img, hbc);
    }

    public void adjustSize(Image image, HitBoxComponent hbc) {
        Actor actor = image.getActor();
        TextureRegion region = image.getRegion();
        // Without a region the hit box keeps its previous bounds.
        if(region==null){
            return;
        }
        float width = region.getRegionWidth() * actor.getScaleX();
        float height = region.getRegionHeight() * actor.getScaleY();
        // Each side is capped on its own, so a 100 by 40 image at scale 1 gets a 65 by 40 box.
        if (width > 65) {
            width = 65;
        }
        if (height > 65) {
            height = 65;
        }
        // The box is centered on the actor origin and truncated to int: a width of 50.6 gives x
        // -25 and width 50.
        hbc.set(-(int) (width / 2), -(int) (height / 2), (int) width, (int) height);
    }

    public void fade() {
        ComponentActor ca = getActor();
        // Fades alpha to 0 over 0.1 seconds, then removes the actor from its stage.
        ca.addAction(Actions.sequence(Actions.alpha(0, 0.1f), Actions.removeActor()));
    }

    public String getName() {
        return name;
    }

    public int getPower() {
        return power;
    }

    public float getSpeedX() {
        // Dropped weapons report no horizontal speed even if make_speed_x stored one.
        if (type == WEAPON_DROP) {
            return 0;
        }
        return speed;
    }

    public int getType() {
        return type;
    }

    public void make_drop() {
        ComponentActor pa = getActor();
        MoveAccBehavior moveDown = new MoveAccBehavior(pa);
        float off = pa.getX() - 400;
        final float tx;
        // off is the distance from x 400, and the drift sign flips every 30 units around it: x 350
        // gives +10, 390 gives -10, 410 gives +10 and 450 gives -10.
        if (off < -30) {
            tx = 10;
        } else if (off < 0) {

            tx = -10;
        } else if (off < 30) {
            tx = 10;
        } else {
            tx = -10;
        }
        // A constant downward acceleration of 400 against an upward launch speed of 150 to 320
        // makes the weapon rise and then fall.
        moveDown.setAcc(0, -400);
        moveDown.setVelocity(tx, MathUtils.random(150f, 320f));
        bc = moveDown;
    }

    /**
     * Uses the default fade band from y 120 to y 240.
     */
    public void make_drop2() {
        make_drop2(120, 240);
    }

    public void make_drop2(final float y0, final float y1) {
        final ComponentActor paper = getActor();
        MoveAccBehavior moveDown = new MoveAccBehavior(paper);
        float off = paper.getX() - 400;
        final float tx;
        if (off < -30) {
            tx = 10;
        } else if (off < 0) {
            tx = -10;
        } else if (off < 30) {
            tx = 10;
        } else {
            tx = -10;
        }
        moveDown.setAcc(0, -400);
        // The launch band here, 240 to 280, is narrower than in make_drop.
        moveDown.setVelocity(tx, MathUtils.random(240f, 280f));
        // ParallelSequence runs the motion and the fade side by side; the fade node always returns
        // Running.
        bc = new ParallelSequence(moveDown, new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                float cy = paper.getY();
                Color c = paper.getColor();
                // Alpha follows height linearly inside the band: with y0 120, y1 240 and y 180 it
                // is (180-120)/120 = 0.5. If y0 equals y1, one of the first two tests always
                // holds, so the division is never reached.
                if (cy >= y1) {
                    c.a = 1;
                } else if (cy <= y0) {
                    c.a = 0;
                } else {
                    c.a = (cy - y0) / (y1 - y0);
                }
                paper.setColor(c);
                return ReturnCode.Running;
            }
        });
    }

    public void make_speed_x(float speed) {
        // Stored so getSpeedX can report it.
        this.speed = speed;
        final ComponentActor pa = getActor();
        MoveBehavior moveDown = new MoveBehavior(pa);
        bc = new ParallelSequence(moveDown.setVelocity(speed, 0), new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                float oy = pa.getY();
                // Each behave call moves y 5% of the way to destY, whatever delta is: from 100
                // toward 200 the next values are 105 and then 109.75.
                float cy = 0.95f * oy + destY * 0.05f;
                pa.setY(cy);
                return ReturnCode.Running;
            }
        });
    }

    /**
     * Each flip setter creates a plain Image if the actor has none, so the flags can be set before
     * setRegion.
     */
    public void setFlip(boolean x, boolean y) {
        ComponentActor ca = getActor();
        Image img = ca.getComponentByType(Image.class);
        if (img == null) {
            img = new Image();
            ca.addComponent(img);
        }
        img.setFlipX(x);
        img.setFlipY(y);
    }

    public void setFlipX(boolean flipX) {
        ComponentActor ca = getActor();
        Image img = ca.getComponentByType(Image.class);
        if (img == null) {
            img = new Image();
            ca.addComponent(img);
        }
        img.setFlipX(flipX);
    }

    public void setFlipY(boolean flipY) {
        ComponentActor ca = getActor();
        Image img = ca.getComponentByType(Image.class);
        if (img == null) {
            img = new Image();
            ca.addComponent(img);
        }
        img.setFlipY(flipY);
    }

    public WeaponBehavior setPower(int power) {
        this.power = power;
        return this;
    }

    /**
     * Reuses the actor's Image and HitBoxComponent when present, otherwise obtains them from
     * Objects.getComponent, then sizes the box from the new region; returns this for chaining.
     */
    public WeaponBehavior setRegion(TextureRegion region) {
        ComponentActor pa = getActor();
        Image image = pa.getComponentByType(Image.class);
        if (image == null) {
            image = Objects.getComponent(Image.class);
            pa.addComponent(image);
        }
        image.setRegion(region);
        HitBoxComponent hbc = pa.getComponentByType(HitBoxComponent.class);
        if (hbc == null) {
            hbc = Objects.getComponent(HitBoxComponent.class);
            pa.addComponent(hbc);
        }
        adjustSize(image, hbc);
        return this;
    }

    public WeaponBehavior setRotateSpeed(float rotation_speed) {
        this.rotation_speed = rotation_speed;
        return this;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Fills and returns the caller's rectangle instead of allocating, so recycle must be non-null;
     * the bounds come from the actor's scaled size, not from the hit box.
     */
    public Rectangle toRectangle(Rectangle recycle) {
        ComponentActor pa = getActor();
        final float width = pa.getWidth() * pa.getScaleX();
        final float height = pa.getHeight() * pa.getScaleY();
        // The rectangle is centered on the actor position: an actor 40 by 20 at scale 2 placed at
        // (100, 50) gives x 60, y 30, width 80 and height 40.
        final float x = pa.getX() - 0.5f * width;
        final float y = pa.getY() - 0.5f * height;
        Rectangle ret = recycle;
        ret.x = x;
        ret.y = y;
        ret.width = width;
        ret.height = height;
        return ret;
    }

    @Override
    public void update(float delta) {
        ComponentActor pa = getActor();
        if (pa != null) {
            {
                float rotation = pa.getRotation();
                // rotation_speed is applied per unit of delta: 360 with delta 0.5 adds 180
                // degrees.
                rotation += delta * rotation_speed;
                pa.setRotation(rotation);
            }
            if (bc != null) {
                // bc is ticked on every update, whatever code it returned before.
                bc.behave(delta);
            }

        }
    }
}
