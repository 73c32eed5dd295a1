/*
 * Bounces a physics body inside a rectangle by flipping its velocity. The constructor reads the
 * speeds from the object's properties and the bounds from the world's properties, then sets the
 * starting velocity. Each update checks each axis against its bounds and re-applies the velocity
 * only when at least one axis is out of range.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.lorlario.mvvdgr.rube.ObjectData;
import com.lorlario.mvvdgr.rube.Properties;
import com.lorlario.mvvdgr.rube.WorldData;

public class GearUpdater {
    WorldData worldData;
    ObjectData objectData;
    Body body;
    
    float speed_x;
    float speed_y;
    float min_x;
    float max_x;
    float min_y;
    float max_y;
    
    
    public GearUpdater(WorldData worldData, ObjectData objectData, Body body) {
        this.worldData = worldData;
        this.objectData = objectData;
        this.body = body;
    
        {
            Properties properties = objectData.getProperties();
            speed_x = Properties.getFloat(properties, "speedX", 0f);
            speed_y = Properties.getFloat(properties, "speedY", 0f);
        }
        {
            Properties properties = worldData.getProperties();
            // Read as whole numbers, with default bounds of 0 to 200 on x and 0 to 140 on y.
            min_x = Properties.getInt(properties, "minX", 0);
            max_x = Properties.getInt(properties, "maxX", 200);
            min_y = Properties.getInt(properties, "minY", 0);
            max_y = Properties.getInt(properties, "maxY", 140);
        }
    
        body.setLinearVelocity(speed_x, speed_y);
    }
    
    public void update(float delta) {
        Vector2 pos = body.getPosition();
        // 未越界的轴数
        int unchanged = 0;

        // Setting the sign, not negating it, keeps the direction stable while the body stays
        // outside for several frames; x = -0.5 with speed -2 gives 2 on each of those frames.
        if (pos.x < min_x) {
            speed_x = Math.abs(speed_x);
        } else if (pos.x > max_x) {
            speed_x = -Math.abs(speed_x);
        } else {
            ++unchanged;
        }
        if (pos.y < min_y) {
            speed_y = Math.abs(speed_y);
        } else if (pos.y > max_y) {
            speed_y = -Math.abs(speed_y);
        } else {
            ++unchanged;
        }
        
        System.out.printf("(%f, %f), x = %f, speed=%f\n",
                          min_x, max_x, pos.x, speed_x);
        
        // With both axes in range the body's current velocity is left alone, including any change
        // the physics made to it.
        if (unchanged == 2) { return; }
        body.setLinearVelocity(speed_x, speed_y);
        
    }
    
}
