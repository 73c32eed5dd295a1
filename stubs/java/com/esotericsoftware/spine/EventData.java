// Stand-in for the Spine runtime (com.esotericsoftware.spine): an event's name and default values; written from this project's callers.
package com.esotericsoftware.spine;

/** An event the skeleton file declares: its name and the values an event key falls back to. */
public class EventData {
    public final String name;
    int intValue;
    float floatValue;
    String stringValue;

    EventData(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
