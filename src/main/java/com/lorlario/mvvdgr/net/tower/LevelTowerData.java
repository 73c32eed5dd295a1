/*
 * Holds a static table of Starter2 speed sequences indexed by row, along with the fields of one
 * level row bound through Column annotations. getMathAt hands out one whole sequence. The two
 * getters return the enemy order and buff list strings exactly as stored, leaving any parsing to
 * their callers.
 */
package com.lorlario.mvvdgr.net.tower;

import com.lorlario.mvvdgr.lcsv.Column;
import com.lorlario.mvvdgr.some.Starter2;

@Deprecated
public class LevelTowerData {

    /**
     * Fifteen rows, indices 0 to 14. Each row is a sequence of ConstSpeed entries that ends in one
     * PowerSpeed, and rows 2 and 5 hold only the PowerSpeed. Rows 6 to 9 have equal arguments but
     * are separate objects. Every instance is created once when the class loads and is shared by
     * all callers, so any state a MathFunc keeps would carry over between uses.
     */
    private static final Starter2.MathFunc[][] mathFuncs = {
            {new Starter2.ConstSpeed(0.6f,45),new Starter2.PowerSpeed(-1,1,1,1.1f,1,2)},
            {new Starter2.ConstSpeed(1.5f,10),
                    new Starter2.ConstSpeed(2,15),
                    new Starter2.ConstSpeed(0, 7),
                    new Starter2.ConstSpeed(2.5f,25),
                    new Starter2.ConstSpeed(0, 10),
                    new Starter2.ConstSpeed(3, 30),
                    new Starter2.PowerSpeed(-1,1,1.1f,1,1,2)},
            {new Starter2.PowerSpeed(-1,1,1.1f,1,1,1)},
            {new Starter2.ConstSpeed(1.5f,15),
                    new Starter2.ConstSpeed(0,7),
                    new Starter2.ConstSpeed(2f,20),

                    new Starter2.ConstSpeed(0, 7),
                    new Starter2.ConstSpeed(2.5f,25),
                    new Starter2.ConstSpeed(3, 30),
                    new Starter2.PowerSpeed(-1,1,1.1f,11,1,2)},
            {new Starter2.ConstSpeed(2,20),
                    new Starter2.ConstSpeed(0, 7),
                    new Starter2.ConstSpeed(2.5f,25),
                    new Starter2.ConstSpeed(0, 7),
                    new Starter2.ConstSpeed(3, 30),
                    new Starter2.PowerSpeed(-1,1,1.1f,1,1,3)},
            {new Starter2.PowerSpeed(-1,1,1.1f,1,1,2.5f)},
            {new Starter2.ConstSpeed(2,20),
                    new Starter2.ConstSpeed(0, 7),
                    new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0, 8),
                    new Starter2.ConstSpeed(3, 30),
                    new Starter2.ConstSpeed(0, 10),
                    new Starter2.ConstSpeed(3.5f, 20),
                    new Starter2.ConstSpeed(0, 5),
                    new Starter2.PowerSpeed(-1,1,1.1f,1,1,2.5f)},
            {new Starter2.ConstSpeed(2,20),
                    new Starter2.ConstSpeed(0, 7),
                    new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0, 8),
                    new Starter2.ConstSpeed(3, 30),
                    new Starter2.ConstSpeed(0, 10),
                    new Starter2.ConstSpeed(3.5f, 20),
                    new Starter2.ConstSpeed(0, 5),
                    new Starter2.PowerSpeed(-1,1,1.1f,1,1,2.5f)},
            {new Starter2.ConstSpeed(2,20),
                    new Starter2.ConstSpeed(0, 7),
                    new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0, 8),
                    new Starter2.ConstSpeed(3, 30),
                    new Starter2.ConstSpeed(0, 10),
                    new Starter2.ConstSpeed(3.5f, 20),
                    new Starter2.ConstSpeed(0, 5),
                    new Starter2.PowerSpeed(-1,1,1.1f,1,1,2.5f)},
            {new Starter2.ConstSpeed(2,20),
                    new Starter2.ConstSpeed(0, 7),
                    new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0, 8),
                    new Starter2.ConstSpeed(3, 30),
                    new Starter2.ConstSpeed(0, 10),
                    new Starter2.ConstSpeed(3.5f, 20),
                    new Starter2.ConstSpeed(0, 5),
                    new Starter2.PowerSpeed(-1,1,1.1f,1,1,2.5f)},
            {new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0, 8),
                    new Starter2.ConstSpeed(3, 30),
                    new Starter2.ConstSpeed(0, 10),
                    new Starter2.ConstSpeed(3.5f, 20),
                    new Starter2.ConstSpeed(0, 10),
                    new Starter2.PowerSpeed(-1,1,1.1f,1,1,2.5f)},
            {new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0, 8),
                    new Starter2.ConstSpeed(3, 30),
                    new Starter2.ConstSpeed(0, 10),
                    new Starter2.ConstSpeed(3.5f, 20),
                    new Starter2.ConstSpeed(0, 10),
                    new Starter2.PowerSpeed(-1,1,1.1f,1,1,3)},
            {new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0, 8),
                    new Starter2.ConstSpeed(3, 30),
                    new Starter2.ConstSpeed(0, 10),
                    new Starter2.ConstSpeed(3.5f, 35),
                    new Starter2.ConstSpeed(0, 10),
                    new Starter2.PowerSpeed(-1,1,1.1f,1,1,3)},
            {new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0, 8),
                    new Starter2.ConstSpeed(3, 30),
                    new Starter2.ConstSpeed(0, 10),
                    new Starter2.ConstSpeed(3.5f, 35),
                    new Starter2.ConstSpeed(0, 10),
                    new Starter2.PowerSpeed(-1,1,1.1f,1,1,3)},
            {new Starter2.ConstSpeed(2.5f,20),
                    new Starter2.ConstSpeed(0, 8),
                    new Starter2.ConstSpeed(3, 30),
                    new Starter2.ConstSpeed(0, 10),
                    new Starter2.ConstSpeed(3.5f, 35),
                    new Starter2.ConstSpeed(0, 10),
                    new Starter2.PowerSpeed(-1,1,1.2f,1,1,3)},
    };

    public static Starter2.MathFunc[] getMathAt(int i) {
        // Returns the stored array itself, so a caller that writes into it changes that sequence
        // for every later caller. An index outside 0 to 14 throws ArrayIndexOutOfBoundsException.
        return mathFuncs[i];
    }

    /**
     * Each field is tagged with a column letter from A to E through Column, and the enemy order
     * string is the one bound to A.
     */
    @Column(name="A")
    String enemy_order;
    @Column(name="B")
    int minimal_interval;
    /**
     * stars and slots are declared as int arrays, unlike the single int in column B.
     */
    @Column(name="C")
    int[] stars;
    @Column(name="D")
    String buf_list;
    @Column(name="E")
    int[] slots;

    public String getAvailableBufList() {
        // Returns the column D string without any parsing.
        return buf_list;
    }

    public String getEnemyOrder() {
        return enemy_order;
    }

}
