/*
 * Holds one air enemy's tunable stats as public mutable fields. The constructor calls reset, so a
 * new instance starts from the same defaults as a reused one.
 */
package com.lorlario.mvvdgr.net.airplane;

public class AirEnemyData {
    public int hp;

    public int power;

    public int move_speed;

    // 该战机的大小
    public int scale;

    public int attack_interval;

    public int bullet_speed;
    int coin_value;

    // 机子发射子弹的位置
    public int emit_off_y;
    public int emit_off_x;

    public String emit_slot_name;
    public String bullet_resource;

    public int out_power;
    public int s0;
    public int shoot_percent;


    public AirEnemyData() {
        reset();
    }

    /**
     * Restores the defaults: zero hp and power, move speed 20, scale 100, attack interval 1000,
     * and no emit slot or bullet resource. coin_value, out_power, s0 and shoot_percent are not
     * changed here.
     */
    public void reset() {
        hp = 0;
        power = 0;

        move_speed = 20;
        scale = 100;
        attack_interval = 1000;
        bullet_speed = 0;

        emit_off_x = emit_off_y = 0;
        emit_slot_name = null;
        bullet_resource = null;
    }
}
