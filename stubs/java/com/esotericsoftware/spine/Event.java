// Stand-in for the Spine runtime (com.esotericsoftware.spine): event under its kept name; written from this project's callers.
package com.esotericsoftware.spine;

/** The kept name of the event; every member is on s. */
public class Event extends s {
    Event(EventData data) {
        super(data);
    }
}
