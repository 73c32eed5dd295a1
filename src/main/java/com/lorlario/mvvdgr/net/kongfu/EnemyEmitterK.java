/*
 * Creates kongfu enemies for the emitter. setup forwards the level, and whether it is endless, to
 * the base class. createEnemy builds an EnemyBehavior from the data source, places its actor at
 * the order item's born position and chooses behaviours from a one-character "type" string.
 */
package com.lorlario.mvvdgr.net.kongfu;

import com.badlogic.gdx.math.MathUtils;
import com.lorlario.mvvdgr.net.AbstractEnemyEmitter;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.EnemyOrderItem;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.pay.ComponentActor;

import java.util.List;

public class EnemyEmitterK extends AbstractEnemyEmitter {

    public void setup(int level) {
        super.setup(level, Levels.isEndlessLv(level));
    }

    public void setup(int level, List<EnemyOrderItem> orderItems) {
        super.setup(level, Levels.isEndlessLv(level), orderItems);
    }

    static final String[] skins = {
        "bang",
        "fuzi",
        "guan",
        "kandao",
        "sdao",
    };

    /**
     * MathUtils.random with ints includes both bounds, so any of the five skins can be picked.
     */
    public static String randomSkin() {
        return skins[MathUtils.random(0, skins.length - 1)];
    }

    @Override
    public ComponentActor createEnemy(EnemyOrderItem eo, DataSource ds, int head) {
        EnemyBehavior eb = new EnemyBehavior(ds).setup(glv());

        ComponentActor ea = eb.getActor();
        ea.setPosition(eo.getBornX(), eo.getBornY());

        // A missing type yields "", which fails this length check and throws.
        final String type = ds.getString("type", "");
        if(type.length() != 1)
            throw new IllegalArgumentException("bad enemy type = " + type);

        // 'T' and 'B' fight with a random-skin weapon pushed on top, 'G', 'S' and 'A' battle with
        // a random skin, 'a', 'g' and 's' only fight, 'r' rushes in and 'j' gets a random boolean;
        // any other character throws.
        switch (type.charAt(0)) {
            case 'T':
                eb.setBC(eb.makeFight());
                eb.pushBC(eb.makeWeapon1(randomSkin()));
                break;
            case 'G':
                eb.setBC(eb.makeBattle(randomSkin()));
                break;
            case 'B':
                eb.setBC(eb.makeFight());
                eb.pushBC(eb.makeWeapon1(randomSkin()));
                break;
            case 'S':
                eb.setBC(eb.makeBattle(randomSkin()));
                break;
            case 'A':
                eb.setBC(eb.makeBattle(randomSkin()));
                break;
            case 'a':
                eb.setBC(eb.makeFight());
                break;
            case 'g':
                eb.setBC(eb.makeFight());
                break;
            case 'r':
                eb.setBC(eb.makeRushInScreen());
                break;
            case 's':
                eb.setBC(eb.makeFight());
                break;
            case 'j':
                eb.setBC(eb.makeJ(MathUtils.randomBoolean()));
                break;
            default:
                throw new IllegalArgumentException("invalid enemy type");
        }

        return ea;
    }
}
