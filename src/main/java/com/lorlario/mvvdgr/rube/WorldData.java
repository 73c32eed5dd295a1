/*
 * Holds a whole parsed scene: gravity, sleep and solver iteration settings, four lists of bodies,
 * joints, images and objects, and optional world properties. The loader sets the fields directly
 * and appends to each list in JSON order. The getters hand out the live arrays, and bodies or
 * objects are found by name with a linear scan.
 */
package com.lorlario.mvvdgr.rube;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class WorldData {
    public final Vector2 gravity;
    public boolean allowSleep;
    public boolean autoClearForces;
    public int positionIterations;
    public int velocityIterations;

    Array<BodyData> bodyData;
    Array<JointData> jointData;
    Array<ImageData> imageData;
    Array<ObjectData> objectData;

    Properties properties;

    {
        this.gravity = new Vector2();

        bodyData = new Array<BodyData>();
        jointData = new Array<JointData>();
        imageData = new Array<ImageData>();
        objectData = new Array<ObjectData>();
    }


    public WorldData appendBody(BodyData bd){
        bodyData.add(bd);
        return this;
    }


    public WorldData appendImage(ImageData imgData){
        this.imageData.add(imgData);
        return this;
    }


    public WorldData appendJoint(JointData jData){
        jointData.add(jData);
        return this;
    }


    public WorldData appendObject(ObjectData oData){
        objectData.add(oData);
        return this;
    }



    public BodyData findBodyByName(String name){
        BodyData resultBody = null;

        // A null name gives null; otherwise the first body whose name equals it wins, so a
        // duplicate name hides later bodies, and no match also gives null. Each stored body needs
        // a non-null name, since equals is called on it.
        if (name != null) {
            final int bodyCount = bodyData.size;
            for (int i = 0; i < bodyCount; i++) {
                BodyData data = bodyData.get(i);
                if (data.getName().equals(name)) {
                    resultBody = data;
                    break;
                }
            }
        }

        return resultBody;
    }

    public ObjectData findObjectByName(String name){

        ObjectData resultOD = null;

        // Same first-match rule as findBodyByName, applied to the object list.
        if (name != null) {
            final int objectCount = objectData.size;
            for (int i = 0; i < objectCount; i++) {
                ObjectData data = objectData.get(i);
                if (data.getName().equals(name)) {
                    resultOD = data;
                    break;
                }
            }
        }

        return resultOD;
    }

    public Array<BodyData> getBodyList() {
        return bodyData;
    }

    public Array<ImageData> getImageList() {
        return imageData;
    }

    public Array<JointData> getJointList() {
        return jointData;
    }

    public Array<ObjectData> getObjectList() {
        return objectData;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }
}
