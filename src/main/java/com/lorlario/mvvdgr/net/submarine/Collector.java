/*
 * Counts calls and keeps the tag of each collected EnemyBehavior so the total and the tags can be
 * printed as one string.
 */
package com.lorlario.mvvdgr.net.submarine;

import com.lorlario.mvvdgr.pay.ComponentActor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 收集到达的敌人标签并计数*/
public class Collector {
    int  count;
    List<String>  list =new ArrayList<>();

    /**
     * Every call adds one to count and appends the tag, duplicates included, and the result is
     * always true.
     */
    public boolean collect(ComponentActor actor, EnemyBehavior behavior){
        count++;
        list.add(behavior.tag);
        return  true;
    }

    /**
     * Sorts the stored list in place and formats it, e.g. tags b and a give "[ a, b ]=2", and no
     * tags give "[  ]=0".
     */
    public String dump(){
        Collections.sort(list);
        StringBuilder sb=new StringBuilder();
        sb.append("[ ");
        int size = list.size();
        if (size>0)
            sb.append(list.get(0));
        for (int i = 1; i < size; i++) {
            sb.append(", ");
            sb.append(list.get(i));
        }
        sb.append(" ]")
        .append('=');
        sb.append(count);
        return sb.toString();
    }
}
