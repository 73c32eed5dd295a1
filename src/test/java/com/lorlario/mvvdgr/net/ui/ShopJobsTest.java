package com.lorlario.mvvdgr.net.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.lorlario.mvvdgr.GameFlow;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.host.GameHost;
import com.miritec.bela.PayLib;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the shop opened from the main menu (items for coins, info panels, coin packs). */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    GameHost host;
    Object menu;

    ShopScreen openShopFromTheMenu(long coins) {
        GameFlow.pref("c", coins);
        host = GameFlow.toMenu();
        menu = host.screen();
        host.tap(70, 410); // the menu's Shop button
        ShopScreen shop = GameFlow.waitFor(host, ShopScreen.class, 2);
        host.seconds(1); // the panel drops in
        return shop;
    }

    @Test
    public void buyingAnItemTakesItsPriceAndSavesTheCount() {
        ShopScreen shop = openShopFromTheMenu(500);
        Settings settings = PlatformDC.get().getSettings();
        Group info = GameFlow.field(shop, ShopScreen.class, "infoG");

        host.tap(251, 145); // the bomb's info button opens its panel
        assertNotNull(info.getStage());
        host.tap(400, 240); // a tap closes it
        assertNull(info.getStage());

        host.tap(170, 258); // buy a bomb (400 coins)
        assertEquals(100, settings.getCoin());
        assertEquals(1, settings.getBufNumber(0));
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("stickgame", Context.MODE_PRIVATE);
        assertEquals(100, saved.getLong("c", -1));
        assertEquals(1, saved.getInt("b0", -1));

        host.tap(50, 40); // its back button: the menu below shows again
        assertSame(menu, host.screen());
    }

    @Test
    public void tooFewCoinsOpenTheCoinTabWhosePacksAreUnpaid() {
        // product details a paying test of the same JVM may have left
        GameFlow.<Map<?, ?>>field(null, PayLib.class, "skuDetailsHashMap").clear();
        ShopScreen shop = openShopFromTheMenu(399);
        Settings settings = PlatformDC.get().getSettings();
        Map<Integer, ShopScreen.Tab> tabs = GameFlow.field(shop, ShopScreen.class, "tabs");

        host.tap(170, 258); // a bomb costs 400
        assertSame(tabs.get(1), GameFlow.field(shop, ShopScreen.class, "current"));
        assertEquals(0, settings.getBufNumber(0));

        host.tap(170, 258); // the first coin pack in its place: billing is not ready, nothing arrives
        assertEquals("Payment is not ready!", ShadowToast.getTextOfLatestToast());
        assertEquals(399, settings.getCoin());

        host.tap(264, 79); // the item tab's title takes it back
        assertSame(tabs.get(2), GameFlow.field(shop, ShopScreen.class, "current"));
    }
}
