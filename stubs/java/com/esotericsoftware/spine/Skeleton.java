// Stand-in for the Spine runtime (com.esotericsoftware.spine): skeleton; written from this project's callers.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.attachments.Attachment;

/** A posed instance of skeleton data: bones, slots, current skin, position and flips. */
public class Skeleton {
    public final SkeletonData data;
    public Skin skin;
    public float x, y;
    public boolean flipX, flipY;
    final Array<Bone> bones = new Array<Bone>();
    public final Array<Slot> slots = new Array<Slot>();

    public Skeleton(SkeletonData data) {
        this.data = data;
        for (BoneData boneData : data.bones) {
            Bone parent = boneData.parent == null ? null : bones.get(data.bones.indexOf(boneData.parent, true));
            bones.add(new Bone(boneData, this, parent));
        }
        for (int index = 0; index < data.slots.size; index++) {
            SlotData slotData = data.slots.get(index);
            slots.add(new Slot(slotData, bones.get(data.bones.indexOf(slotData.bone, true)), index));
        }
        setToSetupPose();
        updateWorldTransform();
    }

    /** The root bone. */
    public Bone getRootBone() {
        return bones.size == 0 ? null : bones.first();
    }

    /** The bone with that name, or null. */
    public Bone findBone(String name) {
        for (Bone bone : bones) {
            if (bone.data.name.equals(name)) return bone;
        }
        return null;
    }

    /** The slot with that name, or null. */
    public Slot findSlot(String name) {
        for (Slot slot : slots) {
            if (slot.data.name.equals(name)) return slot;
        }
        return null;
    }

    /**
     * Makes skin the current skin (null: none). Each slot that shows an attachment takes the new
     * skin's attachment of the same name, where it has one.
     */
    public void setSkin(Skin skin) {
        if (skin != null) {
            for (Slot slot : slots) {
                if (slot.attachment != null) {
                    Attachment attachment = skin.getAttachment(slot.index, slot.attachment.name);
                    if (attachment != null) slot.attachment = attachment;
                }
            }
        }
        this.skin = skin;
    }

    /** Sets the skin by name. */
    public void setSkin(String skinName) {
        Skin skin = data.findSkin(skinName);
        if (skin == null) throw new IllegalArgumentException("Skin not found: " + skinName);
        setSkin(skin);
    }

    /** Puts bones and slots back in their setup pose. */
    public void setToSetupPose() {
        for (Bone bone : bones) {
            bone.setToSetupPose();
        }
        setSlotsToSetupPose();
    }

    /**
     * Puts the slots back in their setup attachments, looked up in the current skin, else the
     * default skin (the bones keep their pose).
     */
    public void setSlotsToSetupPose() {
        for (Slot slot : slots) {
            String name = slot.data.attachmentName;
            slot.attachment = name == null ? null : getAttachment(slot.index, name);
        }
    }

    /** Computes every bone's world pose from the local poses and the flips. */
    public void updateWorldTransform() {
        for (Bone bone : bones) {
            bone.updateWorldTransform(flipX, flipY);
        }
    }

    /** The attachment under that name for the slot, from the current skin, else the default skin. */
    Attachment getAttachment(int slotIndex, String name) {
        Attachment found = skin == null ? null : skin.getAttachment(slotIndex, name);
        if (found == null && data.defaultSkin != null) found = data.defaultSkin.getAttachment(slotIndex, name);
        return found;
    }

    public SkeletonData getData() {
        return data;
    }
}
