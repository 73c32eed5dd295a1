// Stand-in for the Spine runtime (com.esotericsoftware.spine): the data an animation state plays from; written from this project's callers.
package com.esotericsoftware.spine;

/**
 * The skeleton data an AnimationState finds its animations in (c and skeletonData are the same
 * object); b is the mix time the code sets. This stand-in switches animations without mixing.
 */
public class AnimationStateData {
    public float b;
    public final SkeletonData c;
    public final SkeletonData skeletonData;

    public AnimationStateData(SkeletonData skeletonData) {
        this.c = skeletonData;
        this.skeletonData = skeletonData;
    }
}
