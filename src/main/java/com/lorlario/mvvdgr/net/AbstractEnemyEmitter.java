/*
 * Loads a level's enemy order list, hides its first row behind a list view, and hands that view to
 * an EnemyEmitter2 that may return the next item on each update. tryAddEnemy turns each returned
 * item into an actor through the subclass's createEnemy and counts it. setup must run first,
 * because isLoop, hasEnemy, tryAddEnemy and getTotalEnemyNumber read the emitter or list it sets.
 */
package com.lorlario.mvvdgr.net;

import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.pay.ComponentActor;

import java.util.List;

public abstract class AbstractEnemyEmitter {
    List<EnemyOrderItem> list;
    protected int glv;
    int count=0;
    EnemyEmitter2 emitter;
    /**
     * Shows list without its first entry: size is one less, and get(i) reads entry i+1; a null
     * list reports size 0.
     */
    public class Array implements SimpleList<EnemyOrderItem> {
        @Override
        public int size() {
            return null!=list? list.size()-1:0;

        }

        @Override
        public EnemyOrderItem get(int index) {
            return list.get(index+1);

        }
    }
    public boolean isLoop(){
        return emitter.loop;
    }

    public boolean hasEnemy(){
        return emitter.hasEnemy();
    }
    public abstract ComponentActor createEnemy(EnemyOrderItem item, DataSource data, int count);

    public void setup(int glv,boolean isLoop){
        int local = glvToLocal(glv);

        String name= glvToName(glv);
        // The path joins the level type name and the level's offset, e.g. "cs/lv" + name + 3 +
        // ".csv".
        setup(glv,isLoop, Helper.loadCSV(EnemyOrderItem.class, "cs/lv" + name + local + ".csv"));
    }
    public static String makeLvCSV(int level){
        int id= Levels.offset(level);
        int type=Levels.type(level);
        String local = Levels.levelTypeToName(type);
        return ("cs/lv" + local + id + ".csv");
    }
    public void setup(int glvl,boolean isLoop,List<EnemyOrderItem> list){
        this.glv=glvl;
        this.list=list;
        emitter = new EnemyEmitter2(new Array(), isLoop);

    }
    public int getAddedEnemyNumber(){
        return count;
    }
    /**
     * Skips the first row, matching Array.size, but throws if setup has not set list.
     */
    public int getTotalEnemyNumber(){
        return list.size()-1;
    }
    public int glv() {
        return glv;
    }

    public int glvToLocal(int glv){
        return Levels.offset(glv);
    }
    public String glvToName(int glv){
        return Levels.levelTypeToName(Levels.type(glv));
    }
public ComponentActor addEnemy(EnemyOrderItem m){
    DataSource dataAt = m.toDataSource();
    // count++ passes the value before the increment, so the first enemy gets 0 and the second gets
    // 1.
    ComponentActor ca= createEnemy(m,dataAt,count++);
    return ca;
}

public ComponentActor tryAddEnemy(float dt){
    EnemyOrderItem m= emitter.update(dt);
    if(m==null){
        return null;
    }else{
        return addEnemy(m);
    }

}

}
