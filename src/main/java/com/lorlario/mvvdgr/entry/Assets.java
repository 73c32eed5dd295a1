/*
 * Central table of asset file names: atlas and bitmap-font names as string constants, short IDs
 * for sound effects and music, and the file arrays those IDs index. The three static helpers each
 * build a new libGDX Array of names to load at startup or to unload later, so callers get their
 * own list. The S_ and B_ numbers carry meaning only through their positions in sound_files and
 * music_files, so the constants and the arrays must be edited together.
 */
package com.lorlario.mvvdgr.entry;

import com.badlogic.gdx.utils.Array;

public class Assets {

	/**
	 * Several constants differ from their file names, for example bg_tower is ge.atlas and
	 * box_atlas is stick.atlas, so refer to assets through these constants.
	 */
	public static final String bg_main = "bgMain.atlas";
	public static final String bg_air = "bgAir.atlas";
	public static final String bg_kongfu = "bgKongfu.atlas";
	public static final String bg_tower = "ge.atlas";
	public static final String bg_robot = "map.atlas";
	public static final String bg_submarine = "bgSubmarine.atlas";
	public static final String scene_ui = "sceneui.atlas";//场景ui
	public static final String robot = "robot.atlas";//机器人关
	public static final String CA = "ca.atlas";
	public static final String kongfu = "kongfu.atlas";
	public static final String submarine = "submarine.atlas";//潜水艇关
	public static final String ui = "ui.atlas";
	public static final String shop_atlas = "shop.atlas";//商店界面
	public static final String loading_ui = "loadingGame.atlas";//加载界面
	public static final String box_atlas = "stick.atlas";
	public static final String font1 = "font.fnt";
	public static final String font_lhf = "lhf.fnt";

	/**
	 * Each S_ value is the index of its file in sound_files. S_BOOMDIE = 1 and S_BOOM = 2 are
	 * declared out of numeric order but still match s_boomdie.ogg at position 1 and s_boom.ogg at
	 * position 2. A new effect needs its file appended and the next free number, 61.
	 */
	public static final short S_BLOCK = 0;
	public static final short S_BOOM = 2;
	public static final short S_BOOMDIE = 1;
	public static final short S_BUTTONDISABLE = 3;
	public static final short S_BUTTON = 4;
	public static final short S_CHARGE = 5;
	public static final short S_COINONE = 6;
	public static final short S_COINS = 7;
	public static final short S_COUNTING = 8;
	public static final short S_DIE = 9;
	public static final short S_FIGHTBUTTON = 10;
	public static final short S_FIREFLYING = 11;
	public static final short S_FIRE = 12;
	public static final short S_HELICOPTERBOMB = 13;
	public static final short S_HELICOPTER = 14;
	public static final short S_HELICOPTERPLAYER = 15;
	public static final short S_HIGHSCORE = 16;
	public static final short S_HITBODY = 17;
	public static final short S_HITMETAL = 18;
	public static final short S_HIT = 19;
	public static final short S_HOOK = 20;
	public static final short S_HURT = 21;
	public static final short S_KF_FALL = 22;
	public static final short S_KF_HIT_HEAVY = 23;
	public static final short S_KF_HIT_LIGHT = 24;
	public static final short S_KF_WEAPON_ATK = 25;
	public static final short S_KONGFUBLOCK = 26;
	public static final short S_LOSEPOINT = 27;
	public static final short S_MISSILES = 28;
	public static final short S_MISS = 29;
	public static final short S_NEWINCOME = 30;
	public static final short S_ONESHOOT = 31;
	public static final short S_REBORN = 32;
	public static final short S_ROBOT_FIRE = 33;
	public static final short S_ROBOT_RUSH = 34;
	public static final short S_SELECTLEVEL = 35;
	public static final short S_SHIP_DESTROYED = 36;
	public static final short S_SHIP = 37;
	public static final short S_SHOOTING = 38;
	public static final short S_SHOP = 39;
	public static final short S_SKILLBOOM = 40;
	public static final short S_SKILLHEALING = 41;
	public static final short S_SKILLICEEND = 42;
	public static final short S_SKILLICE = 43;
	public static final short S_SKILLNODAMAGE = 44;//无敌
	public static final short S_SKILLTELEPORT = 45;//传送
	public static final short S_SKILLUPPERS = 46;
	public static final short S_STAR_1 = 47;
	public static final short S_STAR_2 = 48;
	public static final short S_STAR_3 = 49;
	public static final short S_STEP = 50;
	public static final short S_TANK_DESTROYED = 51;
	public static final short S_TANK_FIRE = 52;
	public static final short S_TANKMOVE = 53;
	public static final short S_THROW = 54;
	public static final short S_TIMEOUT = 55;
	public static final short S_TITLE = 56;
	public static final short S_TOWER_AXE = 57;
	public static final short S_TOWER_GIANT = 58;
	public static final short S_WARNING = 59;
	public static final short S_HURT_WARNING = 60;

