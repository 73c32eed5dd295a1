/*
 * Holds integer codes for stick events such as shooting, landing, attacking, being hurt, dying and
 * gaining hp; the private constructor keeps it a constants-only holder.
 */
package com.lorlario.mvvdgr.net;

public class StickEvent {
	public final static int E_on_shoot_ground = 9;
	public final static int E_on_shoot_air = 8;
	public final static int E_on_ground = 7;
	public final static int E_on_init_animation = 6;
	public final static int E_on_shoot = 5;
	public final static int E_on_attack = 4;
	public final static int E_on_close_tower = 3;
	public final static int E_on_hurt = 2;
	public final static int E_on_die = 1;
	public final static int E_on_add_hp =11;
	public final static int E_shoot = 10;
	private StickEvent() {}
}
