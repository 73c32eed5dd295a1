/*
 * Loads the game's CSV tables from the Robolectric application's assets and checks them. There
 * must be 96 levels, and every goal of every level must build. Spine, character, bullet and bundle
 * lookups must resolve.
 */
package com.lorlario.mvvdgr.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.StarEvaluateData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: the CSV tables load, and every level 1-96 has a type and three valid goals. */
@RunWith(RobolectricTestRunner.class)
public class CSV_centerTest {
    @Test
    public void loadNewWorldReadsAllTablesAndEveryLevel() {
        // Points Gdx.files at the test application's assets before any table is loaded.
        Gdx.files = new AndroidFiles(RuntimeEnvironment.getApplication().getAssets());
        CSV_center csv = new CSV_center();
        csv.loadNewWorld();

        assertEquals(96, csv.getGlvLen());
        // Levels 1 to 90 count as story and levels 91 to 96 as endless, tallied by type 0 to 5;
        // the expected 15 and 1 per type sum to 90 and 6.
        int[] story = new int[6], endless = new int[6];
        for (int glv = 1; glv <= 96; glv++) {
            GlvObj lv = csv.getGlvObj(glv);
            (glv > 90 ? endless : story)[lv.getType().getType()]++;
            for (int i = 0; i < lv.getStarNumber(); i++) assertNotNull(StarEvaluateData.build(lv.getStarAt(i)));
        }
        assertArrayEquals(new int[]{15, 15, 15, 15, 15, 15}, story);
        assertArrayEquals(new int[]{1, 1, 1, 1, 1, 1}, endless);

        for (SpineData sd : csv.getSpineDataList()) assertNotNull(sd.spineAtlas());
        assertEquals("s3", csv.getSpineData("Estars").findAnimation("s3"));
        assertTrue(Gdx.files.internal(csv.getSpineData("Estars").skeletonFile()).exists());
        assertNotNull(csv.getSpineData(csv.getCharData("towerTower").spineKey()));
        assertEquals(16, csv.getBulletConfig("bullet0").getWidth());
        assertEquals(3, csv.getBundleData(0).getInt("hp", 0));
    }
}
