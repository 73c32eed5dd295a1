/*
 * Keeps the player's lasting game state in a libGDX Preferences store: audio and notification
 * switches, coins, the unlocked level, per-level stars, buf counts, first-play and first-win
 * markers, and one-off flags. init must run first, since it loads most values into fields that the
 * getters then return without reading the store. High scores, coin boxes, the endless index,
 * tutorial and shopping flags are read from the store on each call instead. Mutators write to the
 * store, and to the matching field where one exists. Some flush at once, while others leave the
 * write pending until flush() is called.
 */
package com.lorlario.mvvdgr.call;

import com.badlogic.gdx.Preferences;
import com.lorlario.mvvdgr.net.Levels;

import java.util.HashMap;
import java.util.Map;

public class Settings {
    private static final String AD_FREE = "wtf";
    private static final String B_TUTORIAL = "tut";
    private static final String COIN_BOX = "cb";
    private static final String COIN_VALUE = "c";
    private static final long DEFAULT_COIN_VALUE = 500;
    private static final String FIRST_OPEN = "FM";
    private static final String FIRST_PLAY = "FP";
    private static final String FIRST_WIN = "FW";
    private static final String HAS_RATE = "rat";
    private static final String HIGH_SCORE = "hs";
    private static final String LIMIT_SALE_TIME = "S";
    private static final String LOCKED_ENDLESS_INDEX = "lei";
    private static final String LOCKED_LV = "l";
    private static final String LV_STAR = "s";
    private static final String SHOPPING = "sh";
    private static final String S_MUSIC = "musicOn";
    private static final String S_NOTIFICATION = "notificationOn";
    private static final String S_SOUND = "soundOn";
    private static final String TAG_BUF = "b";
    boolean adFree;
    /**
     * Keyed by endless level number; true means that level has not been played yet. initLv fills
     * it for six endless levels.
     */
    private HashMap<Integer, Boolean> first_play_endless = new HashMap<Integer, Boolean>();

    private HashMap<Integer, Boolean> first_win_endless = new HashMap<Integer, Boolean>();

    Preferences db;
    boolean has_rate;
    /**
     * Highest regular level passed to testAndSetFirstWon so far, or -1 before any; only a higher
     * level counts as a first win.
     */
    int first_win;
    /**
     * Starts at 2 and only grows through updateLockedLv; initLv loads stars for levels 1 to
     * lv_locked - 1 only.
     */
    int lv_locked;

    int first_play_lv;

    /**
     * Index lv - 1 holds the stars of regular level lv, so star counts must fit in a byte.
     */
    byte[] stars;
    boolean sound_on;
    boolean music_on;
    boolean notification_on;
    /**
     * Count per buf type, mirrored to the store under "b" followed by the type number.
     */
    Map<Integer, Integer> bufCount;
    long coinValue;
    long limitSaleTime;

    @SuppressWarnings("UnusedDeclaration")
    private void debugInit() {
        lv_locked = 2;
        coinValue = 99000;
    }

    /**
     * Loads the counts for types 0 to 5 from keys "b0" to "b5", using 0 when a key is absent.
     */
    private void initBuf(Preferences db) {
        bufCount = new HashMap<Integer, Integer>(6);
        int i =  db.getInteger("b0", 0);
            bufCount.put(0, i);
        i =  db.getInteger("b3", 0);
            bufCount.put(3, i);
        i =  db.getInteger("b1", 0);
            bufCount.put(1, i);
        i =  db.getInteger("b2", 0);
            bufCount.put(2, i);
        i =  db.getInteger("b5", 0);
            bufCount.put(5, i);
        i =  db.getInteger("b4", 0);
            bufCount.put(4, i);
    }

    private void initLv(Preferences db) {
        lv_locked = db.getInteger(LOCKED_LV, 2);
        first_play_lv = db.getInteger(FIRST_PLAY, -1);
        first_win = db.getInteger(FIRST_WIN, -1);
        stars = new byte[Levels.level_count()];
        // With 10 regular levels and lv_locked 4, min is 4 and stars load for levels 1 to 3; with
        // lv_locked 20, min is 11 and all 10 load. The + 1 cap keeps stars[i - 1] inside the
        // array.
        int min = Math.min(Levels.level_count() + 1, lv_locked);
        for (int i = 1; i < min; i++) {
            stars[i - 1] = (byte) db.getInteger(LV_STAR + i, 0);
        }

        // endless levels are numbered right after the regular ones
        int index = Levels.level_count() + 1;
        // Each of the six endless levels defaults to true for both markers; with 10 regular levels
        // the keys are FP11 to FP16 and FW11 to FW16.
        for (int i = 0; i < 6; i++) {
            first_play_endless.put(index, db.getBoolean(FIRST_PLAY + index, true));
            first_win_endless.put(index, db.getBoolean(FIRST_WIN + index, true));
            index++;
        }
    }

