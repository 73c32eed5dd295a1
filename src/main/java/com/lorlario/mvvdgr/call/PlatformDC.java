package com.lorlario.mvvdgr.call;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.AttachmentLoader;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.lorlario.mvvdgr.BelaStickActivity;
import com.lorlario.mvvdgr.TextureString;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.data.CSV_center;
import com.lorlario.mvvdgr.entry.AdPolicy;
import com.lorlario.mvvdgr.entry.SoundPlayer;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.ui.Bundle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data center: the platform, settings, CSV tables, sound player, shared polygon batch,
 * caches of fonts, texture strings and skeleton data, and the session counters. init runs in
 * the activity's onCreate; init2 once libGDX is up (MainGame.create).
 */
public class PlatformDC {
    private static final String PREFERENCES = "stickgame";
    private static PlatformDC instance;

    final Platform platform;
    Settings settings;
    CSV_center csv;
    SoundPlayer player;
    PolygonSpriteBatch polygonSpriteBatch;
    final AdPolicy adPolicy = new AdPolicy.AdFree();
    final Map<String, TextureString> textureStrings = new HashMap<String, TextureString>();
    /** Written by the loading thread too. */
    final Map<String, SkeletonData> skeletons = new ConcurrentHashMap<String, SkeletonData>();
    /** Attachments of skeletons read off the GL thread, each with the region it names. */
    final Map<String, Map<RegionAttachment, String>> unbound = new ConcurrentHashMap<String, Map<RegionAttachment, String>>();
    /** The atlas whose regions each kept skeleton draws. */
    final Map<String, TextureAtlas> boundTo = new HashMap<String, TextureAtlas>();
    int mainCount;
    int lastPlayedGlv;
    int lastPlayedEndlessIndex;

    PlatformDC(Platform platform) {
        this.platform = platform;
    }

    public static void init(BelaStickActivity activity) {
        instance = new PlatformDC(activity);
    }

    public static PlatformDC get() {
        return instance;
    }

    public void init2() {
        settings = new Settings().init(Gdx.app.getPreferences(PREFERENCES));
        csv = new CSV_center();
        csv.loadCSVs();
        player = new SoundPlayer(settings);
        polygonSpriteBatch = new PolygonSpriteBatch();
    }

    public CSV_center csv() {
        return csv;
    }

    public Settings getSettings() {
        return settings;
    }

    public SoundPlayer getPlayer() {
        return player;
    }

    /** A new, empty bundle. */
    public Bundle getBundle() {
        return new Bundle();
    }

    public PolygonSpriteBatch getPolygonSpriteBatch() {
        return polygonSpriteBatch;
    }

    public AdPolicy getAdPolicy() {
        return adPolicy;
    }

    /**
     * The skeleton of sd with its regions from sd's atlas, which is loaded if need be. With
     * cache it is kept for the next call, and read again once its atlas was unloaded and loaded
     * anew. A skeleton that cacheSkeletonData read gets its regions here, the first time it is
     * asked for.
     */
    public SkeletonData getSkeletonData(SpineData sd, boolean cache) {
        SkeletonData data = skeletons.get(sd.key());
        TextureAtlas atlas = Utils.load_get(sd.spineAtlas());
        if (data == null || (!unbound.containsKey(sd.key()) && boundTo.get(sd.key()) != atlas)) {
            data = new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal(sd.skeletonFile()));
            if (cache || skeletons.containsKey(sd.key())) {
                skeletons.put(sd.key(), data);
                boundTo.put(sd.key(), atlas);
            }
        } else {
            Map<RegionAttachment, String> regions = unbound.remove(sd.key());
            if (regions != null) {
                for (Map.Entry<RegionAttachment, String> r : regions.entrySet()) {
                    r.getKey().setRegion(atlas.findRegion(r.getValue()));
                }
                boundTo.put(sd.key(), atlas);
            }
        }
        return data;
    }

    /**
     * Reads and keeps the skeleton of sd, unless it is kept already. It runs on a loading
     * thread, where no atlas can be loaded, so loader makes the attachments and their regions
     * are noted for getSkeletonData.
     */
    public void cacheSkeletonData(SpineData sd, final AttachmentLoader loader) {
        if (skeletons.containsKey(sd.key())) return;
        final Map<RegionAttachment, String> regions = new LinkedHashMap<RegionAttachment, String>();
        SkeletonData data = new SkeletonJson(new AttachmentLoader() {
            @Override
            public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
                RegionAttachment attachment = loader.newRegionAttachment(skin, name, path);
                regions.put(attachment, path);
                return attachment;
            }
        }).readSkeletonData(Gdx.files.internal(sd.skeletonFile()));
        unbound.put(sd.key(), regions);
        skeletons.put(sd.key(), data);
    }

    /**
     * The loaded font, loading it if it is not loaded yet.
     */
    public BitmapFont tryGetBMF(String fnt) {
        AssetManager am = Utils.getAssetManager();
        if (!am.isLoaded(fnt)) {
            am.load(fnt, BitmapFont.class);
            am.finishLoading();
        }
        return am.get(fnt, BitmapFont.class);
    }

    /**
     * Digits drawn with the regions prefix + "0" to prefix + "9" of the loaded atlases.
     */
    public TextureString getTextureString(String prefix) {
        TextureString ts = textureStrings.get(prefix);
        if (ts == null) {
            ts = new TextureString();
            AssetManager am = Utils.getAssetManager();
            Array<String> names = am.getAssetNames();
            for (String name : names) {
                if (am.getAssetType(name) == TextureAtlas.class) {
                    ts.addDigits(am.get(name, TextureAtlas.class), prefix);
                }
            }
            textureStrings.put(prefix, ts);
        }
        return ts;
    }

    public int getMainCount() {
        return mainCount;
    }

    public void incMainCount() {
        mainCount++;
    }

    public boolean isFirstOpen() {
        return settings.tryFirstOpen(false);
    }

    public int last_played_glv() {
        return lastPlayedGlv;
    }

    public void last_played_glv(int glv) {
        lastPlayedGlv = glv;
    }

    public int last_played_endless_index() {
        return lastPlayedEndlessIndex;
    }

    public void last_played_endless_index(int index) {
        lastPlayedEndlessIndex = index;
    }
}
