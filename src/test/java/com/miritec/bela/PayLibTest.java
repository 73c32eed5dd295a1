/*
 * Buys goods index 0 through PlatformUtils.buyGoods, first with no billing, then with
 * PayingPlayStore installed, and compares the coin count before and after.
 */
package com.miritec.bela;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.PayingPlayStore;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.PlatformUtils;
import com.lorlario.mvvdgr.host.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buying the smallest coin pack (shop tag 100, goods index 0) through the game's billing glue. */
@RunWith(RobolectricTestRunner.class)
public class PayLibTest {
    @Before
    public void noProductsFromAnEarlierGame() {
        // The map is static and lives on between tests in one JVM, so products left from a paid
        // run would make billing look ready.
        PayLib.skuDetailsHashMap.clear();
    }

    @Test
    public void coinPackCreditsNothingWhileBillingIsUnavailable() {
        GameHost host = GameHost.start();
        long coins = PlatformDC.get().getSettings().getCoin();
        PlatformUtils.buyGoods(0);
        // Three frames let the work buyGoods posts run before the toast and coins are read.
        host.frames(3);
        assertEquals("Payment is not ready!", ShadowToast.getTextOfLatestToast());
        assertEquals(coins, PlatformDC.get().getSettings().getCoin());
    }

    @Test
    public void paidCoinPackArrivesThroughDoAddCoin() throws InterruptedException {
        PayingPlayStore.install(RuntimeEnvironment.getApplication());
        GameHost host = GameHost.start();
        // Polls up to 200 times, 5 ms plus one frame each, until six products are known; if they
        // never arrive the loop ends and the coin check fails.
        for (int i = 0; i < 200 && PayLib.skuDetailsHashMap.size() < 6; i++) {
            Thread.sleep(5);
            host.frames(1);
        }
        long coins = PlatformDC.get().getSettings().getCoin();
        PlatformUtils.buyGoods(0);
        host.frames(3);
        // Goods index 0 credits 5000 coins.
        assertEquals(coins + 5000, PlatformDC.get().getSettings().getCoin());
    }
}
