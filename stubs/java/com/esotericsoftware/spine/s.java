// Stand-in for the Spine runtime (com.esotericsoftware.spine): event under its shrunk name; written from this project's callers.
package com.esotericsoftware.spine;

/** An event fired by an animation key; a is what it is (a.c = its name). */
public class s {
    public final EventData a;
    int intValue;
    float floatValue;
    String stringValue;

    s(EventData data) {
        this.a = data;
    }

    @Override
    public String toString() {
        return a.c;
    }
}
