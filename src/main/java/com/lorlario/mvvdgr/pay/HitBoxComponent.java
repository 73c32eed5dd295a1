package com.lorlario.mvvdgr.pay;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An axis-aligned box offset from the actor's position. Actor scale and rotation are not applied.
 */
public class HitBoxComponent extends HitComponent {
    public float offX;
    public float offY;
    public float width;
    public float height;

    public void set(float offX, float offY, float width, float height) {
        this.offX = offX;
        this.offY = offY;
        this.width = width;
        this.height = height;
    }

    /**
     * x and y are in the actor's local coordinates, as Actor.hit gets them.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (x >= offX && x < offX + width && y >= offY && y < offY + height) {
            return getActor();
        }
        return null;
    }

    @Override
    public void reset() {
        super.reset();
        offX = offY = width = height = 0;
    }
}
