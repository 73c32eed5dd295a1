/*
 * Draws the component's text so that the anchor point of its measured bounds sits at the actor's
 * position.
 */
package com.lorlario.mvvdgr.pay;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BMLable extends BMComponent {
    @Override
    public void drawSelf(SpriteBatch batch) {
        Actor actor = getActor();
        CharSequence text = getText();
        BitmapFont font = getFont();
        BitmapFont.TextBounds textBounds = font.getBounds(text);
        float w = textBounds.width;
        float h = textBounds.height;
        float newX = actor.getX() - w * anchorX;
        // font.draw takes the top of the text, so raising it by h*(1-anchorY) places the anchor;
        // with h 20 and anchorY 0.5 the top lands 10 above the actor's y.
        float newY = actor.getY() + h * (1 - anchorY);
        font.draw(batch, text, newX, newY);
    }
}
