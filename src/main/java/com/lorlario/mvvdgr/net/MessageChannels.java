/*
 * Defines the integer ids of messages sent through the Hub, plus Message, a mutable payload of two
 * ints, two longs, two floats, a string, an object and a receiver. Screens keep one shared Message
 * (Revive gets it from getShareMessage), fill its fields and send it with an id. For UPDATE_HP_f,
 * the sender in Revive puts the value in f, which matches the suffix.
 */
package com.lorlario.mvvdgr.net;

import com.lorlario.mvvdgr.Hub;

public class MessageChannels {
	private MessageChannels(){}

	/**
	 * Because one instance is reused between sends, a sender should reset it before filling it, so
	 * no values are left over from the last message.
	 */
	public static class Message {
		public int i, i2;
		public long l, l2;
		public float f, f2;
		public Hub.Listener<Message> receiver;
		public Object object;
		public String s;

		/**
		 * clear previous message info.
		 */
		public Message reset() {
			// Zeroes the int and float pairs and clears the string, object and receiver; l and l2
			// are not touched. Returns this, so a call can be chained with filling in fields.
			i = i2 = 0;
			f = f2 = 0.f;
			s = null;
			object = null;
			receiver = null;
			return this;
		}

		@Override
		public String toString() {
			// Shows only the int and float pairs.
			return "int["+i + ", "+i2+"], float["+f+", "+f2+"]";
		}
	}
	/**
	 * Hex and decimal ids share one number space: 0x1e is 30, 0x28–0x2b are 40–43, 0x32 is 50 and
	 * 0x83–0x85 are 131–133. A new id has to be checked against both forms so it does not clash.
	 */
	public final static int LEVEL_REVIVE = 0x33;
	public static final int ROBOT_FIRE_PLAYER = 0x3c;
	public static final int ROBOT_LIFT_PLAYER = 0x3d;
	public static final int ROBOT_LIFT_SHOCK_PLAYER = 0x3e;
	public static final int ROBOT_BODY_COLLISION = 0x3f;
	public static final int UPDATE_COIN_i2 = 1;
	public static final int UPDATE_HP_f = 2;

	public static final int WIN = 0x32;
	public final static int UPDATE_HP_BOSS_f = 3, UPDATE_SCORE_i = 4;

	public final static int BUF_ORDER_i = 5;
	public final static int E_HURT = 6;
	public final static int E_DIE = 7;
	public final static int UI_PAUSE = 8;
	public final static int UI_RESUME = 9;
	public final static int PRESS_FIRE = 10;
	public final static int RELEASE_FIRE = 11;
	public final static int PRESS_LEFT = 12;
	public final static int PRESS_RIGHT = 13;
	public final static int RELEASE_DIRECTION = 14;
	public final static int RELEASE_LEFT = 15;
	public final static int RELEASE_RIGHT = 16;
	public final static int TIMEOUT = 0x1e;
	public static final int UPDATE_TIME_f = 20;
	public static final int ATTACK_PLAYER_i = 0x28, ATTACK_ENEMY_i = 0x29;
	public static final int ENEMY_DEAD_obj_enemy_ = 0x2a;
	public static final int PLAYER_DEAD_ = 0x2b;
	public static final int BUF_SWITCH_i = 0x83;
	public static final int BUF_ICE_END = 0x84;
	public static final int BUF_STIMULANT_END = 0x85;

	public final static int UPDATE_BAR_STAR_i = 120;
	public final static int UPDATE_HEAD_VALUE_s = 121;
	public final static int UPDATE_BUF_NUMBER = 160;

	public final static int SUB_BULLET_N_i = 110;
	public final static int SUB_BULLET_RED = 111;
	public final static int PERCENT_f_1 = 100;
	public static final int GET_PAUSE_PARAMETER = 150;
}
