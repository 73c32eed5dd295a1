/*
 * Holds one row of level settings for the submarine mode, each field bound by @Column to a
 * lettered column A to G: the enemy order and buff list as raw strings, slots and per-star
 * thresholds as int arrays, and the target score, timer and minimal interval as ints. Only the
 * enemy order and buff list have getters here; the other fields are package-private and are read
 * directly. Separately, a static table of speed curves, one row per level index, is shared by
 * every instance and handed out through getMathAt.
 */
package com.lorlario.mvvdgr.net.submarine;

import com.lorlario.mvvdgr.lcsv.Column;
import com.lorlario.mvvdgr.some.Starter2;

@Deprecated
public class LevelSubmarineData {

    /**
     * Column A; kept as the unparsed string that getEnemyOrder returns, with no splitting or
     * validation done in this class.
     */
    @Column(name = "A")
    String enemy_order;

    @Column(name = "G")
    int[] slots ;

    //每星奖励的分数线
    @Column(name = "E")
    int[] stars;

    /**
     * 通关的得分线
     */
    @Column(name = "D")
    int targetScore;

    @Column(name = "C")
    int time;   //游戏计时

    @Column(name = "B")
    int minimal_interval;   //最小间隔

    /**
     * Column F; like enemy_order it is handed out unparsed, through getAvailableBufList.
     */
    @Column(name = "F")
    String buf_list;

    /**
     * Fifteen rows, indexed 0 to 14, each an ordered sequence of Starter2 functions, and every row
     * ends with a PowerSpeed. In the longer rows, ConstSpeed entries whose first argument is 0 sit
     * between ones whose nonzero first argument never decreases along the row; for example, row 6
     * goes 2, 0, 2.5, 0, 3, 0, 3.5, 0. Rows 6 to 9 are identical, as are rows 12 and 13, so
     * changing one level's curve means editing its own row. The function objects are built once
     * and shared by all callers.
     */
    private static final Starter2.MathFunc[][] mathFuncs = {
            {
                new Starter2.ConstSpeed(0.6f,45),
                new Starter2.PowerSpeed(-1,1,1,
                        1.1f, 1,2)
            },
            {
                new Starter2.ConstSpeed(1.5f, 10),
                new Starter2.ConstSpeed(2,15),
                new Starter2.ConstSpeed(0,7),
                new Starter2.ConstSpeed(2.5f,25),
                new Starter2.ConstSpeed(0,10),
                new Starter2.ConstSpeed(3,30),
                new Starter2.PowerSpeed(-1f, 1f, 1.1f, 1f, 1, 2f)
            },
            {
                    new Starter2.PowerSpeed(-1f, 1f, 1.1f, 1, 1, 1f),
            },
            {
                    new Starter2.ConstSpeed(1.5f, 15),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(2f, 20),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(2.5f, 25),
                    new Starter2.ConstSpeed(3,30),
                    new Starter2.PowerSpeed(-1f, 1f, 1.1f, 11, 1, 2f)
            },
            {
                    new Starter2.ConstSpeed(2,20),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(2.5f,25),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(3f, 30),
                    new Starter2.PowerSpeed(-1f, 1f, 1.1f, 1f, 1f, 3f)
            },
            {
                    new Starter2.PowerSpeed(-1f, 1f, 1.1f, 1, 1, 2.5f),
            },
            {
                   new Starter2.ConstSpeed(2,20),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(2.5f, 20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3,30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f, 20),
                    new Starter2.ConstSpeed(0,5),
                    new Starter2.PowerSpeed(-1f, 1f, 1.1f, 1, 1, 2.5f),
            },
            {
                    new Starter2.ConstSpeed(2,20),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(2.5f, 20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3,30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f, 20),
                    new Starter2.ConstSpeed(0,5),
                    new Starter2.PowerSpeed(-1f, 1f, 1.1f, 1, 1, 2.5f),
            },
            {
                    new Starter2.ConstSpeed(2,20),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(2.5f, 20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3,30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f, 20),
                    new Starter2.ConstSpeed(0,5),
                    new Starter2.PowerSpeed(-1f, 1f, 1.1f, 1, 1, 2.5f),
            },
            {
                    new Starter2.ConstSpeed(2,20),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(2.5f, 20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3,30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f, 20),
                    new Starter2.ConstSpeed(0,5),
                    new Starter2.PowerSpeed(-1f, 1f, 1.1f, 1, 1, 2.5f),
            },
            {
                    new Starter2.ConstSpeed(2.5f, 20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3, 30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f, 20),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.PowerSpeed(-1f, 1f, 1.1f, 1, 1, 2.5f),
            },
            {
                    new Starter2.ConstSpeed(2.5f, 20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3, 30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f, 20),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.PowerSpeed(-1f, 1f, 1.1f, 1, 1, 3f),
            },
            {
                    new Starter2.ConstSpeed(2.5f, 20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3, 30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f, 35),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.PowerSpeed(-1f, 1f, 1.1f, 1, 1, 3f),
            },
            {
                    new Starter2.ConstSpeed(2.5f, 20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3, 30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f, 35),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.PowerSpeed(-1f, 1f, 1.1f, 1, 1, 3f),
            },
            {
                    new Starter2.ConstSpeed(2.5f, 20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3, 30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f, 35),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.PowerSpeed(-1f, 1f, 1.2f, 1, 1, 3f),
            },
    };

    /**
     * Returns the row itself, not a copy, so a caller that writes into it changes that level's
     * curve for everyone; l must be 0 to 14, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Starter2.MathFunc[] getMathAt(int l){
        return mathFuncs[l];
    }

    public String getAvailableBufList() {
        return buf_list;
    }

    public String getEnemyOrder() {
        return enemy_order;
    }
}
