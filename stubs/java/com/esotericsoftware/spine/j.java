// Stand-in for the Spine runtime (com.esotericsoftware.spine): animation under its shrunk name; written from this project's callers.
package com.esotericsoftware.spine;

/** An animation: duration a (seconds) and name b. */
public class j {
    public float a;
    public String b;

    @Override
    public String toString() {
        return b;
    }
}
