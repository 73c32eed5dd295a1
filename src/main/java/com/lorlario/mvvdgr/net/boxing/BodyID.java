/*
 * Holds two separate sets of short codes: TYPE_ codes for kinds of bodies and BODY_ codes for limb
 * parts. Their values overlap (1 to 4), so a code only has meaning together with the set it came
 * from.
 */
package com.lorlario.mvvdgr.net.boxing;

public class BodyID {
    public final static short TYPE_GOUND = 1;
    public final static short TYPE_PLAYER = 2;
    public final static short TYPE_ENEMY = 3;
    public final static short TYPE_TRAP = 4;
    public final static short TYPE_WEAPON = 5;
    
    public final static short BODY_HEAD = 1;
    public final static short BODY_HAND = 2;
    public final static short BODY_FOOT = 3;
    public final static short BODY_OTHER = 4;


    /**
     * Returns true only for player and enemy codes; every other value, unknown ones included,
     * gives false.
     */
    public static boolean isEndpoint(short type) {
        switch (type) {
            case TYPE_PLAYER:
            case TYPE_ENEMY:
                return true;
        }
        return false;
    }
}
