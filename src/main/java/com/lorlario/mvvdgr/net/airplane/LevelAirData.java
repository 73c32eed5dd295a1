/*
 * Ties a level row's data to single-letter columns A to E. It also holds a static table of
 * movement-function sequences, one row per level. Nothing in this class assigns the column fields,
 * so their values come from outside. getMathAt is the only way into the table and reads rows by
 * level index.
 */
package com.lorlario.mvvdgr.net.airplane;

import com.lorlario.mvvdgr.lcsv.Column;
import com.lorlario.mvvdgr.some.Starter2;

@Deprecated
public class LevelAirData {
    @Column(name = "A")
    String enemy_order;

    @Column(name = "B")
    int minimal_interval;
    /**
     * Returns the raw column D text with no parsing or splitting; it stays null until something
     * fills the field.
     */
    public String getAvailableBufList() {
        return buf_list;
    }

    /**
     * The array length is whatever the filler supplies; nothing here checks it.
     */
    @Column(name = "C")
    int[] stars;


    @Column(name = "D")
    String buf_list;


    @Column(name = "E")
    int [] slots;

    /**
     * Indexes the table directly, so level must be 0 to 15 or an ArrayIndexOutOfBoundsException is
     * thrown. It returns the shared row array itself, so writing into the result changes it for
     * every later caller.
     */
    public static Starter2.MathFunc[] getMathAt(int level) {
        return mathFuncs[level];
    }

