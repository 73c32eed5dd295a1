package com.lorlario.mvvdgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.entry.MainMenuScreen;
import com.lorlario.mvvdgr.host.GameHost;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.ui.LevelScreen;
import com.lorlario.mvvdgr.net.ui.UIBackLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Screen switching and the back key (BaseGame, BaseScreen, ShopScreen, BackKeyObject, PlatformUtils); kept skeletons (PlatformDC). */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {
    GameHost host;

    @Before
    public void startPastTheFirstOpen() {
        // not the first launch, so the menu shows in full and takes the back key
        RuntimeEnvironment.getApplication().getSharedPreferences("stickgame", Context.MODE_PRIVATE)
                .edit().putBoolean("FM", false).commit();
        host = GameHost.start();
        // the loading screen stays at least 4 s of wall-clock time
        long end = System.currentTimeMillis() + 20000;
        while (!(host.screen() instanceof MainMenuScreen) && System.currentTimeMillis() < end) host.frames(10);
    }

    @Test
    public void shopLaidOverTheLevelMapReturnsToIt() {
        // the loading screen was disposed when the menu took over
        assertFalse(Utils.getAssetManager().isLoaded("loadingGame.atlas"));
        ((MainMenuScreen) host.screen()).doShowMainFirst();
        host.frames(2);
        LevelScreen map = (LevelScreen) host.screen();

        host.tap(750, 40); // the map's shop button
        com.lorlario.mvvdgr.ShopScreen shop = (com.lorlario.mvvdgr.ShopScreen) host.screen();
        assertSame(map, shop.getOldScreen());
        assertTrue(Utils.getAssetManager().isLoaded("lv.atlas"));

        host.back(); // the shop closes onto the same, undisposed map
        assertSame(map, host.screen());
        assertTrue(Utils.getAssetManager().isLoaded("lv.atlas"));

        host.back(); // the map goes back to a new menu and is disposed
        assertTrue(host.screen() instanceof MainMenuScreen);
        assertFalse(Utils.getAssetManager().isLoaded("lv.atlas"));
    }

    @Test
    public void keptSkeletonFollowsItsAtlasWhenTheAtlasIsLoadedAgain() {
        // the guide's finger, kept by GuideLayer, whose atlas is let go when the guide closes
        PlatformDC dc = PlatformDC.get();
        SpineData finger = dc.csv().getSpineData("finger");
        dc.getSkeletonData(finger, true);
        Utils.unload("guide.atlas");
        RegionAttachment attachment = (RegionAttachment) dc.getSkeletonData(finger, true).defaultSkin.getAttachment(1, "finger");
        TextureAtlas atlas = Utils.load_get("guide.atlas");
        assertTrue(atlas.getTextures().contains(attachment.getRegion().getTexture()));
    }

    @Test
    public void backGoesToTheTopLayerFirstThenAsksToExit() {
        MainMenuScreen menu = (MainMenuScreen) host.screen();
        UIBackLayer layer = new UIBackLayer();
        menu.getStage().addActor(layer);
        host.frames(1);
        assertEquals(1, menu.backOp.size);

        host.back(); // the layer takes it and leaves the stack
        assertEquals(0, menu.backOp.size);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        host.back(); // nothing left: the exit path reaches the platform (id 4), which asks
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You sure you want to exit?", shadowOf(exit).getMessage().toString());
    }
}
