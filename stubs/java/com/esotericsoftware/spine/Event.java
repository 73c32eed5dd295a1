// Stand-in for the Spine runtime (com.esotericsoftware.spine): event; written from this project's callers.
package com.esotericsoftware.spine;

/** An event fired by an animation key; data is what it is (data.name = its name). */
public class Event {
    public final EventData data;
    int intValue;
    float floatValue;
    String stringValue;

    Event(EventData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return data.name;
    }
}
