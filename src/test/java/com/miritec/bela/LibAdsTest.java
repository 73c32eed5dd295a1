/*
 * Runs the library's ad calls on a Robolectric activity and records which IShow callbacks they
 * make. The setup sets the activity, loads ads, idles the main looper so posted work finishes,
 * then installs a proxy IShow that appends each called method's name to shown. The tests set
 * AdBase's static fields directly before calling LibAds.
 */
package com.miritec.bela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ad glue on the ads stand-in: consent not required, no interstitial or rewarded ad ever loads. */
@RunWith(RobolectricTestRunner.class)
public class LibAdsTest {
    private final List<String> shown = new ArrayList<>();
    private Activity activity;

    @Before
    public void startAds() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LibAds.setActivity(activity);
        LibAds.loadAd("YOUR_ADS_APP_ID", 2);
        // Idling here lets the work posted while loading finish before the tests run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        LibAds.setInterShow((IShow) Proxy.newProxyInstance(IShow.class.getClassLoader(), new Class<?>[] { IShow.class },
                (proxy, method, args) -> shown.add(method.getName())));
    }

    @Test
    public void freePlayCounterGoesOnAndWithNoVideoPassesThree() {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
        // AdBase.mType is static, so this value is set here and not left to the setup.
        AdBase.mType = 2;
        List<Integer> counts = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            LibAds.checkActiveGame();
            counts.add(prefs.getInt("CoulayGame", -1));
        }
        // The counter read from the default preferences rises from 1 to 4 and is 0 after the fifth
        // call; every call still reaches doShowGameOverUiRetry and no dialog opens.
        assertEquals(Arrays.asList(1, 2, 3, 4, 0), counts);
        assertEquals(5, shown.stream().filter("doShowGameOverUiRetry"::equals).count());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void popUpWithNoAdRunsTheMenuActionAtOnce() {
        AdBase.mMainSelect = 1;
        LibAds.showPopUp();
        assertEquals(Arrays.asList("doShowMainFirst"), shown);
        // The action runs at once and clears mMainSelect; idling afterwards shows no second
        // callback was queued.
        assertEquals(0, AdBase.mMainSelect);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown.size());
    }
}
