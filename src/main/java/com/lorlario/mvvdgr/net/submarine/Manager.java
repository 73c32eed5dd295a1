/*
 * Groups actors and, on each act, first lets its children act, then runs the collision check and
 * then cleanup with the same delta.
 */
package com.lorlario.mvvdgr.net.submarine;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * 碰撞管理器和清理工作
 */
public class Manager extends Group {
    @Override
    public void act(float delta) {
        super.act(delta);
        checkCollision();
        cleanup(delta);
    }

    public void checkCollision(){

    }

    public void cleanup(float delta){

    }
}
