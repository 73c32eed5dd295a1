/*
 * Holds one row of level settings in five fields tagged with @Column names A to E, plus a static
 * table of Starter2.MathFunc sequences that getMathAt picks by level. The row fields are read only
 * through the two string getters. The table is filled once when the class initialises and is
 * shared by every instance. Each of its sixteen inner arrays lists ConstSpeed entries, some with a
 * first argument of 0, and every one ends with a single PowerSpeed.
 */
package com.lorlario.mvvdgr.net.kongfu;

import com.lorlario.mvvdgr.lcsv.Column;
import com.lorlario.mvvdgr.some.Starter2;

@Deprecated
public class LevelKongFuData {
    /**
     * The five fields are package-private and have no setters. Until something assigns them, the
     * strings and arrays are null and the ints are 0.
     */
    @Column(name = "A")
    String enemy_order;
    @Column(name = "B")
    int minimal_interval;
    @Column(name = "C")
    int []stars;
    @Column(name = "D")
    String buf_list;
    @Column(name = "E")
    int []slots;
    /**
     * Indexes the table from zero with no bounds check, so getMathAt(0) gives the group marked //1
     * and getMathAt(1) gives the one marked //2. With sixteen groups, 16 or any negative level
     * throws ArrayIndexOutOfBoundsException. The caller gets the table's own inner array rather
     * than a copy, so writing into it changes that level for every later caller.
     */
    public static Starter2.MathFunc []getMathAt(int level){
        return mathFuncs[level];
    }
    /**
     * Holds sixteen groups in source order. The groups marked //7 through //11 hold equal values
     * but separate objects, and so do //14 and //15. Group //16 differs from //15 only in the
     * PowerSpeed third argument, 1.2f instead of 1.1f. The entries are static objects, so any
     * state they keep is shared by every caller that asks for the same level.
     */
    private final static Starter2.MathFunc[][]mathFuncs=new Starter2.MathFunc[][]{
            //1
            {
                    new Starter2.ConstSpeed(0.6f,45),
                    new Starter2.PowerSpeed(-1 , 1 , 1, 1.1f, 1, 2),
            },
            //2
            {
                    new Starter2.ConstSpeed(1.5f,10),
                    new Starter2.ConstSpeed(2f,15),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(2.5f,25),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3f,30),
                    new Starter2.PowerSpeed(-1 , 1 , 1.1f, 1, 1, 2),
            },
            //3
            {
                    new Starter2.PowerSpeed(-1 , 1 , 1.1f, 1, 1, 1),
            },
            //4
            {
                    new Starter2.ConstSpeed(1.5f,15),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(2,20),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(2.5f,25),
                    new Starter2.ConstSpeed(3,30),
                    new Starter2.PowerSpeed(-1 , 1 , 1.1f, 11, 1, 2),
            },
            //5
            {
                    new Starter2.ConstSpeed(2,20),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(2.5f,25),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(3f,30),
                    new Starter2.PowerSpeed(-1 , 1 , 1.1f, 1, 1, 3),
            },
            //6
            {
                    new Starter2.PowerSpeed(-1 , 1 , 1.1f, 1, 1, 2.5f),
            },
            //7
            {
                    new Starter2.ConstSpeed(2,20),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3f,30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f,20),
                    new Starter2.ConstSpeed(0,5),
                    new Starter2.PowerSpeed(-1 , 1 , 1.1f, 1, 1, 2.5f),
            },
            //8
            {
                    new Starter2.ConstSpeed(2,20),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3f,30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f,20),
                    new Starter2.ConstSpeed(0,5),
                    new Starter2.PowerSpeed(-1 , 1 , 1.1f, 1, 1, 2.5f),
            },
            //9
            {
                    new Starter2.ConstSpeed(2,20),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3f,30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f,20),
                    new Starter2.ConstSpeed(0,5),
                    new Starter2.PowerSpeed(-1 , 1 , 1.1f, 1, 1, 2.5f),
            },
            //10
            {
                    new Starter2.ConstSpeed(2,20),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3f,30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f,20),
                    new Starter2.ConstSpeed(0,5),
                    new Starter2.PowerSpeed(-1 , 1 , 1.1f, 1, 1, 2.5f),
            },
            //11
            {
                    new Starter2.ConstSpeed(2,20),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3f,30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f,20),
                    new Starter2.ConstSpeed(0,5),
                    new Starter2.PowerSpeed(-1 , 1 , 1.1f, 1, 1, 2.5f),
            },
            //12
            {
                    new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3f,30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f,20),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.PowerSpeed(-1 , 1 , 1.1f, 1, 1, 2.5f),
            },
            //13
            {
                    new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3f,30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f,20),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.PowerSpeed(-1 , 1 , 1.1f, 1, 1, 3),
            },
            //14
            {
                    new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3f,30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f,35),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.PowerSpeed(-1 , 1 , 1.1f, 1, 1, 3),
            },
            //15
            {
                    new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3f,30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f,35),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.PowerSpeed(-1 , 1 , 1.1f, 1, 1, 3),
            },
            //16
            {
                    new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0,8),
                    new Starter2.ConstSpeed(3f,30),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.ConstSpeed(3.5f,35),
                    new Starter2.ConstSpeed(0,10),
                    new Starter2.PowerSpeed(-1 , 1 , 1.2f, 1, 1, 3),
            },
    };

    /**
     * Returns buf_list exactly as stored, with no parsing, or null if it was never assigned.
     */
    public String getAvailableBufList() {
        return buf_list;
    }

    /**
     * Returns enemy_order as stored, or null if it was never assigned; any splitting of the string
     * is left to the caller.
     */
    public String getEnemyOrder() {
        return enemy_order;
    }
}
