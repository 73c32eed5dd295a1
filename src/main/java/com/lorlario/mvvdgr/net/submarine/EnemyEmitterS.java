/*
 * Spawns submarine-level enemies. Both setup overloads pass true to the parent setup. createEnemy
 * builds an EnemyBehavior, places it at the order item's birth point and mirrors the skeleton past
 * x 400. It then picks the behavior tree by character id.
 */
package com.lorlario.mvvdgr.net.submarine;

import com.lorlario.mvvdgr.net.AbstractEnemyEmitter;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.EnemyOrderItem;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;

import java.util.List;

public class EnemyEmitterS extends AbstractEnemyEmitter {

    public void setup(int level){
        setup(level, true);
    }

    public void setup(int level, List<EnemyOrderItem> enemyOrderItems){
        setup(level, true, enemyOrderItems);
    }

    @Override
    public ComponentActor createEnemy(EnemyOrderItem orderItem, DataSource dataSource, int state) {

        EnemyBehavior behaviorBoss = new EnemyBehavior(dataSource).setup(glv());
        ComponentActor enemy = behaviorBoss.getActor();

        float x = orderItem.getBornX();
        float y = orderItem.getBornY(dataSource);
        enemy.setPosition(x, y);
        if(enemy.getX() > 400){
            SkeletonComponent sc = (SkeletonComponent) enemy.getComponent(Subsystem.RENDER);
            sc.getSkeleton().flipX= true;
        }

        // The "eSubDaojuqianting" character only moves and dies, using build0. Every other id also
        // shoots, using build1.
        if(dataSource.getCharacterData().id().equals("eSubDaojuqianting"))
            behaviorBoss.setRoot(behaviorBoss.build0());
        else
            behaviorBoss.setRoot(behaviorBoss.build1());
        return enemy;
    }
}
