/*
 * Chooses the player's next attack animation from the scene around it. decide_attack_action_ looks
 * ahead in the facing direction, up to 400 units, for the nearest enemy thrown weapon and the
 * nearest non-floating enemy, then picks a melee key or a throw key. decide_attack_action maps
 * that key through the player's spine data. attackCount is raised by addAttackCount and reset by
 * clear or init, and once it reaches attackThreshold it forces a throw.
 */
package com.lorlario.mvvdgr.net.kongfu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.SkeletonComponent;

public class WeaponState {
    /**
     * Because the threshold is 1, a single recorded attack makes every later decision with an
     * enemy in range a throw.
     */
    int attackCount;
    final int attackThreshold;

    public WeaponState() {
        this.attackThreshold = 1;
    }

    public void addAttackCount() {
        attackCount += 1;
    }

    public void clear() {
        attackCount = 0;
    }

    public String decide_attack_action(PlaygroundKongfu pg, SkeletonComponent sc2) {
        String ret0 = decide_attack_action_(pg, sc2);
        PlayerBehavior pb = pg.playerBehavior;
        return pb.getSpineData().mapAnimation(ret0);

    }

    /**
     * Returns unmapped keys; animation names come from decide_attack_action.
     */
    public String decide_attack_action_(PlaygroundKongfu pg, SkeletonComponent sc2) {
        PlayerBehavior pb = pg.playerBehavior;
        pb.getSpineData();
        Slot ws = pb.try_get_weapon_slot();
        // Without an attachment in the weapon slot, the range logic is skipped and a random attack
        // key is returned.
        if (ws == null || ws.attachment == null) {
            return pb.randomAttackKey();
        }
        Skeleton sc2s = sc2.getSkeleton();
        Actor actor2a = sc2.getActor();
        // flipX true means facing left; only targets on the facing side count.
        boolean flip = sc2s.flipX;
        Array<ComponentActor> enemy_throw_weapons = pg.enemy_throw_weapons;
        Actor best = null;
        Array<EnemyBehavior> enemies = pg.enemies;
        float range = 400;
        EnemyBehavior eb_best = null;
        float x0 = actor2a.getX();
        //ai 思想
        //确定攻击范围
        //如果弓箭在攻击范围内，先投射弓箭
        //找到最近的怪，如果怪在范围内，砍怪
        //如果没有怪，有弓箭则投射弓箭，否则砍
        if (flip) {
            //面向左方
            int n = enemy_throw_weapons.size;
            // Facing left, candidates satisfy x0 - 400 <= x < x0, and the nearest one has the
            // largest x.
            while (n-- > 0) {
                ComponentActor cand = enemy_throw_weapons.get(n);
                float x = cand.getX();
                if (!(x >= x0 || x < x0 - range)) {
                    //左方 小于自己
                    if (best == null || x > best.getX()) {
                        best = cand;
                    }
                }
            }
            n = enemies.size;
            while (n-- > 0) {
                EnemyBehavior eb = enemies.get(n);
                Actor actor2 = eb.getActor();
                if (actor2 == null) {
                    // Enemies whose actor is gone are removed from the shared pg.enemies list;
                    // counting n down keeps removeIndex from shifting entries not yet visited.
                    enemies.removeIndex(n);
                    continue;
                }
                float x = actor2.getX();
                // Floaters are never picked as melee targets.
                if (eb.isFloater() || (x >= x0 || x < x0 - range)) {
                } else {
                    if (eb_best == null || x > eb_best.getActor().getX()) {
                        eb_best = eb;
                    }
                }
            }
        } else {
            int n = enemy_throw_weapons.size;
            while (n-- > 0) {
                ComponentActor cand = enemy_throw_weapons.get(n);
                float x = cand.getX();
                // Facing right, candidates satisfy x0 < x <= x0 + 400, and the nearest one has the
                // smallest x.
                if (!(x <= x0 || x > x0 + range)) {
                    //右方 大于自己
                    if (best == null || x < best.getX()) {
                        best = cand;
                    }
                }
            }
            n = enemies.size;
            while (n-- > 0) {
                EnemyBehavior eb = enemies.get(n);
                Actor actor2 = eb.getActor();
                if (actor2 == null) {
                    enemies.removeIndex(n);
                    continue;
                }
                float x = actor2.getX();
                if (eb.isFloater() || (x <= x0 || x > x0 + range)) {
                } else {
                    if (eb_best == null || x < eb_best.getActor().getX()) {
                        eb_best = eb;
                    }
                }
            }
        }
        // With no enemy in range, the default is melee, or a throw if an enemy projectile is in
        // range.
        if (eb_best == null) {
            if (best == null) {
                return "attackW";
            }
            return "throw";
        } else {
            float s1 = eb_best.getActor().getX();
            // Once attackCount reaches the threshold, the result is a throw until clear or init
            // resets the count.
            if (attackCount < attackThreshold) {

            } else {
                return "throw";
            }
            if (best != null) {
                float s2 = best.getX();
                // A projectile at least as close as the enemy is answered with a throw, and ties
                // also go to the throw.
                if (Math.abs(s2 - x0) <= Math.abs(s1 - x0)) {
                    return "throw";
                }
            }
            // Melee reaches only 160 units: facing right at x0 100 with count 0 and no projectile,
            // an enemy at 250 gives attackW and one at 300 gives throw.
            if (Math.abs(s1 - x0) > 160) {
                return "throw";
            }
            return "attackW";
        }
    }

    public WeaponState init() {
        attackCount = 0;
        return this;
    }
}
