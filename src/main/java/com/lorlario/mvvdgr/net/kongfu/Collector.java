/*
 * Counts collected enemies in cc. For enemies with a positive coin value, it queues a coin update
 * and, when a StickScreen exists, animates coins from the top of the scaled hit area.
 */
package com.lorlario.mvvdgr.net.kongfu;

import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.pay.ComponentActor;

public class Collector {
    int cc = 0;

    public void collect(ComponentActor act, EnemyBehavior eb) {
        ++cc;
        final int coinValue = eb.getCoinValue();
        if(coinValue > 0) {
            StickScreen.add_send_CoinUpdate(coinValue);
            //ui
            StickScreen ss = StickScreen.tryGet();
            if (ss != null) {
                final float top = act.getY() + eb.getCharacterData().hit_height * act.getScaleY();
                ss.collect_coin_animation(act.getX(), top, coinValue);
            }
        }
    }
}
