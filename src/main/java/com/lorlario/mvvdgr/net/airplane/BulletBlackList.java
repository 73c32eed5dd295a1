/*
 * Records which actors one projectile part has already hit, and keeps a running kill count. A
 * repeat hit shows up through contains, or when add returns false. The set is created lazily on
 * first use. reset clears the set and zeroes the count so the component can be reused.
 */
package com.lorlario.mvvdgr.net.airplane;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorlario.mvvdgr.pay.PartComponent;

import java.util.HashSet;
import java.util.Set;

// 存放子弹打过的对象
public class BulletBlackList extends PartComponent {
    Set<Actor> blacklist;
    int killed;

    public boolean contains(Actor enemyPlane) {
        // The null check lets a list that was never written to answer false without allocating a
        // set.
        return blacklist != null && blacklist.contains(enemyPlane);
    }

    public int killedEnemyNumber() {
        return killed;
    }

    public static final String TAG = "bl-list";

    public Set<Actor> getBlacklist() {
        if (blacklist == null) blacklist = new HashSet<Actor>();
        return blacklist;
    }

    public BulletBlackList() {
        super();
        setTag(TAG);
    }

    private Set<Actor> ensureBlacklist() {
        if (blacklist == null) {
            blacklist = new HashSet<Actor>();
        }
        return blacklist;
    }

    public boolean add(Actor enemyPlane) {
        // Returns false for an actor that is already present, because HashSet.add keeps existing
        // members.
        return ensureBlacklist().add(enemyPlane);
    }

    public int addKill() { return ++killed; }

    @Override
    public void reset() {
        super.reset();
        // The set is cleared rather than dropped, so the allocation survives reuse.
        if (blacklist != null) blacklist.clear();
        killed = 0;
    }
}
