// Stand-in for the Spine runtime (com.esotericsoftware.spine): animation; written from this project's callers.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

/**
 * An animation: its name and duration (seconds). Holds the keyed values of bones and slots and the
 * events, each in time order.
 */
public class Animation {
    public final String name;
    public final float duration;
    final Array<Keys> keys;
    final float[] eventTimes;
    final Event[] events;

    Animation(String name, Array<Keys> keys, float[] eventTimes, Event[] events, float duration) {
        this.name = name;
        this.duration = duration;
        this.keys = keys;
        this.eventTimes = eventTimes;
        this.events = events;
    }

    /** Poses the skeleton as this animation has it at that time (0..duration). */
    void apply(Skeleton skeleton, float time) {
        for (Keys k : keys) {
            k.apply(skeleton, time);
        }
    }

    @Override
    public String toString() {
        return name;
    }

    /** Keys of one value over time. */
    abstract static class Keys {
        final float[] times;
        /** per key: true = hold the value until the next key */
        final boolean[] stepped;

        Keys(float[] times, boolean[] stepped) {
            this.times = times;
            this.stepped = stepped;
        }

        /** Index of the last key at or before time, -1 before the first key. */
        int keyAt(float time) {
            int found = -1;
            for (int n = 0; n < times.length && times[n] <= time; n++) {
                found = n;
            }
            return found;
        }

        /** How far time is from key n to key n + 1 (0..1); 0 when stepped or at the last key. */
        float alpha(int n, float time) {
            if (n + 1 >= times.length || stepped[n]) return 0;
            float span = times[n + 1] - times[n];
            return span <= 0 ? 1 : (time - times[n]) / span;
        }

        abstract void apply(Skeleton skeleton, float time);
    }

    /** Rotation keys of a bone, in degrees added to its setup rotation. */
    static class RotateKeys extends Keys {
        final int bone;
        final float[] angles;

        RotateKeys(int bone, float[] times, boolean[] stepped, float[] angles) {
            super(times, stepped);
            this.bone = bone;
            this.angles = angles;
        }

        @Override
        void apply(Skeleton skeleton, float time) {
            int n = keyAt(time);
            if (n < 0) return;
            float angle = angles[n];
            float alpha = alpha(n, time);
            if (alpha > 0) {
                float turn = angles[n + 1] - angle;
                turn -= 360 * (float) Math.floor((turn + 180) / 360);
                angle += turn * alpha;
            }
            Bone target = skeleton.bones.get(bone);
            target.setRotation(target.data.rotation + angle);
        }
    }

    /** Translate keys of a bone, added to its setup position. */
    static class TranslateKeys extends Keys {
        final int bone;
        final float[] xs, ys;

        TranslateKeys(int bone, float[] times, boolean[] stepped, float[] xs, float[] ys) {
            super(times, stepped);
            this.bone = bone;
            this.xs = xs;
            this.ys = ys;
        }

        @Override
        void apply(Skeleton skeleton, float time) {
            int n = keyAt(time);
            if (n < 0) return;
            float alpha = alpha(n, time);
            float vx = xs[n], vy = ys[n];
            if (alpha > 0) {
                vx += (xs[n + 1] - vx) * alpha;
                vy += (ys[n + 1] - vy) * alpha;
            }
            set(skeleton.bones.get(bone), vx, vy);
        }

        void set(Bone target, float vx, float vy) {
            target.x = target.data.x + vx;
            target.y = target.data.y + vy;
        }
    }

    /** Scale keys of a bone, multiplying its setup scale. */
    static class ScaleKeys extends TranslateKeys {
        ScaleKeys(int bone, float[] times, boolean[] stepped, float[] xs, float[] ys) {
            super(bone, times, stepped, xs, ys);
        }

        @Override
        void set(Bone target, float vx, float vy) {
            target.setScale(target.data.scaleX * vx, target.data.scaleY * vy);
        }
    }

    /** Attachment keys of a slot: the name it shows from each key on (null = nothing). */
    static class AttachmentKeys extends Keys {
        final int slot;
        final String[] names;

        AttachmentKeys(int slot, float[] times, String[] names) {
            super(times, new boolean[times.length]);
            this.slot = slot;
            this.names = names;
        }

        @Override
        void apply(Skeleton skeleton, float time) {
            int n = keyAt(time);
            if (n < 0) return;
            String name = names[n];
            skeleton.slots.get(slot).attachment = name == null ? null : skeleton.getAttachment(slot, name);
        }
    }
}
