// Stand-in for the Spine runtime (com.esotericsoftware.spine): setup pose of one bone; written from this project's callers.
package com.esotericsoftware.spine;

/** A bone's setup pose as the skeleton file gives it. */
public class BoneData {
    public boolean inheritRotation = true;
    final String name;
    final BoneData parent;
    float length, x, y, rotation, scaleX = 1, scaleY = 1;
    boolean inheritScale = true;

    BoneData(String name, BoneData parent) {
        this.name = name;
        this.parent = parent;
    }

    @Override
    public String toString() {
        return name;
    }
}
