// Stand-in for the Spine runtime (com.esotericsoftware.spine): skeleton under its kept name; written from this project's callers.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

/**
 * The kept name of the skeleton. data, x and y are the kept names of c0.d, c0.k and c0.l (x/y are
 * copied like Bone's fields: the one written since the last use wins); j is the slot list.
 */
public class Skeleton extends c0 {
    public final Array<Slot> j;
    public final SkeletonData data;
    public float x, y;
    private float doneX, doneY;

    public Skeleton(SkeletonData data) {
        this.d = data;
        this.data = data;
        this.j = slots;
        for (BoneData boneData : data.bones) {
            Bone parent = boneData.parent == null ? null : bones.get(data.bones.indexOf(boneData.parent, true));
            bones.add(new Bone(boneData, this, parent));
        }
        for (int index = 0; index < data.slots.size; index++) {
            SlotData slotData = data.slots.get(index);
            slots.add(new Slot(slotData, bones.get(data.bones.indexOf(slotData.bone, true)), index));
        }
        g();
        i();
    }

    public SkeletonData getData() {
        return data;
    }

    public Bone findBone(String name) {
        return a(name);
    }

    public Slot findSlot(String name) {
        return b(name);
    }

    public Bone getRootBone() {
        return d();
    }

    public void updateWorldTransform() {
        i();
    }

    void syncPosition() {
        if (x != doneX) k = x;
        if (y != doneY) l = y;
        x = doneX = k;
        y = doneY = l;
    }
}
