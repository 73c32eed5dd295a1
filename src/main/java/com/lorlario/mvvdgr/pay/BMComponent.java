/*
 * Base render component for bitmap-font text. Its final draw acts only on non-empty text: it tints
 * the batch and font with the actor's colour and applies the actor's scale to the font, then calls
 * drawSelf, where subclasses place and draw the text.
 */
package com.lorlario.mvvdgr.pay;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class BMComponent extends RenderComponent {
    BitmapFont font;
    /**
     * Fraction of the text's width and height that sits at the actor's position; 0.5 centres it.
     */
    float anchorX=0.5f;
    float anchorY=0.5f;
    CharSequence text;
    @Override
    public final void draw(SpriteBatch batch, float parentAlpha) {
        if(text != null && text.length() != 0) {
            Actor actor = getActor();
            batch.setColor(actor.getColor());
            float scaleX = font.getScaleX();
            float scaleY = font.getScaleY();
            font.setScale(actor.getScaleX(), actor.getScaleY());
            font.setColor(actor.getColor());
            drawSelf(batch);
            // Restoring the previous scale keeps the actor's scale from carrying over into later
            // uses of the same BitmapFont.
            font.setScale(scaleX, scaleY);
        }
    }
    public void drawSelf(SpriteBatch batch) {}

    public float getAnchorX() {
        return anchorX;
    }
    public float getAnchorY() {
        return anchorY;
    }

    public BitmapFont getFont() {
        return font;
    }

    public CharSequence getText() {
        return text;
    }

    public void setAnchor(float x, float y) {
        this.anchorX = x;
        this.anchorY = y;
    }

    public void setFont(BitmapFont font) {
        this.font = font;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }
}
