/*
 * Creates tower-level enemies for the shared emitter. Each enemy gets an EnemyBehavior set up from
 * glv(), a born position taken from the order item, and a behavior tree chosen by character id.
 */
package com.lorlario.mvvdgr.net.tower;

import com.lorlario.mvvdgr.net.AbstractEnemyEmitter;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.EnemyOrderItem;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;

import java.util.List;

public class EnemyEmitterT extends AbstractEnemyEmitter {


    @Override
    public ComponentActor createEnemy(EnemyOrderItem eoi, DataSource src, int dstr) {
        EnemyBehavior eb = new EnemyBehavior(src).setup(glv()) ;
        ComponentActor enemy = eb.getActor();
        enemy.setPosition(eoi.getBornX(), eoi.getBornY(src));
        // Enemies born past x 400 have their skeleton mirrored; the render component must be a
        // SkeletonComponent or the cast fails.
        if(enemy.getX()>400) {
            //right side
            ((SkeletonComponent)enemy.getComponent(Subsystem.RENDER)).getSkeleton().flipX = true;
        }

        BehaviorComponent tree;
        String id = src.getCharacterData().id();
        if(id.equals( "eTowerAssault")) {
            tree = eb.buildAssault(eb);
        }else if(id.equals( "eTowerParachute")) {
            tree = eb.buildParachute(eb);
        }else if(id.equals("eTowerBomber")) {
            tree = eb.buildBomber(eb);
        }else if(id.equals("eTowerTank")) {
            tree = eb.buildTank(eb);
        }else if(id.equals("eTowerAircraft")) {
            tree = eb.buildAircraft2(eb);
        }else if(id.equals("eTowerGiant")) {
            tree = eb.buildGiant(eb);
        }else {
            // Any id outside the six listed stops creation with an exception rather than leaving
            // the enemy without a tree.
            throw new IllegalArgumentException("bad char id="+id);
        }
        eb.setRoot(tree);

        return enemy;
    }

    public void setup(int lv) {
        // Passes false for the flag that the list overload instead derives from
        // Levels.isEndlessLv.
        setup(lv, false);
    }

    public void setup(int lv, List<EnemyOrderItem> list) {
        setup(lv, Levels.isEndlessLv(lv), list);
    }

}
