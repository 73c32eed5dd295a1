/*
 * Holds two float arrays, vx and vy, with no behaviour of its own.
 */
package com.lorlario.mvvdgr.net.boxing;

public class Boarder   {

    float[] vx;
    float[] vy;
}
