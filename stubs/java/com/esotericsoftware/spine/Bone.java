// Stand-in for the Spine runtime (com.esotericsoftware.spine): bone under its kept name; written from this project's callers.
package com.esotericsoftware.spine;

/**
 * The kept name of the bone. rotation, scaleX and scaleY are the kept names of q.i, q.k and q.l:
 * the code writes either set, so before every use the one written since the last use is copied
 * onto the other.
 */
public class Bone extends q {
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
}
