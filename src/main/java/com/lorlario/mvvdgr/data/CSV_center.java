/*
 * Loads the game's CSV tables through Helper.loadCSV and answers lookups by string key or list
 * index. loadCSVs must run before any getter: until then bundleData and glvObjs are null, so
 * getBundleData, getGlvLen and getGlvObj throw NullPointerException, while the map getters just
 * return null. Spine, character and bullet rows go into TreeMaps keyed by key(), id() and
 * getTag(). A later row with the same key replaces an earlier one, and getSpineDataList iterates
 * in key order.
 */
package com.lorlario.mvvdgr.data;

import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.net.BulletConfig;
import com.lorlario.mvvdgr.net.BundleData;
import com.lorlario.mvvdgr.net.CharacterData;
import com.lorlario.mvvdgr.net.SpineData;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CSV_center {

    List<BundleData> bundleData;
    List<GlvObj> glvObjs;
    Map<String, CharacterData> char_data = new TreeMap<>();
    Map<String, SpineData> spine_Data = new TreeMap<>();
    Map<String, BulletConfig> bulletConfigMap = new TreeMap<>();

    public BulletConfig getBulletConfig(String key) {
        return bulletConfigMap.get(key);
    }

    public BundleData getBundleData(int idx) {
        return bundleData.get(idx);
    }


    public CharacterData getCharData(String id) {
        return char_data.get(id);
    }

    public int getGlvLen() {
        return glvObjs.size();
    }

    // levels are numbered from 1
    public GlvObj getGlvObj(int level) {
        // Level 1 maps to list index 0; level 0, or a level above getGlvLen(), throws
        // IndexOutOfBoundsException.
        return glvObjs.get(level - 1);
    }

    public SpineData getSpineData(String key) {
        return spine_Data.get(key);
    }

    public Collection<SpineData> getSpineDataList() {
        return spine_Data.values();
    }

    public void loadCSVs() {
        loadNewWorld();
    }


    public void loadNewWorld() {
        List<SpineData> spineData = Helper.loadCSV(SpineData.class, "cs/spinedata.csv");
        for (SpineData d : spineData) {
            // Each spine row has init called before it is stored, so every row returned by
            // getSpineData or getSpineDataList has been initialized.
            d.init();
            spine_Data.put(d.key(), d);
        }
        List<CharacterData> characterData = Helper.loadCSV(CharacterData.class, "cs/character.csv");
        for (CharacterData c : characterData) char_data.put(c.id(), c);
        List<BulletConfig> bulletConfigs = Helper.loadCSV(BulletConfig.class, "cs/bullet_component.csv");
        for (BulletConfig bulletConfig : bulletConfigs)
            bulletConfigMap.put(bulletConfig.getTag(), bulletConfig);
        glvObjs = Helper.loadCSV(GlvObj.class, "cs//Glv.csv");
        bundleData = Helper.loadCSV(BundleData.class, "cs/BundleData.csv");
    }
}
