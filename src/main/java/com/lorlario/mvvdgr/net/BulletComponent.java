/*
 * Holds a bullet's collision anchor, type and power, and tests its rotated box against another box
 * through Utils.isIntersect. The box comes from the owning actor's position, size and rotation.
 * The width and height fields set by setBoxSize are stored, but the overlap tests do not read
 * them.
 */
package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.pay.PartComponent;

/**
 * 记录子弹的碰撞包围盒、锚点、类型和攻击力，用于碰撞检测。
 * */
public class BulletComponent extends PartComponent {
    /**
     * These scratch rectangles are shared by all instances and overwritten on every overlap test,
     * so no rectangle is allocated per check.
     */
    final static Rectangle tmpSelfRect = new Rectangle();
    final static Rectangle tmpOtherRect = new Rectangle();

    public float width, height;
    public float ax, ay;
    int type;
    int power;

    /**
     * @param x,y,w,h other的碰撞矩形
     * @param other_ax other的锚点
     * @param other_rot other的旋转角
    * */
    public boolean isOverlap(float x, float y, float w, float h, float other_ax, float other_ay, float other_rot){
        Actor actor = this.getActor();
        tmpSelfRect.set(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
        tmpOtherRect.set(x,y,w,h);
        return Utils.isIntersect(tmpSelfRect, ax, ay, actor.getRotation(), tmpOtherRect, other_ax, other_ay, other_rot);

    }

    public boolean isOverlap(BulletComponent other){
        // Bullets of the same type never collide: two type-1 bullets return false before any
        // geometry is computed. The coordinate overload above has no such check.
        if(this.type == other.type) return false;
        Actor actor = this.getActor();
        Actor otherActor = other.getActor();
        tmpSelfRect.set(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
        tmpOtherRect.set(otherActor.getX(), otherActor.getY(), otherActor.getWidth(), otherActor.getHeight());

        return Utils.isIntersect(tmpSelfRect, ax, ay, actor.getRotation(),
                tmpOtherRect, other.ax, other.ay, otherActor.getRotation());
    }

    /**
     * @param power 攻击力
     * @param type 类型，相同类型之间不检测碰撞
     * */
    public BulletComponent(int type, int power) {
        this.type = type;
        this.power = power;
    }

    public int getPower() {return power;}

    public int getType() {
        return type;
    }

    public BulletComponent setAnchor(float x, float y) {
        ax = x;
        ay = y;
        return this;
    }

    public BulletComponent setBoxSize(float w, float h) {
        width = w;
        height = h;
        return this;
    }
}
