/*
 * A RenderComponent that passes each draw call, with the batch and delta, to the ImageDrawer given
 * at construction. It adds no state or logic of its own.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lorlario.mvvdgr.pay.RenderComponent;
import com.lorlario.mvvdgr.rube.ImageDrawer;

public class BoxManRenderer extends RenderComponent {

    ImageDrawer drawer;

    public BoxManRenderer(ImageDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void draw(SpriteBatch batch, float delta) {
        drawer.draw(batch, delta);
    }
}