    /**
     * Raises the unlocked level but never lowers it, and leaves the write unflushed.
     */
    private int updateLockedLv(int value) {
        if (lv_locked < value) {
            lv_locked = value;
            db.putInteger(LOCKED_LV, value);
        }
        return lv_locked;
    }

    public void adFree() {
        if (!adFree) {
            adFree = true;
            db.putBoolean(AD_FREE, true);
            db.flush();
        }
    }

    /**
     * The amount is added as given, so a negative amount lowers the count; the write stays pending
     * until flush().
     */
    public int addBuf(int type, int amount) {
        int num = getBufNumber(type) + amount;

        bufCount.put(type, num);
        db.putInteger(TAG_BUF + type, num);
        return num;
    }

    /**
     * Not flushed, and returns this so calls can be chained.
     */
    public Settings addCoin(long amount) {
        coinValue += amount;
        db.putLong(COIN_VALUE, coinValue);
        return this;
    }

    /**
     * Finishing level 3 raises lv_locked to 5, unless it is already higher.
     */
    public void finish(int lv) {
        updateLockedLv(lv + 2);
    }

    public void flush() {
        db.flush();
    }

    public int getBufNumber(int type) {
        Integer i = bufCount.get(type);
        if (i == null) {
            return 0;
        } else {
            return i;
        }
    }

    public long getCoin() {
        return coinValue;
    }

    public long getHighScore(int lv) {
        return getPreferences().getLong(HIGH_SCORE + lv, 0L);
    }

    public long getLimitSaleTime() {
        return limitSaleTime;
    }

    public int getLockedEndlessIndex() {
        return db.getInteger(LOCKED_ENDLESS_INDEX, 0);
    }

    public int getLockedLv() {
        return lv_locked;
    }

    /**
     * An out-of-range level returns 0 instead of indexing the array.
     */
    public int getLvStar(int lv) {
        if (lv < 1 || lv > Levels.level_count()) {
            return 0;
        }
        return stars[lv - 1];
    }

    public Preferences getPreferences() {
        return db;
    }

    /**
     * Levels whose stars were never loaded count as 0.
     */
    public int getTotalStar() {
        int total = 0;

        for (byte s : stars) {
            total += s;
        }
        return total;
    }

    public boolean hasGuideShopping() {
        return db.getBoolean(SHOPPING, false);
    }

    public boolean hasRate() {
        return has_rate;
    }

    /**
     * Must run before any other method, because the others use db and the fields loaded here;
     * returns this for chaining.
     */
    public Settings init(Preferences db) {
        this.db = db;
        sound_on = db.getBoolean(S_SOUND, true);
        music_on = db.getBoolean(S_MUSIC, true);
        notification_on = db.getBoolean(S_NOTIFICATION, true);
        adFree = db.getBoolean(AD_FREE, false);
        has_rate = db.getBoolean(HAS_RATE, false);
        coinValue = db.getLong(COIN_VALUE, DEFAULT_COIN_VALUE);
        // With no stored value this falls back to the current time at each init, and the fallback
        // is not written back.
        limitSaleTime = db.getLong(LIMIT_SALE_TIME, System.currentTimeMillis());
        initLv(db);
        initBuf(db);
        return this;
    }

    public boolean isAdFree() {
        return adFree;
    }

    public boolean isBuyLimitSale() {
        return limitSaleTime > 0;
    }

    public boolean isCoinBoxOpen(int level) {
        return db.getBoolean(COIN_BOX + level, false);
    }

    public boolean isMusicOn() {
        return music_on;
    }

    public boolean isNotificationOn() {
        return notification_on;
    }

    public boolean isSoundOn() {
        return sound_on;
    }

    /**
     * Keeps the larger score, and a tie keeps the old one without writing. With 120 stored, a
     * score of 150 is stored and returned, while a score of 100 returns 120.
     */
    public long pushHighScore(int lv, long score) {
        long orig = getHighScore(lv);

        if (orig >= score) return orig;

        getPreferences().putLong(HIGH_SCORE + lv, score);
        flush();
        return score;
    }

    public void setBuyLimitSale() {
        limitSaleTime = -1L;
        db.putLong(LIMIT_SALE_TIME, -1L);
    }

    public Settings setCoin(long cashValue) {
        // Writes and flushes only when the value actually changes.
        if (coinValue != cashValue) {
            coinValue = cashValue;
            db.putLong(COIN_VALUE, coinValue);
            db.flush();
        }

        return this;
    }

