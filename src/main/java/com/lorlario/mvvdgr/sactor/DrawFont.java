/*
 * Draws a text label for an SActor with a BitmapFont, tinted by the actor's color and faded by the
 * parent alpha. The font's scale is set to the actor's scale only for this draw and then put back,
 * and the actor's anchor decides where the text sits relative to the actor's position.
 */
package com.lorlario.mvvdgr.sactor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class DrawFont implements SActor.Draw {

    CharSequence label;
    BitmapFont fnt;

    public DrawFont(BitmapFont fnt, CharSequence label){
        this.fnt = fnt;
        this.label = label;
        // Overridable hook. It runs inside this constructor, so an override runs before a subclass
        // constructor has set that subclass's own fields.
        updateText();
    }

    @Override
    public void draw(SActor actor, SpriteBatch batch, float parentAlpha) {
        if (label == null || label.length() == 0)
            return;
        Color color = actor.getColor();
        float r = color.r;
        float g = color.g;
        float b = color.b;
        float a = color.a * parentAlpha;
        fnt.setColor(r, g, b, a);

        float origin_scale_x = fnt.getScaleX();
        float origin_scale_y = fnt.getScaleY();
        fnt.setScale(actor.getScaleX(), actor.getScaleY());

        drawFont(actor, batch);

        fnt.setScale(origin_scale_x, origin_scale_y);
    }

    public void drawFont(SActor actor, SpriteBatch batch) {
        float x = actor.getX();
        float w = actor.getWidth();
        x = x - w * actor.getAnchorX();

        float y = actor.getY();
        float h = actor.getHeight();
        // BitmapFont.draw takes y as the top of the text. With anchorY 0 the top is at y + h, and
        // with 1 it is at y. For example, x 100, width 40 and anchorX 0.5 start the text at 80.
        y = y + h * (1-actor.getAnchorY());

        fnt.draw(batch, label, x, y);
    }

    public void updateText(){}

}
