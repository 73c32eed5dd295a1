/*
 * Plain holder of an enemy's combat and spawn settings, with reset restoring defaults. The
 * constructor calls reset, so a new instance starts at move speed 20, scale 100, radius 10 and a
 * 1000 ms interval, with other numbers 0, strings null and blood false.
 */
package com.lorlario.mvvdgr.net.tower;

public class TowerEnemyData {
    public TowerEnemyData() {
        reset();
    }
    public void reset() {
        hp = 0;
        power = 0;
        move_speed = 20;
        scale = 100;
        attack_radius = 10;
        attack_interval = 1000;
        bullet_speed = 0;
        emit_off_y = emit_off_x = 0;
        coin_value = 0;
        emit_slot_name = null;
        bullet_resource = null;
        blood = false;
    }
    public int hp;
    public int power;
    public int move_speed;
    public int scale;
    /**
     * 开始攻击的范围
     */
    public int attack_radius;
    /**
     * 出手间隔 ms
     */
    public int attack_interval;
    /**
     * 子弹飞行速度
     */
    public int bullet_speed;
    /**
     * 子弹发射位置
     */
    public int emit_off_y;
    public int emit_off_x;
    public String bullet_resource;
    /**
     * 怪死亡时会遗留的金币
     */
    public int coin_value;
    public String emit_slot_name;
    /**
     * 吸血功能
     */
    boolean blood;
}