    public boolean setGuideShopping() {
        if (!hasGuideShopping()) {
            db.putBoolean(SHOPPING, true);
            db.flush();
            return true;
        }
        return false;
    }

    /**
     * Like setSound and setNotification, this leaves the write pending until flush().
     */
    public void setMusic(boolean open) {
        if (music_on != open) {
            music_on = open;
            db.putBoolean(S_MUSIC, open);
        }
    }

    public void setNotification(boolean open) {
        if (notification_on != open) {
            notification_on = open;
            db.putBoolean(S_NOTIFICATION, open);
        }
    }

    public void setOpened(int level) {
        db.putBoolean(COIN_BOX + level, true);
        db.flush();
    }

    public void setRate() {
        if (!has_rate) {
            has_rate = true;
            db.putBoolean(HAS_RATE, true);
            db.flush();
        }
    }

    public void setSound(boolean open) {
        if (sound_on != open) {
            sound_on = open;
            db.putBoolean(S_SOUND, open);
        }
    }

    /**
     * For endless levels it returns true once per level and false after that, and false for a
     * level outside the six loaded ones. For regular levels it is true only above the highest
     * recorded level: with 4 recorded, level 5 returns true and records 5, while replaying level 3
     * returns false.
     */
    public boolean testAndSetFirstPlay(int lv) {
        boolean succ = false;
		if (Levels.isEndlessLv(lv)) {
			Boolean b = first_play_endless.get(lv);
			if (b != null) {
				if (b) {
					first_play_endless.put(lv, false);
					db.putBoolean(FIRST_PLAY + lv, false);
					db.flush();
				}
				// Returns the value read before the marker was cleared, so the first call still
				// sees true.
				return b;
			}

			return false;
		} else {
			succ = lv > first_play_lv;
		}

		if (succ) {
			first_play_lv = lv;
			db.putInteger(FIRST_PLAY, first_play_lv);
			db.flush();
		}

		return succ;
	}

	/**
	 * Same rules as testAndSetFirstPlay, applied to the first-win markers and first_win.
	 */
	public boolean testAndSetFirstWon(int lv) {
		boolean succ = false;
		if (Levels.isEndlessLv(lv)) {
			Boolean b = first_win_endless.get(lv);
			if (b != null) {
				if (b) {
					first_win_endless.put(lv, false);
					db.putBoolean(FIRST_WIN + lv, false);
					db.flush();
				}
				return b;
			}

			return false;
		} else {
			succ = lv > first_win;
		}

		if (succ) {
			first_win = lv;
			db.putInteger(FIRST_WIN, first_win);
			db.flush();
		}

		return succ;
	}

    /**
     * Moves the stored endless index only upward and returns whether it changed.
     */
    public boolean triggerEndless(int index) {
        if (index > getLockedEndlessIndex()) {

            db.putInteger(LOCKED_ENDLESS_INDEX, index);
            db.flush();
            return true;
        }

        return false;
    }

    /**
     * With willRecord false it only peeks, so calls keep returning true until one passes true and
     * clears the flag.
     */
    public boolean tryFirstOpen(boolean willRecord) {
        boolean firstOpen = db.getBoolean(FIRST_OPEN, true);
        if (willRecord && firstOpen) {
            db.putBoolean(FIRST_OPEN, false);
            db.flush();
        }
        return firstOpen;
    }

    /**
     * Returns true only the first time for each level type name, because the flag is cleared and
     * flushed at once.
     */
    public boolean tryShowTutorial(int type) {
        String tag = B_TUTORIAL + Levels.levelTypeToName(type);
        boolean tut = db.getBoolean(tag, true);
        if (tut) {
            db.putBoolean(tag, false);
            flush();
        }
        return tut;
    }

    /**
     * Fails without any change when the count is below 1; otherwise it takes one away and leaves
     * the write unflushed.
     */
    public boolean tryUseBuf(int type) {
        int num = getBufNumber(type);
        if (num < 1) {
            return false;
        }
        --num;
        bufCount.put(type, num);
        db.putInteger(TAG_BUF + type, num);

        return true;
    }

    /**
     * Keeps the best star count and returns the stored count after the update, or 0 for a level
     * out of range. With 1 stored, star 3 gives 3; with 3 stored, star 2 still returns 3.
     */
    public int updateLvStar(int lv, int star) {
        if (lv < 1 || lv > Levels.level_count()) {
            return 0;
        }
        int orig = stars[lv - 1];
        if (orig < star) {
            stars[lv - 1] = (byte) star;
            db.putInteger(LV_STAR + lv, star);
            return star;
        }
        return orig;
    }
}
