/*
 * Texture-digit label whose text follows a DigitNumber: each act advances it and re-sets the
 * string only when update reports a change, while setValue and setStr only move its target.
 */
package com.lorlario.mvvdgr.net.ui;

import com.lorlario.mvvdgr.TextureString;
import com.lorlario.mvvdgr.actor.TexStringActor;

public class SingleTextureNumber extends TexStringActor {
    final StringBuilder sb = new StringBuilder();
    public SingleTextureNumber(TextureString textureString, long value, int duration_ms) {
        super(textureString);
        this.digitNumber = new DigitNumber(value, duration_ms);
        // Sets the text at once so it shows before the first act.
        super.setString(getText());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (digitNumber.update(delta)) {
            super.setString(getText());
        }
    }

    public DigitNumber getDigitNumber() {
        return digitNumber;
    }

    public StringBuilder getText() {
        return digitNumber.current_str(this.sb);
    }

    public void setStr(CharSequence charSequence) {
        // Non-numeric text makes Long.valueOf throw NumberFormatException.
        setValue(Long.valueOf(charSequence.toString()));
    }

    public SingleTextureNumber setValue(long value) {
        digitNumber.set_dest_value(value);
        return this;
    }

    DigitNumber digitNumber;
}
