// Stand-in for the Spine runtime (com.esotericsoftware.spine): skeleton data under its kept name; written from this project's callers.
package com.esotericsoftware.spine;

/** The kept name of the skeleton data; SkeletonJson makes it. */
public class SkeletonData extends e0 {
    final String name;

    SkeletonData(String name) {
        this.name = name;
    }

    public Animation findAnimation(String name) {
        return a(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
