/*
 * Loads a scene description into a Box2D world at a given offset and keeps the created bodies and
 * joints, the source world data and its body list together in one object. Only the static factory
 * fills the fields.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.rube.BodyData;
import com.lorlario.mvvdgr.rube.Box2dLoader;
import com.lorlario.mvvdgr.rube.WorldData;

public class StickContainer {
    WorldData worldData;
    Array<Body> bodies;
    Array<Joint> joints;
    Array<BodyData> bodyDataList;

    /**
     * Everything is built before the method returns, so a container never exists with only some
     * fields set; the offset shifts the whole loaded scene in the world.
     */
    public static StickContainer create(World world, WorldData worldData, Vector2 offset){
        Box2dLoader loader = new Box2dLoader();
        loader.load(world, worldData, offset);
        StickContainer container = new StickContainer();

        container.bodies = loader.getBodies();
        container.joints = loader.getJoints();
        container.worldData = worldData;
        // The body list comes from the world data itself, not from the loader, so it describes the
        // bodies rather than holding them.
        container.bodyDataList = worldData.getBodyList();

        return container;
    }
}
