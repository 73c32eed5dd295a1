// Stand-in for the Spine runtime (com.esotericsoftware.spine): skeleton data; written from this project's callers.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

/**
 * What a skeleton file holds: bones, slots, skins (one of them the default), events and
 * animations; SkeletonJson makes it.
 */
public class SkeletonData {
    public Skin defaultSkin;
    final Array<BoneData> bones = new Array<BoneData>();
    final Array<SlotData> slots = new Array<SlotData>();
    final Array<Skin> skins = new Array<Skin>();
    final Array<EventData> events = new Array<EventData>();
    final Array<Animation> animations = new Array<Animation>();
    final String name;

    SkeletonData(String name) {
        this.name = name;
    }

    /** The animation with that name, or null. */
    public Animation findAnimation(String name) {
        for (Animation animation : animations) {
            if (animation.name.equals(name)) return animation;
        }
        return null;
    }

    Skin findSkin(String name) {
        for (Skin skin : skins) {
            if (skin.name.equals(name)) return skin;
        }
        return null;
    }

    BoneData findBone(String name) {
        for (BoneData bone : bones) {
            if (bone.name.equals(name)) return bone;
        }
        return null;
    }

    int findSlotIndex(String name) {
        for (int i = 0; i < slots.size; i++) {
            if (slots.get(i).name.equals(name)) return i;
        }
        return -1;
    }

    EventData findEvent(String name) {
        for (EventData event : events) {
            if (event.name.equals(name)) return event;
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
