/*
 * Scrolls a region sideways by speed per second and draws it twice side by side, keeping x wrapped
 * between minus one region width and zero.
 */
package com.lorlario.mvvdgr.net.submarine;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;

public class Wave extends ScalableAnchorActor {
    float speed;

    public Wave(TextureRegion region) {
        super(region);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        float x=getX();
        float new_x=x+delta*speed;
        // Example with width 100: 250 steps down to 50 and then to -50; -250 steps up to -50.
        if(new_x<0) {
            while(region.getRegionWidth()+new_x<0) {
                new_x+=region.getRegionWidth();
            }
        }else if(new_x>0) {
            while(new_x-region.getRegionWidth()>0) {
                new_x-=region.getRegionWidth();
            }
            new_x-=region.getRegionWidth();
        }
        setX(new_x);
    }

    @Override
    public void drawMe(SpriteBatch batch, float parentAlpha) {
        float x=getX(),y=getY();
        batch.draw(region, x, y);
        batch.draw(region, x+region.getRegionWidth(), y);
    }
}
