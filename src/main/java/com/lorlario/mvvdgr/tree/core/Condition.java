/*
 * Parameterless boolean check, used by Branch to pick which of its two children runs.
 */
package com.lorlario.mvvdgr.tree.core;

public interface Condition {
    boolean test();
}
