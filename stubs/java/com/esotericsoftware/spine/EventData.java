// Stand-in for the Spine runtime (com.esotericsoftware.spine): an event's name and default values; written from this project's callers.
package com.esotericsoftware.spine;

/** An event the skeleton file declares: name c and the values an event key falls back to. */
public class EventData {
    /** name */
    public final String c;
    int intValue;
    float floatValue;
    String stringValue;

    EventData(String name) {
        this.c = name;
    }

    @Override
    public String toString() {
        return c;
    }
}
