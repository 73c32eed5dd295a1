package com.lorlario.mvvdgr.net.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lorlario.mvvdgr.GameFlow;
import com.lorlario.mvvdgr.actor.FontActor;
import com.lorlario.mvvdgr.entry.MainMenuScreen;
import com.lorlario.mvvdgr.host.GameHost;
import com.lorlario.mvvdgr.net.CommonScreen;
import com.lorlario.mvvdgr.net.TransmitGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the endless picker from the main menu's ENDLESS button. */
@RunWith(RobolectricTestRunner.class)
public class EndlessJobsTest {
    @Test
    public void aPageIsLockedBelowItsStarsAndStartsAboveThem() {
        // 7 stars: the first page (tower, 5 stars) is open, the second (air, 10 stars) locked
        GameFlow.pref("l", 4);
        GameFlow.pref("s1", 3);
        GameFlow.pref("s2", 3);
        GameFlow.pref("s3", 1);
        GameFlow.pref("hs0", 1234L);
        GameHost host = GameFlow.toMenu();
        host.tap(400, 365); // ENDLESS
        EndlessLevelEntry2 picker = GameFlow.waitFor(host, EndlessLevelEntry2.class, 2);
        host.tap(750, 40); // its shop button lays the shop over it; back closes the shop onto it
        assertSame(picker, GameFlow.waitFor(host, ShopScreen.class, 1).getOldScreen());
        host.back();
        assertSame(picker, host.screen());
        host.tap(50, 40); // its back button goes to the main menu
        GameFlow.waitFor(host, MainMenuScreen.class, 1);
        host.tap(400, 365);
        picker = GameFlow.waitFor(host, EndlessLevelEntry2.class, 2);
        EndlessLevelEntry2.LevelPage[] pages = GameFlow.field(picker, EndlessLevelEntry2.class, "pages");
        assertEquals("1234", GameFlow.field(pages[0].bottomLabel, FontActor.class, "str"));

        host.tap(540, 240); // the second page glides to the centre
        host.seconds(0.6f);
        assertEquals(1, GameFlow.<SliderGroup>field(picker, EndlessLevelEntry2.class, "levelGroup").currentIndex());
        host.tap(400, 240); // locked: it stays
        host.seconds(0.5f);
        assertSame(picker, host.screen());

        host.tap(260, 240); // back to the first page; tapped, it goes through the free-play gate and loads
        host.seconds(0.6f);
        host.tap(400, 240);
        assertEquals(91, (int) GameFlow.<Integer>field(GameFlow.waitFor(host, TransmitGame.class, 1), TransmitGame.class, "glv"));
        assertEquals(91, (int) GameFlow.<Integer>field(GameFlow.waitFor(host, CommonScreen.class, 10), CommonScreen.class, "glv"));
    }
}
