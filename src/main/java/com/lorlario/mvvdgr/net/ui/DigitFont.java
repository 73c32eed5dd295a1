/*
 * Font label that shows a number easing toward a target value, formatted with thousand separators
 * by DigitNumber. act steps the number and rewrites the text only on frames where it changed.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.lorlario.mvvdgr.actor.FontActor;

public class DigitFont extends FontActor{

    public DigitFont(BitmapFont font, long dest, int fraction_n) {
        super(font);
        dn = new DigitNumber(dest, fraction_n);
        super.setStr(getText());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (dn.update(delta))
            super.setStr(getText());
    }

    public StringBuilder getText() {
        return dn.current_str(sb);
    }

    @Override
    public void setStr(CharSequence str) {
        // The text is parsed as a new target rather than shown directly; Long.valueOf throws
        // NumberFormatException on non-numeric text.
        setValue(Long.valueOf(str.toString()));
    }

    public DigitFont setValue(long value) {
        dn.set_dest_value(value);
        return this;
    }

    /**
     * Reused on every frame so that updating the text allocates no new builder.
     */
    StringBuilder sb = new StringBuilder();
    DigitNumber dn;
}
