/*
 * Builds air-level enemies for the shared emitter. For each order, it creates an EnemyBehavior
 * from the order's data source, moves the actor to the order's birth point, and picks a
 * behavior-tree root by character id. Both setup overloads take the endless flag from
 * Levels.isEndlessLv(level).
 */
package com.lorlario.mvvdgr.net.airplane;

import com.lorlario.mvvdgr.net.AbstractEnemyEmitter;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.EnemyOrderItem;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;

import java.util.List;

public class EnemyEmitterA extends AbstractEnemyEmitter {

    public void setup(int level) {
        setup(level, Levels.isEndlessLv(level));
    }

    // 重载一下
    public void setup(int level, List<EnemyOrderItem> enemyOrders) {
        super.setup(level, Levels.isEndlessLv(level), enemyOrders);
    }

    @Override
    public ComponentActor createEnemy(EnemyOrderItem order, DataSource dataSource, int enemyId) {
        EnemyBehavior behavior = new EnemyBehavior(dataSource).setup(glv());

        ComponentActor actor = behavior.getActor();

        actor.setPosition(order.getBornX(), order.getBornY());

        String eid = dataSource.getCharacterData().id();
        BehaviorComponent root = null;
        boolean handled = true;
        // An id other than the four listed leaves handled false, so setRoot is never called for
        // that actor.
        if (eid.equals("eAirAssault")) {
            root = behavior.makeFall();
        } else if (eid.equals("eAirTank")) {
            root = behavior.makeTank2();
        } else if (eid.equals("eAirBomber")) {
            root = behavior.makeBomber();
        } else if (eid.equals("eAirParachute")) {
            // A nonzero "shoot" value passes true; a missing value defaults to 0 and passes false.
            root = behavior.make_parachute(dataSource.getInt("shoot", 0) != 0);
        } else {
            handled = false;
        }
        if (handled) behavior.setRoot(root);

        return actor;
    }
}
