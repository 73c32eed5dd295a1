// Stand-in for the Spine runtime (com.esotericsoftware.spine): bone under its shrunk name; written from this project's callers.
package com.esotericsoftware.spine;

import com.badlogic.gdx.math.Vector2;

/**
 * A bone. Local pose: rotation i (degrees), scale k/l (and x, y). World pose, in skeleton space
 * (without the skeleton's own position), after Skeleton.i(): rotation p, scale q/r, position s/t,
 * flips n/o.
 */
public class q {
    public BoneData a;
    /** parent, null for the root */
    public Bone h;
    public float i, k = 1, l = 1;
    public Skeleton m;
    public boolean n, o;
    public float p, q = 1, r = 1, s, t;
    float x, y;
    float m00 = 1, m01, m10, m11 = 1;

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
