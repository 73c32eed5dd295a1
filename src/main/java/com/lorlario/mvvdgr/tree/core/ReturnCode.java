/*
 * The three results a node reports to its caller on each tick.
 */
package com.lorlario.mvvdgr.tree.core;

public enum ReturnCode {
    Failure,
    Success,
    Running,
}
