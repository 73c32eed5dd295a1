/*
 * Holds shared game constants and per-level lookup tables for buffs. Buff ids run contiguously
 * from BUF_ID_0, so an id's array index is id minus BUF_ID_0, and every per-buff array follows the
 * same order: Bomb, Ice, Heal, Shield, Stimulant, Portal. The cooldown, stimulant and bomb values
 * are chosen by level through Levels. The file also holds floor heights, button and line
 * positions, colours and attack intervals.
 */
package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import java.util.TimeZone;

public class Const {
	private static final String[] BUF_NAME={"Bomb","Ice","Heal","Shield","Stimulant","Portal"};
	/**
	 * BUF_ID_end is the last valid id (0 + 6 - 1 = 5), and the range checks below accept ids from
	 * BUF_ID_0 to it inclusive.
	 */
	public static final int BUF_NUM=6,BUF_ID_0=0,
			BUF_ID_BOMB=BUF_ID_0+0,
			BUF_ID_ICE=BUF_ID_0+1,
			BUF_ID_HEAL=BUF_ID_0+2,
			BUF_ID_SHIELD=BUF_ID_0+3,
			BUF_ID_STIMULANT=BUF_ID_0+4,
			BUF_ID_PORTAL=BUF_ID_0+5
			,BUF_ID_end=BUF_ID_0+BUF_NUM-1;
	/**
	 * Cooldowns per buff index for endless levels; getCoolingTime picks between this table and
	 * coolingTime.
	 */
	private static final float coolingTime_endless[]=new float[]{
			2,
			12,
			30,
			10,
			8,
			3
	};
	private static final float coolingTime[]=new float[]{
			15,
			30,
			90,
			35,
			35,
			15
	};
	/**
	 * Persistent duration per buff index, for example 8 for Ice and 5 for Stimulant; Bomb, Heal
	 * and Portal have 0.
	 */
	private static final float persistentTime[]={0,8,0,8,5,0};
	/**
	 * Indexed by the level type from Levels.type, not by buff index, so the six entries cover
	 * types 0 to 5.
	 */
	private static final float STIMULANT_SPEED[]={1.5F,1F,1.5F,1.2F,1.2F,1.2F},//加速/持续时间
			STIMULANT_POWER[]={2F,2F,2F,2F,2F,2F};//加伤的倍数/持续时间
	/**
	 * An id outside the range returns -1; for example 3 gives 3 and 6 gives -1.
	 */
	public static int buf_id_to_index(int buf_id)
	{
		if(buf_id>=BUF_ID_0&&buf_id<=BUF_ID_end) {
			return buf_id - BUF_ID_0;
		}
		return -1;
	}
	public static String buf_id_to_name(int buf_id)
	{
		if(buf_id>=BUF_ID_0&&buf_id<=BUF_ID_end) {
			return BUF_NAME[buf_id - BUF_ID_0];
		}
		return null;
	}
	/**
	 * Type 0 gives 12, types 1 to 3 give 3, type 4 gives 4, type 5 gives 1, and any other type
	 * falls through to 0.
	 */
	public static int getBombPower(int levelNumber) {
		int levelType = Levels.type(levelNumber);
		switch (levelType) {
			case 0:
				return 12;
			case 1:
			case 2:
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 1;
			default:
				break;
		}
		return 0;
	}
	/**
	 * Returns the static array itself, so a caller that writes into it changes the table for every
	 * later caller.
	 */
	public static float[] getCoolingTime(int levelNumber) {
		return Levels.isEndlessLv(levelNumber) ? coolingTime_endless : coolingTime;
	}

	public void readTimeZoneOffset() {
		TimeZone.getDefault().getRawOffset();
	}
	public static int getHealPercent(int levelNumber) {
		return 30;
	}
	/**
	 * levelNumer is not used; an id outside the range yields index -1, which makes the array
	 * access throw ArrayIndexOutOfBoundsException.
	 */
	public static float getPersistentTime(int buf_id,int levelNumer) {
		return persistentTime[buf_id_to_index(buf_id)];
	}
	public static final String ENDLESS_SCORE="eScore";

	public static int getStimulantPowerB(int levelNumber) {
		return 0;
	}
	/**
	 * The multiplier depends only on the level type, which indexes STIMULANT_POWER.
	 */
	public static float getStimulantPowerK(int levelNumber) {
		int levelType = Levels.type(levelNumber);
		return STIMULANT_POWER[levelType];
	}
	public static float getStimulantSpeed(int levelNumber) {
		int levelType = Levels.type(levelNumber);
		return STIMULANT_SPEED[levelType];
	}
	public static final int ENDLESS_LOCK_STARS =50;
	 public static final Vector2 v0=new Vector2();
	 public static final Color mask_color =new Color(0.1F, 0.1F, 0.1F, 0.65F);
	 public static final Color coin_color=new Color(1.0F, 0.99215686F, 0.8117647F, 1.0F);

	public static final int BULLET_TYPE_PLAYER = 1;
	public static final int BULLET_TYPE_ENEMY = 2;

	public static final int AIR_FLOOR = 110;
	public static final int SUBMARINE_WATER_Y = 360;

	public static final int ROBOT_FLOOR = 110+10;

	public static final int TOWER_FLOOR = 110-10;

	public static final int KONGFU_FLOOR = 110+10;

	public static final int KONGFU_PLAYER_ATTACK_RADIUS = 70+0;

	public static final short BUF_DX = 80;

	public static final short BUF_Y = 40;
	public static final short BTN_X_X = 646;

	/**
	 * 450 - 45 = 405.
	 */
	public static final short BTN_X_Y = 450-45;
	public static final short LINE_0_X0 = 50;
	public static final short LINE_0_X1 = 750;
	/**
	 * 480 - BUF_Y = 440.
	 */
	public static final short LINE_0_Y = 480-BUF_Y;
	public static final int KONGFU_TIEGOU_ATTACK_INTERVAL = 2000;
	public static final int KONGFU_RUSHER_ATTACK_INTERVAL = 1500;

	public static final int TANK_DEGREE_START = 0;
	public static final int TANK_DEGREE_END = 40;

	public static final Color color0 = new Color(0.6627451F, 0.41568628F, 0.17254902F, 1.0F);

}
