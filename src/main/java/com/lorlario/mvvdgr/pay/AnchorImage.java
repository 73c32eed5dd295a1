/*
 * Draws the region so that the actor's position marks an anchor point inside the image rather than
 * its lower-left corner; that point is also the origin for scale and rotation.
 */
package com.lorlario.mvvdgr.pay;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class AnchorImage extends Image {
    public float anchorX=0.5f;
    public float anchorY=0.5f;
    @Override
    public void drawRegion(SpriteBatch batch, float thisAlpha) {
        Actor actor = getActor();
        float width = actor.getWidth();
        float height = actor.getHeight();
        float originX  = width * anchorX;
        float originY = height * anchorY;
        float x = actor.getX();
        float y = actor.getY();
        float scaleX = actor.getScaleX();
        float scaleY = actor.getScaleY();
        float rotation = actor.getRotation();
        // Example: a 100x40 actor with the default 0.5 anchors at (300,200) is drawn from
        // (250,180), centred on its position.
        x -= originX;
        y -= originY;
        batch.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }
}
