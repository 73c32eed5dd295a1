// Stand-in for the Spine runtime (com.esotericsoftware.spine): bone; written from this project's callers.
package com.esotericsoftware.spine;

import com.badlogic.gdx.math.Vector2;

/**
 * A bone. Local pose: rotation (degrees), scaleX/scaleY, x, y. World pose, in skeleton space
 * (without the skeleton's own position), after Skeleton.updateWorldTransform(): worldRotation,
 * worldScaleX/worldScaleY, worldX/worldY, worldFlipX/worldFlipY.
 */
public class Bone {
    public BoneData data;
    /** parent, null for the root */
    public Bone parent;
    public float rotation, scaleX = 1, scaleY = 1;
    public Skeleton skeleton;
    public boolean worldFlipX, worldFlipY;
    public float worldRotation, worldScaleX = 1, worldScaleY = 1, worldX, worldY;
    float x, y;
    float m00 = 1, m01, m10, m11 = 1;

    /**
     * Unlike the Spine runtime's Bone constructor, which throws IllegalArgumentException when data
     * or skeleton is null, this stub checks neither; null data fails later with a
     * NullPointerException in setToSetupPose.
     */
    Bone(BoneData data, Skeleton skeleton, Bone parent) {
        this.data = data;
        this.skeleton = skeleton;
        this.parent = parent;
        setToSetupPose();
    }

    void setRotation(float value) {
        rotation = value;
    }

    void setScale(float sx, float sy) {
        scaleX = sx;
        scaleY = sy;
    }

    void setToSetupPose() {
        x = data.x;
        y = data.y;
        setRotation(data.rotation);
        setScale(data.scaleX, data.scaleY);
    }

    void updateWorldTransform(boolean flipX, boolean flipY) {
        Bone parent = this.parent;
        if (parent == null) {
            worldX = flipX ? -x : x;
            worldY = flipY ? -y : y;
            worldRotation = rotation;
            worldScaleX = scaleX;
            worldScaleY = scaleY;
            worldFlipX = flipX;
            worldFlipY = flipY;
        } else {
            worldX = x * parent.m00 + y * parent.m01 + parent.worldX;
            worldY = x * parent.m10 + y * parent.m11 + parent.worldY;
            worldRotation = data.inheritRotation ? parent.worldRotation + rotation : rotation;
            worldScaleX = data.inheritScale ? parent.worldScaleX * scaleX : scaleX;
            worldScaleY = data.inheritScale ? parent.worldScaleY * scaleY : scaleY;
            worldFlipX = parent.worldFlipX;
            worldFlipY = parent.worldFlipY;
        }
        double radians = Math.toRadians(worldRotation);
        float cos = (float) Math.cos(radians), sin = (float) Math.sin(radians);
        m00 = cos * worldScaleX;
        m10 = sin * worldScaleX;
        m01 = -sin * worldScaleY;
        m11 = cos * worldScaleY;
        if (worldFlipX) {
            m00 = -m00;
            m01 = -m01;
        }
        if (worldFlipY) {
            m10 = -m10;
            m11 = -m11;
        }
    }

    /** Turns a point in this bone's space into skeleton space, in place. */
    public Vector2 localToWorld(Vector2 local) {
        float lx = local.x, ly = local.y;
        local.x = lx * m00 + ly * m01 + worldX;
        local.y = lx * m10 + ly * m11 + worldY;
        return local;
    }

    @Override
    public String toString() {
        return data.name;
    }
}
