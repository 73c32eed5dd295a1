// Stand-in for the Spine runtime (com.esotericsoftware.spine): skin under its kept name; written from this project's callers.
package com.esotericsoftware.spine;

/** The kept name of the skin; every member is on h0. */
public class Skin extends h0 {
    Skin(String name) {
        super(name);
    }
}
