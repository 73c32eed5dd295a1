/*
 * A Scene2D actor that hands its drawing to a pluggable Draw and carries an anchor, a fraction of
 * its size that DrawFont uses to offset the text from the actor's position. Both anchors start at
 * 0.
 */
package com.lorlario.mvvdgr.sactor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SActor extends Actor {
    private float anchorX, anchorY;
    private Draw drawable;

    @Override
    public final void draw(SpriteBatch batch, float parentAlpha) {
        if (drawable != null) {
            drawable.draw(this, batch, parentAlpha);
        }
    }
    public Draw getDrawable(){
        return drawable;
    }

    public float getAnchorX() {
        return anchorX;
    }
    public SActor setAnchorX(float anchorX) {
        this.anchorX = anchorX;
        return this;
    }

    public float getAnchorY() {
        return anchorY;
    }
    public SActor setAnchorY(float anchorY) {
        this.anchorY = anchorY;
        return this;
    }

    public SActor setAnchor(float x, float y){
        this.anchorX = x;
        this.anchorY = y;
        return this;
    }
    public void setDrawable(Draw d){
        this.drawable = d;
    }

    public interface Draw {
        void draw (SActor actor, SpriteBatch batch, float parentAlpha);
    }
}
