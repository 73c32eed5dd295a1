// Stand-in for the Spine runtime (com.esotericsoftware.spine): the data an animation state plays from; written from this project's callers.
package com.esotericsoftware.spine;

/**
 * The skeleton data an AnimationState finds its animations in; defaultMix is the mix time the code
 * sets. This stand-in switches animations without mixing.
 */
public class AnimationStateData {
    public float defaultMix;
    public final SkeletonData skeletonData;

    public AnimationStateData(SkeletonData skeletonData) {
        this.skeletonData = skeletonData;
    }
}
