// Stand-in for the Spine runtime (com.esotericsoftware.spine): skeleton; written from this project's callers.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.attachments.Attachment;

/**
 * A posed instance of skeleton data d: bones, slots, current skin i, position k/l and flips
 * f_2 (x) and g (y). data, x and y are other names of d, k and l (x/y are copied like Bone's
 * fields: the one written since the last use wins); j is the slot list.
 */
public class Skeleton {
    public SkeletonData d;
    public Skin i;
    public float k, l;
    public boolean f_2, g;
    final Array<Bone> bones = new Array<Bone>();
    final Array<Slot> slots = new Array<Slot>();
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

    /** The root bone. */
    public Bone d() {
        return bones.size == 0 ? null : bones.first();
    }

    /** The bone with that name, or null. */
    public Bone a(String name) {
        for (Bone bone : bones) {
            if (bone.a.name.equals(name)) return bone;
        }
        return null;
    }

    /** The slot with that name, or null. */
    public Slot b(String name) {
        for (Slot slot : slots) {
            if (slot.e.e.equals(name)) return slot;
        }
        return null;
    }

    /**
     * Makes skin the current skin (null: none). Each slot that shows an attachment takes the new
     * skin's attachment of the same name, where it has one.
     */
    public void e(Skin skin) {
        if (skin != null) {
            for (Slot slot : slots) {
                if (slot.a != null) {
                    Attachment attachment = skin.b(slot.index, slot.a.name);
                    if (attachment != null) slot.a = attachment;
                }
            }
        }
        i = skin;
    }

    /** Sets the skin by name. */
    public void f(String skinName) {
        Skin skin = d.findSkin(skinName);
        if (skin == null) throw new IllegalArgumentException("Skin not found: " + skinName);
        e(skin);
    }

    /** Puts bones and slots back in their setup pose. */
    public void g() {
        for (Bone bone : bones) {
            bone.setToSetupPose();
        }
        h();
    }

    /**
     * Puts the slots back in their setup attachments, looked up in the current skin, else the
     * default skin (the bones keep their pose).
     */
    public void h() {
        for (Slot slot : slots) {
            String name = slot.e.attachmentName;
            slot.a = name == null ? null : attachment(slot.index, name);
        }
    }

    /** Computes every bone's world pose from the local poses and the flips. */
    public void i() {
        for (Bone bone : bones) {
            bone.updateWorldTransform(f_2, g);
        }
    }

    /** The attachment under that name for the slot, from the current skin, else the default skin. */
    Attachment attachment(int slotIndex, String name) {
        Attachment found = i == null ? null : i.b(slotIndex, name);
        if (found == null && d.c != null) found = d.c.b(slotIndex, name);
        return found;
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
