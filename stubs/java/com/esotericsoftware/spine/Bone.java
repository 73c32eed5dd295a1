// Stand-in for the Spine runtime (com.esotericsoftware.spine): bone; written from this project's callers.
package com.esotericsoftware.spine;

import com.badlogic.gdx.math.Vector2;

/**
 * A bone. Local pose: rotation i (degrees), scale k/l (and x, y). World pose, in skeleton space
 * (without the skeleton's own position), after Skeleton.updateWorldTransform(): rotation p, scale q/r, position s/t,
 * flips n/o. rotation, scaleX and scaleY are other names of i, k and l: the code writes either
 * set, so before every use the one written since the last use is copied onto the other.
 */
public class Bone {
    public BoneData a;
    /** parent, null for the root */
    public Bone h;
    public float i, k = 1, l = 1;
    public Skeleton m;
    public boolean n, o;
    public float p, q = 1, r = 1, s, t;
    float x, y;
    float m00 = 1, m01, m10, m11 = 1;
    public float rotation, scaleX = 1, scaleY = 1;
    private float doneRotation, doneScaleX = 1, doneScaleY = 1;

    Bone(BoneData data, Skeleton skeleton, Bone parent) {
        this.a = data;
        this.m = skeleton;
        this.h = parent;
        setToSetupPose();
    }

    void sync() {
        if (rotation != doneRotation) i = rotation;
        if (scaleX != doneScaleX) k = scaleX;
        if (scaleY != doneScaleY) l = scaleY;
        rotation = doneRotation = i;
        scaleX = doneScaleX = k;
        scaleY = doneScaleY = l;
    }

    void setRotation(float value) {
        i = rotation = doneRotation = value;
    }

    void setScale(float sx, float sy) {
        k = scaleX = doneScaleX = sx;
        l = scaleY = doneScaleY = sy;
    }

    void setToSetupPose() {
        x = a.x;
        y = a.y;
        setRotation(a.rotation);
        setScale(a.scaleX, a.scaleY);
    }

    void updateWorldTransform(boolean flipX, boolean flipY) {
        sync();
        Bone parent = h;
        if (parent == null) {
            s = flipX ? -x : x;
            t = flipY ? -y : y;
            p = i;
            q = k;
            r = l;
            n = flipX;
            o = flipY;
        } else {
            s = x * parent.m00 + y * parent.m01 + parent.s;
            t = x * parent.m10 + y * parent.m11 + parent.t;
            p = a.d ? parent.p + i : i;
            q = a.inheritScale ? parent.q * k : k;
            r = a.inheritScale ? parent.r * l : l;
            n = parent.n;
            o = parent.o;
        }
        double radians = Math.toRadians(p);
        float cos = (float) Math.cos(radians), sin = (float) Math.sin(radians);
        m00 = cos * q;
        m10 = sin * q;
        m01 = -sin * r;
        m11 = cos * r;
        if (n) {
            m00 = -m00;
            m01 = -m01;
        }
        if (o) {
            m10 = -m10;
            m11 = -m11;
        }
    }

    /** Turns a point in this bone's space into skeleton space, in place. */
    public Vector2 a(Vector2 local) {
        float lx = local.x, ly = local.y;
        local.x = lx * m00 + ly * m01 + s;
        local.y = lx * m10 + ly * m11 + t;
        return local;
    }

    @Override
    public String toString() {
        return a.name;
    }
}
