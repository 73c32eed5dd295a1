/*
 * Contract shared by every tree node: behave receives the elapsed delta and reports one
 * ReturnCode.
 */
package com.lorlario.mvvdgr.tree.core;

public interface BehaviorComponent {
    ReturnCode behave(float delta);
}
