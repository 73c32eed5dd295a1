// Stand-in for the Spine runtime (com.esotericsoftware.spine): event; written from this project's callers.
package com.esotericsoftware.spine;

/** An event fired by an animation key; a is what it is (a.c = its name). */
public class Event {
    public final EventData a;
    int intValue;
    float floatValue;
    String stringValue;

    Event(EventData data) {
        this.a = data;
    }

    @Override
    public String toString() {
        return a.c;
    }
}
