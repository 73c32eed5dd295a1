/*
 * Maps global level numbers (glv) to one of six game types, builds and starts the matching screen,
 * and tracks which endless modes the player's stars unlock. The type of a glv is read from the
 * level table in PlatformDC's CSV_center, so type, make2, startLevel, offset and getEndlessGLV all
 * depend on that table. Numbers 1 to level_count() are regular levels and higher numbers are
 * endless ones. check and replace are a separate character-substitution helper.
 */
package com.lorlario.mvvdgr.net;

import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.call.FlurryMessage;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.data.CSV_center;
import com.lorlario.mvvdgr.net.airplane.ScreenAir;
import com.lorlario.mvvdgr.net.boxing.FooScreen;
import com.lorlario.mvvdgr.net.kongfu.ScreenKongFu;
import com.lorlario.mvvdgr.net.robot.ScreenRobot;
import com.lorlario.mvvdgr.net.submarine.ScreenSubmarine;
import com.lorlario.mvvdgr.net.tower.ScreenTower;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Levels {
	public static final byte TOWER = 0;
	public static final byte AIR = 1;
	public static final byte KONGFU = 2;
	public static final byte SUBMARINE = 3;
	public static final byte ROBOT = 4;
	public static final byte BOX = 5;
	public static final byte TYPE_NUMBER = 6;
	/**
	 * Star thresholds in ascending order: reaching endless_star[i] unlocks endless mode number i +
	 * 1.
	 */
	public static final int[] endless_star = {5, 10, 15, 25, 35, 50};
	private Levels() {}

	/**
	 * A null argument falls back to the platform settings. The loop keeps the last threshold met,
	 * which is the highest because the array ascends. For example, 20 stars meets 5, 10 and 15, so
	 * possible ends at 2 and the method returns 3. Fewer than 5 stars returns 0, and 50 or more
	 * returns 6.
	 */
	public static int calcUnlockedEndless(Settings settings) {
		if(settings == null) settings = PlatformDC.get().getSettings();
		int stars = settings.getTotalStar();
		int possible = -1;
		for(int i = 0; i < endless_star.length; i++)
			if(stars >= endless_star[i])
				possible = i;
		return possible + 1;
	}

	/**
	 * Requires from to be a permutation of to with no repeated characters, and returns the mapping
	 * from.charAt(i) to to.charAt(i). For example, from "abc" and to "cab" give a→c, b→a and c→b.
	 * Empty inputs give an empty map.
	 */
	public static Map<Character,Character> check(CharSequence from, CharSequence to) {
		int len = from.length();
		if(len != to.length())
			throw new IllegalArgumentException("length of the two set are not equal");
		Character sortedFrom[] = new Character[len];
		for(int i = 0; i < len; i++) sortedFrom[i] = from.charAt(i);
		Arrays.sort(sortedFrom);
		for(int i = 1; i < len; i++) if(sortedFrom[i - 1].equals(sortedFrom[i]))
			throw new IllegalArgumentException("two same char in from : " + sortedFrom[i]);

		Character sortedTo[] = new Character[len];
		for(int i = 0; i < len; i++) sortedTo[i] = to.charAt(i);
		Arrays.sort(sortedTo);
		// The sorted arrays are equal only if both strings hold the same characters, so once from
		// has no duplicates, to has none either.
		for(int i = 0; i < len; i++) if(!sortedFrom[i].equals(sortedTo[i]))
			throw new IllegalArgumentException("from set char=[" + sortedFrom[i] + "] is not appeared in to set");

		Map<Character, Character> result = new HashMap<>();
		for(int i = 0; i < len; i++) result.put(from.charAt(i), to.charAt(i));
		return result;
	}

	@SuppressWarnings("unused")
	public static int getEndlessGLV(int type) {
		if(type < 0 || type >= TYPE_NUMBER)
			return -1;
		CSV_center csv = PlatformDC.get().csv();
		int len = csv.getGlvLen();
		for (int i = level_count(); i < len; i++) {
			if (csv.getGlvObj(i + 1).getType().getType() == type) {
				return i + 1;
			}
		}
		return -1;

	}

	public static boolean isEndlessLv(int glv) {
		// True for any glv above 90.
		return glv > level_count();
	}

	public static String levelTypeToName(int type) {
		switch (type) {
			case Levels.AIR:
				return "A";
			case Levels.KONGFU:
				return "K";
			case Levels.TOWER:
				return "T";
			case Levels.SUBMARINE:
				return "S";
			case Levels.ROBOT:
				return "R";
			case Levels.BOX:
				return "B";
			default:
				throw new IllegalArgumentException("illegal level type");
		}
	}

	public static int level_count() {
		// 6 types × 15 levels = 90 regular levels.
		return 6 * 15;
	}

	/**
	 * Creates a new screen on each call, chosen by the table type of glv. A type outside
	 * TOWER..BOX throws, and the message reports the glv.
	 */
	public static CommonScreen make2(int glv) {
		BaseGame game = Utils.getBaseGame();
		switch (type(glv)) {
			case TOWER: {
				return new ScreenTower(game);
			}
			case Levels.AIR: {
				return new ScreenAir(game);
			}
			case Levels.KONGFU: {
				return new ScreenKongFu(game);
			}
			case Levels.SUBMARINE: {
				return new ScreenSubmarine(game);
			}
			case Levels.ROBOT: {
				return new ScreenRobot(game);
			}
			case BOX: return new FooScreen(game);
			default:
				throw new IllegalArgumentException("glv = " + glv);
		}
	}

	public static int offset(int glv) {
		return PlatformDC.get().csv().getGlvObj(glv).getLlv();
	}

	/**
	 * Every character of string must appear in from. Otherwise map.get returns null and unboxing
	 * it to char throws NullPointerException. For example, from "ab" and to "ba" turn "aab" into
	 * "bba".
	 */
	public static String replace(CharSequence from, CharSequence to, CharSequence string) {
		Map<Character, Character> map = check(from, to);
		int len = string.length();
		char arr[] = new char[len];
		for(int i = 0; i < len; i++)
			arr[i] = map.get(string.charAt(i));
		return new String(arr);
	}

	public static void startLevel(int glv) {
		// The screen is set up with glv before it is shown, so it is fully configured by the time
		// setScreen hands it control.
		CommonScreen screen = make2(glv);
		screen.setup(glv);
		BaseGame game = Utils.getBaseGame();
		game.setScreen(screen);
		S.play(10);
		FlurryMessage msg = FlurryMessage.level("level_start", glv);
		// If the settings report this glv as a first play, the message key changes from
		// level_start to level_first_play.
		if(PlatformDC.get().getSettings().testAndSetFirstPlay(glv))
			msg.key = "level_first_play";
	}

	public static boolean triggerEndless() {
		Settings settings = PlatformDC.get().getSettings();
		// Passes the current unlocked-endless count to the settings and returns whatever they
		// answer.
		return settings.triggerEndless(calcUnlockedEndless(settings));
	}

	public static int type(int n) {
		// Returns the type code of the glv's table row, which callers compare against TOWER..BOX.
		return PlatformDC.get().csv().getGlvObj(n).getType().getType();

	}
}