	/**
	 * Music uses the same scheme: B_FIGHT = 0 through B_WIN = 3 index b_fight.ogg through
	 * b_win.ogg in music_files.
	 */
	public static final short B_FIGHT = 0;
	public static final short B_LOSE = 1;
	public static final short B_MENU = 2;
	public static final short B_WIN = 3;


	public static final String SOUND_PREFIX = "sound/";
	/**
	 * Holds 61 entries at positions 0 to 60, in the exact order of the S_ numbers; reordering them
	 * changes which file every ID refers to.
	 */
	public static final String[] sound_files = {

			"s_block.ogg",
			"s_boomdie.ogg",
			"s_boom.ogg",
			"s_buttondisable.ogg",
			"s_button.ogg",
			"s_charge.ogg",
			"s_coinone.ogg",
			"s_coins.ogg",
			"s_counting.ogg",
			"s_die.ogg",
			"s_fightbutton.ogg",
			"s_fireflying.ogg",
			"s_fire.ogg",
			"s_helicopterbomb.ogg",
			"s_helicopter.ogg",
			"s_helicopterplayer.ogg",
			"s_highscore.ogg",
			"s_hitbody.ogg",
			"s_hitmetal.ogg",
			"s_hit.ogg",
			"s_hook.ogg",
			"s_hurt.ogg",
			"s_kf_fall.ogg",
			"s_kf_hit_heavy.ogg",
			"s_kf_hit_light.ogg",
			"s_kf_weapon_atk.ogg",
			"s_kongfublock.ogg",
			"s_losepoint.ogg",
			"s_missiles.ogg",
			"s_miss.ogg",
			"s_newincome.ogg",
			"s_oneshoot.ogg",
			"s_reborn.ogg",
			"s_robot_fire.ogg",
			"s_robot_rush.ogg",
			"s_selectlevel.ogg",
			"s_ship_destroyed.ogg",
			"s_ship.ogg",
			"s_shooting.ogg",
			"s_shop.ogg",
			"s_skillboom.ogg",
			"s_skillhealing.ogg",
			"s_skilliceend.ogg",
			"s_skillice.ogg",
			"s_skillnodamage.ogg",
			"s_skillteleport.ogg",
			"s_skilluppers.ogg",
			"s_star_1.ogg",
			"s_star_2.ogg",
			"s_star_3.ogg",
			"s_step.ogg",
			"s_tank_destroyed.ogg",
			"s_tank_fire.ogg",
			"s_tankmove.ogg",
			"s_throw.ogg",
			"s_timeout.ogg",
			"s_title.ogg",
			"s_tower_axe.ogg",
			"s_tower_giant.ogg",
			"s_warning.ogg",
			"s_hurt_warning.ogg"
	};

	/**
	 * Music and sound effects share the same folder prefix, so both arrays hold bare file names.
	 */
	public static final String MUSIC_PREFIX = "sound/";
	public static final String[] music_files = {
			"b_fight.ogg",
			"b_lose.ogg",
			"b_menu.ogg",
			"b_win.ogg"
	};

	/**
	 * Builds a new list with the main background and shop atlases. The capacity of 2 equals the
	 * entries added, and Array grows on its own if more are added.
	 */
	public static Array<String> getLoadAtlasNames(){
		Array<String> lAtlas = new Array<String>(2);
		lAtlas.add(bg_main);
		lAtlas.add(shop_atlas);
		return lAtlas;
	}


	public static Array<String> getLoadBMNames(){
		Array<String> lBM = new Array<String>(2);
		lBM.add(font1);
		lBM.add(font_lhf);
		return lBM;
	}


	/**
	 * Collects 14 names: both fonts, the main, ui and shop atlases, and the background and
	 * gameplay atlases for the tower, air, kongfu, robot and submarine levels. The starting
	 * capacity of 8 is only a hint, and Array expands when the ninth name is added.
	 */
	public static Array<String> getUnloadResourceNames(){
		Array<String> ret = new Array<String>(8);

		ret.add(font_lhf);
		ret.add(font1);
		ret.add(bg_main);
		ret.add(ui);
		ret.add(shop_atlas);

		ret.add(bg_tower);
		ret.add(bg_air);
		ret.add(bg_kongfu);
		ret.add(bg_robot);
		ret.add(bg_submarine);
		ret.add(CA);
		ret.add(robot);
		ret.add(submarine);
		ret.add(kongfu);

		return ret;
	}
}
