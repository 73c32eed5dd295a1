/*
 * Hurt overlay for one body of a StickHuman. reHurt starts a 4-second display that is fully opaque
 * until 3.9 s and then fades over the last 0.1 s. noHurt hides it at once, and elapsed starts past
 * fadeEnd so nothing is drawn until reHurt. draw paints the human's hurt regions for this body
 * through its drawerHurt.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.rube.Drawer;

public class HurtBody {
    StickHuman human;
    int bodyIndex;
    Color color = new Color(Color.WHITE);
    
    float fadeStart = 3.9f;
    float fadeEnd = 4;
    float elapsed = fadeEnd + 1; // 用于保证最后不绘制
    public void act(float delta) {
        // Stops advancing once the fade has finished.
        if (elapsed > fadeEnd) {
            return;
        }
        elapsed += delta;
        if (elapsed > fadeStart) {
            // Alpha is the fraction remaining of the last 0.1 s, e.g. elapsed 3.95 gives 0.5.
            color.a = Math.max(1 - (elapsed - fadeStart) / (fadeEnd - fadeStart), 0);
        }
    }
    
    public void draw(SpriteBatch batch) {
        // Using >= means nothing draws at exactly fadeEnd.
        if (elapsed >= fadeEnd) {
            return;
        }
        batch.setColor(color);
        // 画该怪物的Hurt
        int i = bodyIndex;
        StickHuman human = this.human;
        // bodyIndex indexes three parallel lists on the human, so the region list must have an
        // entry for every vertex of that body.
        Body lastBody = human.bodies.get(i);
        Array vs = human.vertices.get(i);
        Array<TextureRegion> regions = human.hurtRegions.get(i);
        
        // A body without vertices draws nothing, and null region entries are skipped.
        if (vs != null) {
            int j = 0;
            for (int n = vs.size; j < n; ++j) {
                Drawer.ImageVertex iv = (Drawer.ImageVertex)vs.get(j);
                TextureRegion r = regions.get(j);
                if (r != null) {
                    human.drawerHurt.draw(batch, lastBody, iv, r);
                }
            }
        }
    }
    
    public HurtBody(StickHuman human, int bodyIndex) {
        this.human = human;
        this.bodyIndex = bodyIndex;
    }
    
    public void noHurt() {
        // The same value as the initial one, so drawing stops immediately.
        elapsed = fadeEnd + 1;
    }
    
    public void reHurt() {
        elapsed = 0;
        // Alpha is restored because an earlier fade may have lowered it.
        color.a = 1;
    }
}