    /**
     * Holds 16 rows, indexed from 0. Every row ends with exactly one PowerSpeed, and rows 2 and 5
     * hold nothing else. In most rows, the ConstSpeed entries before it put a zero-first-argument
     * entry between nonzero ones. Row 4, for example, runs 2, 0, 2.5, 0, 3 before its PowerSpeed.
     * Rows 6 to 10 are identical, and rows 13 and 14 are identical. Row 15 differs from them only
     * in the PowerSpeed's third argument, 1.2 instead of 1.1. Editing a row affects only the level
     * that indexes it.
     */
    private final static Starter2.MathFunc[][]mathFuncs = new Starter2.MathFunc[][]{
            new Starter2.MathFunc[]{
                    new Starter2.ConstSpeed(0.6f, 45),
                    new Starter2.PowerSpeed(-1, 1, 1, 1.1f, 1, 2),
            },
            new Starter2.MathFunc[]{
                    new Starter2.ConstSpeed(1.5f, 10),
                    new Starter2.ConstSpeed(2f, 15),
                    new Starter2.ConstSpeed( 0f, 7),
                    new Starter2.ConstSpeed(2.5f, 25),
                    new Starter2.ConstSpeed( 0f, 10),
                    new Starter2.ConstSpeed( 3f, 30),
                    new Starter2.PowerSpeed(-1, 1, 1.1f, 1, 1, 2),
            },
            new Starter2.MathFunc[]{
                    new Starter2.PowerSpeed(-1, 1, 1.1f, 1, 1, 1),
            },
            new Starter2.MathFunc[]{
                    new Starter2.ConstSpeed( 1.5f, 15),
                    new Starter2.ConstSpeed( 0f, 7),
                    new Starter2.ConstSpeed( 2f, 20),
                    new Starter2.ConstSpeed( 0f, 7),
                    new Starter2.ConstSpeed( 2.5f, 25),
                    new Starter2.ConstSpeed( 3f, 30),
                    new Starter2.PowerSpeed(-1, 1, 1.1f, 11, 1, 2),
            },
            new Starter2.MathFunc[]{
                    new Starter2.ConstSpeed( 2f, 20),
                    new Starter2.ConstSpeed( 0f, 7),
                    new Starter2.ConstSpeed( 2.5f, 25),
                    new Starter2.ConstSpeed( 0f, 7),
                    new Starter2.ConstSpeed( 3f, 30),
                    new Starter2.PowerSpeed(-1, 1, 1.1f, 1, 1, 3),
            },
            new Starter2.MathFunc[]{
                    new Starter2.PowerSpeed(-1, 1, 1.1f, 1, 1, 2.5f),
            },
            new Starter2.MathFunc[]{
                    new Starter2.ConstSpeed( 2f, 20),
                    new Starter2.ConstSpeed( 0f, 7),
                    new Starter2.ConstSpeed( 2.5f, 20),
                    new Starter2.ConstSpeed( 0f, 8),
                    new Starter2.ConstSpeed( 3f, 30),
                    new Starter2.ConstSpeed( 0f, 10),
                    new Starter2.ConstSpeed( 3.5f, 20),
                    new Starter2.ConstSpeed( 0f, 5),
                    new Starter2.PowerSpeed(-1, 1, 1.1f, 1, 1, 2.5f),
            },
            new Starter2.MathFunc[]{
                    new Starter2.ConstSpeed( 2f, 20),
                    new Starter2.ConstSpeed( 0f, 7),
                    new Starter2.ConstSpeed( 2.5f, 20),
                    new Starter2.ConstSpeed( 0f, 8),
                    new Starter2.ConstSpeed( 3f, 30),
                    new Starter2.ConstSpeed( 0f, 10),
                    new Starter2.ConstSpeed( 3.5f, 20),
                    new Starter2.ConstSpeed( 0f, 5),
                    new Starter2.PowerSpeed(-1, 1, 1.1f, 1, 1, 2.5f),
            },
            new Starter2.MathFunc[]{
                    new Starter2.ConstSpeed( 2f, 20),
                    new Starter2.ConstSpeed( 0f, 7),
                    new Starter2.ConstSpeed( 2.5f, 20),
                    new Starter2.ConstSpeed( 0f, 8),
                    new Starter2.ConstSpeed( 3f, 30),
                    new Starter2.ConstSpeed( 0f, 10),
                    new Starter2.ConstSpeed( 3.5f, 20),
                    new Starter2.ConstSpeed( 0f, 5),
                    new Starter2.PowerSpeed(-1, 1, 1.1f, 1, 1, 2.5f),
            },
            new Starter2.MathFunc[]{
                    new Starter2.ConstSpeed( 2f, 20),
                    new Starter2.ConstSpeed( 0f, 7),
                    new Starter2.ConstSpeed( 2.5f, 20),
                    new Starter2.ConstSpeed( 0f, 8),
                    new Starter2.ConstSpeed( 3f, 30),
                    new Starter2.ConstSpeed( 0f, 10),
                    new Starter2.ConstSpeed( 3.5f, 20),
                    new Starter2.ConstSpeed( 0f, 5),
                    new Starter2.PowerSpeed(-1, 1, 1.1f, 1, 1, 2.5f),
            },
            new Starter2.MathFunc[]{
                    new Starter2.ConstSpeed( 2f, 20),
                    new Starter2.ConstSpeed( 0f, 7),
                    new Starter2.ConstSpeed( 2.5f, 20),
                    new Starter2.ConstSpeed( 0f, 8),
                    new Starter2.ConstSpeed( 3f, 30),
                    new Starter2.ConstSpeed( 0f, 10),
                    new Starter2.ConstSpeed( 3.5f, 20),
                    new Starter2.ConstSpeed( 0f, 5),
                    new Starter2.PowerSpeed(-1, 1, 1.1f, 1, 1, 2.5f),
            },
            new Starter2.MathFunc[]{
                    new Starter2.ConstSpeed( 2.5f, 20),
                    new Starter2.ConstSpeed( 0f, 8),
                    new Starter2.ConstSpeed( 3f, 30),
                    new Starter2.ConstSpeed( 0f, 10),
                    new Starter2.ConstSpeed( 3.5f, 20),
                    new Starter2.ConstSpeed( 0f, 10),
                    new Starter2.PowerSpeed(-1, 1, 1.1f, 1, 1, 2.5f),
            },
            new Starter2.MathFunc[]{
                    new Starter2.ConstSpeed( 2.5f, 20),
                    new Starter2.ConstSpeed( 0f, 8),
                    new Starter2.ConstSpeed( 3f, 30),
                    new Starter2.ConstSpeed( 0f, 10),
                    new Starter2.ConstSpeed( 3.5f, 20),
                    new Starter2.ConstSpeed( 0f, 10),
                    new Starter2.PowerSpeed(-1, 1, 1.1f, 1, 1, 3f),
            },
            new Starter2.MathFunc[]{
                    new Starter2.ConstSpeed( 2.5f, 20),
                    new Starter2.ConstSpeed( 0f, 8),
                    new Starter2.ConstSpeed( 3f, 30),
                    new Starter2.ConstSpeed( 0f, 10),
                    new Starter2.ConstSpeed( 3.5f, 35),
                    new Starter2.ConstSpeed( 0f, 10),
                    new Starter2.PowerSpeed(-1, 1, 1.1f, 1, 1, 3f),
            },
            new Starter2.MathFunc[]{
                    new Starter2.ConstSpeed( 2.5f, 20),
                    new Starter2.ConstSpeed( 0f, 8),
                    new Starter2.ConstSpeed( 3f, 30),
                    new Starter2.ConstSpeed( 0f, 10),
                    new Starter2.ConstSpeed( 3.5f, 35),
                    new Starter2.ConstSpeed( 0f, 10),
                    new Starter2.PowerSpeed(-1, 1, 1.1f, 1, 1, 3f),
            },
            new Starter2.MathFunc[]{
                    new Starter2.ConstSpeed( 2.5f, 20),
                    new Starter2.ConstSpeed( 0f, 8),
                    new Starter2.ConstSpeed( 3f, 30),
                    new Starter2.ConstSpeed( 0f, 10),
                    new Starter2.ConstSpeed( 3.5f, 35),
                    new Starter2.ConstSpeed( 0f, 10),
                    new Starter2.PowerSpeed(-1, 1, 1.2f, 1, 1, 3f),
            },
    };
}
