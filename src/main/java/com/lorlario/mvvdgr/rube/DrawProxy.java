/*
 * Callback that draws an ImageDrawer into a SpriteBatch under a parent alpha.
 */
package com.lorlario.mvvdgr.rube;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface DrawProxy {
    void draw(ImageDrawer subject, SpriteBatch batch, float parentAlpha);
}
