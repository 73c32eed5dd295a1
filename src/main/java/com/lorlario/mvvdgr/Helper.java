/*
 * Static helpers for a scene2d game. They send values to the current StickScreen's message hub
 * when a screen exists, and scale actors together with their hit boxes from character data. Other
 * helpers count star thresholds, load CSV rows into objects, and lay out actors in rows and
 * columns. Some build HUD value widgets, each a background, an icon and a digit string. The spine
 * helpers build skeleton components through PlatformDC. Messages reuse each screen's shared
 * message object, so a helper fills only the one field it needs before sending.
 */
package com.lorlario.mvvdgr;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.actor.XpatchActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.lcsv.BaseCSVParser;
import com.lorlario.mvvdgr.lcsv.ObjectCSVParser;
import com.lorlario.mvvdgr.net.BulletBox;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.net.CharacterData;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.Health;
import com.lorlario.mvvdgr.net.MessageChannels;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.net.ui.UI;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.HitBoxComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class Helper {

    /**
     * Does nothing when no StickScreen is available. Only the float field of the shared message is
     * written, so its other fields keep whatever an earlier sender left there.
     */
    public static void trySendF(float v, int type) {
        StickScreen scene = StickScreen.tryGet();
        if (scene == null) return;
        MessageChannels.Message m = scene.getShareMessage();
        m.f = v;
        scene.getHub().sendMessage(m, type);
    }

    public static void trySendHpUpdate(Health health) {
        // The cast makes this a float division, so 30 of 120 gives 0.25 rather than the integer 0.
        // A max of 0 makes the result Infinity or NaN.
        Helper.trySendF((float) health.getHp() / health.getMax(), 2);
    }

    public static TextureRegion getDebugMask() {
        TextureAtlas atlas = Utils.getTextureAtlas("sceneui.atlas");
        TextureAtlas.AtlasRegion region = atlas.findRegion("maskPlane");
        // Builds a 1x1 region at offset (1,1) inside the maskPlane region of the sceneui atlas.
        return new TextureRegion(region, 1, 1, 1, 1);
    }

    public static void setCharacterScales(CharacterBehavior characterBehavior, DataSource dataSource) {
        ComponentActor actor = characterBehavior.getActor();
        // The "scale" value is a percentage that defaults to 100. A value of 150 gives 1.5.
        float scale = dataSource.getInt("scale", 100) / 100f;
        actor.setScale(scale);
        CharacterData cd = characterBehavior.getCharacterData();
        // If the actor has no HIT component, one is taken from Objects.getComponent and attached,
        // so the fields below always have a target.
        HitBoxComponent hit = (HitBoxComponent) actor.getComponent(Subsystem.HIT);
        if (hit == null) {
            hit = Objects.getComponent(HitBoxComponent.class);
            actor.addComponent(hit);
        }
        // Hit box offsets and sizes come from the unscaled character data times the same factor as
        // the actor. With hit_width 40 and scale 1.5, the width becomes 60.
        hit.offX = cd.hit_x * scale;
        hit.offY = cd.hit_y * scale;
        hit.width = cd.hit_width * scale;
        hit.height = cd.hit_height * scale;
    }

    /**
     * Same hit box update as setCharacterScales, but the caller supplies the scale directly
     * instead of reading a percentage.
     */
    public static void setSpineActorScale(ComponentActor actor, CharacterData cd, float scale) {
        actor.setScale(scale);
        HitBoxComponent hit = (HitBoxComponent) actor.getComponent(Subsystem.HIT);
        if (hit == null) {
            hit = Objects.getComponent(HitBoxComponent.class);
            actor.addComponent(hit);
        }
        hit.offX = cd.hit_x * scale;
        hit.offY = cd.hit_y * scale;
        hit.width = cd.hit_width * scale;
        hit.height = cd.hit_height * scale;
    }

    /**
     * The actor and the bullet behaviour get the same factor, so the drawn size and the bullet box
     * stay in step.
     */
    public static void setBulletScale(ComponentActor actor, BulletBox behavior, float scaleF) {
        actor.setScale(scaleF);
        behavior.setScale(scaleF);
    }


    public static String formatNumberThousandSeparator(long number) {
        // Locale.US fixes the separator to a comma whatever the device locale, so 1234567 becomes
        // "1,234,567".
        return String.format(Locale.US, "%,d", number);
    }

    /**
     * 获取星星数的
     */
    public static int getStars(int[] values, int cur) {
        // Counts the leading thresholds that are at most cur and stops at the first larger one,
        // which assumes ascending order. With values {10,20,30} and cur 25, the result is 2. An
        // empty array gives 0.
        int v = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] <= cur) {
                v++;
            } else {
                break;
            }
        }
        return v;
    }

    /**
     * Float variant. A threshold equal to cur still counts, because only a strictly greater value
     * stops the loop.
     */
    public static int getStars(float[] values, float cur) {
        int v = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] > cur) {
                break;
            }
            v++;
        }
        return v;
    }

    /**
     * star_up is the count the caller last saw. UPDATE_BAR_STAR_i is sent only when the new count
     * differs and a screen exists, and the new count is returned so the caller can store it for
     * the next call.
     */
    public static int updateStars(int[] values, int cur, int star_up) {
        int v = getStars(values, cur);
        if (v != star_up) {
            StickScreen ss = StickScreen.tryGet();
            if (ss != null) {
                MessageChannels.Message m = ss.getShareMessage();
                m.i = v;
                ss.getHub().sendMessage(m, MessageChannels.UPDATE_BAR_STAR_i);
            }
        }
        return v;
    }

    /**
     * Float variant with the same change-only messaging.
     */
    public static int updateStars(float[] values, float cur, int star_up) {
        int v = getStars(values, cur);
        if (v != star_up) {
            StickScreen ss = StickScreen.tryGet();
            if (ss != null) {
                MessageChannels.Message m = ss.getShareMessage();
                m.i = v;
                ss.getHub().sendMessage(m, MessageChannels.UPDATE_BAR_STAR_i);
            }
        }
        return v;
    }

    /**
     * Reads an internal file and parses it into instances of clazz. Any failure is printed and
     * rethrown as a RuntimeException, so a failed load never returns normally.
     */
    public static <T> List<T> loadCSV(Class<T> clazz, String path) {
        InputStream in = null;
        List<T> list = null;
        BaseCSVParser<T> parser = new ObjectCSVParser(clazz);
        try {
            in = Gdx.files.internal(path).read();
            list = parser.parse(in);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // The stream is closed on both success and failure. A failed close is only logged, so
            // it cannot hide the parse result or the original exception.
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                    Gdx.app.log("StickBoy", "in.close() failed", e);
                }
            }
        }
        return list;
    }

    public static final int factor_size = 10000;

    public static void add(Group parent, Actor actor, float x, float y) {
        // The position is set before the actor joins the parent.
        actor.setPosition(x, y);
        parent.addActor(actor);
    }

    /**
     * A null entry places nothing but still advances x, leaving a gap. With x 0 and offX 50, the
     * actors (a, null, b) put a at 0 and b at 100.
     */
    public static void addRow(Group group, float x, float offX, float y, Actor... actors) {
        for (Actor a : actors) {
            if (a != null) {
                a.setPosition(x, y);
                group.addActor(a);
            }
            x += offX;
        }
    }

    public static void addRowCenter(Group group, float x, float offset, float y, Actor... actors) {
        int length = actors.length;
        if (length > 0) {
            // Shifts the start back by half the total span. Three actors with offset 50 around x
            // 200 start at 150 and land at 150, 200 and 250. An empty array adds nothing.
            x -= offset * (length - 1) / 2f;
            addRow(group, x, offset, y, actors);
        }
    }

    /**
     * Column version of addRow: y advances by offY per entry, and nulls leave a gap.
     */
    public static void addCol(Group group, float x, float y, float offY, Actor... actors) {
        for (Actor a : actors) {
            if (a != null) {
                a.setPosition(x, y);
                group.addActor(a);
            }
            y += offY;
        }
    }

    public static void addColCenter(Group group, float x, float y, float offset, Actor... actors) {
        int length = actors.length;
        if (length > 0) {
            // Same centring as addRowCenter, applied along y.
            y -= offset * (length - 1) / 2f;
            addCol(group, x, y, offset, actors);
        }
    }

    /**
     * Prints every asset name known to the asset manager and whether it is loaded. Names ending in
     * .ogg are skipped.
     */
    public static void debugResource() {
        AssetManager am = Utils.getAssetManager();
        Array<String> list = am.getAssetNames();
        System.out.println("debug resource:");
        for (String v : list) {
            if (!v.endsWith(".ogg")) {
                System.out.printf("\tname = '%s' isLoaded = %b\n", v, am.isLoaded(v));
            }
        }
        System.out.println("############ end");
    }

    public static TexStringActor addCoinValue(Group parent, TextureAtlas atlas, float x, float y) {
        // Full-size coin widget. addCoinValueSmall uses 0.76 instead.
        return addCoinValue(parent, atlas, x, y, 1f);
    }

    /**
     * The background is anchored at x 0 and starts at x, with the head icon on the same point. The
     * text sits at (width - 16) * scale + x. With width 200, scale 0.5 and x 10, that is 102. The
     * returned actor gets its value from the caller.
     */
    public static TexStringActor addEnemyValue(Group parent, TextureAtlas atlas, float x, float y, float width, float scale) {
        XpatchActor actor = new XpatchActor(Xpatch.create(atlas.findRegion("coinValueBg"), 17, 17));
        actor.setWidth(width);
        actor.setAnchorX(0f);
        Helper.add(parent, actor, x, y);
        Helper.add(parent, UI.makeSprite(atlas, "headIcon"), x, y);

        TextureString ts = new TextureString();
        // Glyphs are the "coin" digits plus a comma and a slash, which is what lets callers show
        // separators and "a/b" values.
        ts.addDigits(atlas, "coin");
        ts.add(',', atlas.findRegion("coinComma"));
        ts.add('/', atlas.findRegion("coinSlash"));
        TexStringActor tsActor = new TexStringActor(ts);
        // Offsets are multiplied by scale here, while the actors' own scale is set afterwards, so
        // positions and drawn sizes both follow the same factor.
        Helper.add(parent, tsActor, (width + (-16f)) * scale + x, -2 * scale + y);
        tsActor.setAnchorX(1f);
        actor.setScale(scale);
        tsActor.setScale(scale);
        return tsActor;
    }

    public static TexStringActor addSubScores(Group parent, TextureAtlas atlas, float x, float y, float width, float scale, int max) {
        XpatchActor actor = new XpatchActor(Xpatch.create(atlas.findRegion("coinValueBg"), 17, 17));
        actor.setWidth(width);
        actor.setAnchorX(0f);
        Helper.add(parent, actor, x, y);
        Helper.add(parent, UI.makeSprite(atlas, "headIcon"), x, y);
        TextureString ts = new TextureString();
        ts.addDigits(atlas, "coin");
        ts.add(',', atlas.findRegion("coinComma"));
        ts.add('/', atlas.findRegion("coinSlash"));
        TexStringActor tsActor = new TexStringActor(ts);
        // The total "/max" is fixed at creation. Its width is measured after setString so the
        // second actor can be placed against it.
        tsActor.setString("/" + max);
        Helper.add(parent, tsActor, (width + (-16f)) * scale + x, -2 * scale + y);
        tsActor.setAnchorX(1f);
        actor.setScale(scale);
        tsActor.setScale(scale);

        // A second actor shares the same TextureString glyphs. It is placed one scaled width to
        // the left of the total and returned for the caller to update.
        TexStringActor up = new TexStringActor(ts);
        up.setScale(scale);
        Helper.add(parent, up, tsActor.getX() - tsActor.getScaleX() * tsActor.getWidth(), tsActor.getY());
        up.setAnchorX(1f);
        return up;
    }

    public static TexStringActor addIconValue(Group parent, TextureAtlas atlas, String name, float x, float y, float scale) {
        XpatchActor actor = new XpatchActor(Xpatch.create(atlas.findRegion("coinValueBg"), 17, 17));
        // Fixed width of 170. The background is anchored at x 1, so it extends left from x, and
        // the icon is offset -163 * scale.
        actor.setWidth(170f);
        actor.setAnchorX(1f);
        Helper.add(parent, actor, x, y);
        Actor icon = UI.makeSprite(atlas, name);
        Helper.add(parent, icon, -163f * scale + x, 4 + y);

        TextureString ts = new TextureString();
        ts.addDigits(atlas, "coin");
        ts.add(',', atlas.findRegion("coinComma"));
        ts.add('/', atlas.findRegion("coinSlash"));
        TexStringActor tsActor = new TexStringActor(ts);
        Helper.add(parent, tsActor, -16f * scale + x, -2 * scale + y);
        // Anchored at (1, 0.5), unlike the wide widgets, which set only anchor x.
        tsActor.setAnchor(1f, 0.5f);

        actor.setScale(scale);
        tsActor.setScale(scale);
        icon.setScale(scale);
        return tsActor;
    }

    public static TexStringActor addCoinValueSmall(Group parent, TextureAtlas atlas, float x, float y) {
        return addCoinValue(parent, atlas, x, y, 0.76f);
    }

    /**
     * Same layout as addEnemyValue, but the caller names the icon region.
     */
    public static TexStringActor addInfo(Group parent, TextureAtlas atlas, String icon,float x, float y, float width, float scale) {
        XpatchActor actor = new XpatchActor(Xpatch.create(atlas.findRegion("coinValueBg"), 17, 17));
        actor.setWidth(width);
        actor.setAnchorX(0f);
        Helper.add(parent, actor, x, y);
        Helper.add(parent, UI.makeSprite(atlas, icon), x, y);

        TextureString ts = new TextureString();
        ts.addDigits(atlas, "coin");
        ts.add(',', atlas.findRegion("coinComma"));
        ts.add('/', atlas.findRegion("coinSlash"));
        TexStringActor tsActor = new TexStringActor(ts);
        Helper.add(parent, tsActor, (width + (-16f)) * scale + x, -2 * scale + y);
        tsActor.setAnchorX(1f);
        actor.setScale(scale);
        tsActor.setScale(scale);
        return tsActor;
    }

    public static TexStringActor addCoinValue(Group parent, TextureAtlas atlas, float x, float y, float scale) {
        XpatchActor actor = new XpatchActor(Xpatch.create(atlas.findRegion("coinValueBg"), 17, 17));
        // Fixed width of 189, anchored at x 1. The coin icon sits 188 scaled units to the left of
        // x.
        actor.setWidth(189f);
        actor.setAnchorX(1f);
        Helper.add(parent, actor, x, y);
        Actor icon = UI.makeSprite(atlas, "coinIcon");
        Helper.add(parent, icon, -188f * scale + x, y);

        TextureString ts = new TextureString();
        ts.addDigits(atlas, "coin");
        ts.add(',', atlas.findRegion("coinComma"));
        ts.add('/', atlas.findRegion("coinSlash"));
        TexStringActor tsActor = new TexStringActor(ts);
        Helper.add(parent, tsActor, -16f * scale + x, -2 * scale + y);
        tsActor.setAnchor(1f, 0.5f);

        actor.setScale(scale);
        tsActor.setScale(scale);
        icon.setScale(scale);
        return tsActor;
    }

    /**
     * 在指定位置播放一次spine动画，播完后移除
     */
    public static ComponentActor playAnimation(String name, float x, float y) {
        PlatformDC dc = PlatformDC.get();
        SpineData sd = dc.csv().getSpineData(name);
        // Fetches the spine atlas through Utils before skeleton data is built with false as the
        // flag, and discards the returned atlas.
        Utils.getTextureAtlas(sd.spineAtlas());
        SkeletonData skeletonData = dc.getSkeletonData(sd, false);
        SkeletonComponent component = Objects.skeletonDataToComponent(skeletonData);
        component.setPolygonSpriteBatch(PlatformDC.get().getPolygonSpriteBatch());
        ComponentActor ca = Objects.getCA();
        ca.setPosition(x, y);
        ca.addComponent(component);
        String animation = sd.s("animation");
        // Resets to the setup pose, then plays the named animation once on track 0.
        component.getSkeleton().setToSetupPose();
        component.getAnimationState().setAnimation(0, sd.s("animation"), false);
        // The removal is scheduled after the animation's own duration, so the actor detaches
        // itself. Scene2d runs actions only while the actor is acted on, so the caller must add it
        // to a stage group.
        ca.addAction(Actions.delay(skeletonData.findAnimation(animation).duration, Actions.removeActor()));
        return ca;
    }

    public static void play(int id) {
        // Hands the id to the player supplied by PlatformDC.
        PlatformDC.get().getPlayer().play(id);
    }

    public static SkeletonComponent buildSkeletonComponent(String name) {
        // Looks up SpineData by name from the CSV data and delegates to the SpineData overload.
        SpineData sd = PlatformDC.get().csv().getSpineData(name);
        return buildSkeletonComponent(sd);
    }

    public static SkeletonComponent buildSkeletonComponent(SpineData sd) {
        boolean auto_atlas = false;
        SkeletonData skeletonData = PlatformDC.get().getSkeletonData(sd, auto_atlas);
        SkeletonComponent component = Objects.skeletonDataToComponent(skeletonData);
        // The component draws with the polygon sprite batch supplied by PlatformDC.
        component.setPolygonSpriteBatch(PlatformDC.get().getPolygonSpriteBatch());
        return component;
    }
}
