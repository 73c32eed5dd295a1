/*
 * Row of a CSV-bound bullet table (columns A to G) that builds render components for a bullet and
 * for its effect. buildComponent picks an atlas image or a Spine skeleton from the given type and
 * returns null for any other type, including null.
 */
package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.lcsv.Column;
import com.lorlario.mvvdgr.pay.Image;
import com.lorlario.mvvdgr.pay.RenderComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;

public class BulletConfig {
    @Column(name = "A") String tag;
    @Column(name = "B") String resource_name;  // bullet
    @Column(name = "C") String effect_name;  // effect
    @Column(name = "D") BulletType resource_type;
    @Column(name = "E") BulletType effect_type;
    @Column(name = "F") int width;
    @Column(name = "G") int height;

    public String getResourceName() {return resource_name;}
    public String getEffectName() {return effect_name;}
    public BulletType getResource_type(){return resource_type;}
    public BulletType getEffect_type(){return effect_type;}
    public int getWidth(){return width;}
    public int getHeight(){return height;}
    public String getTag(){return tag;}

    public RenderComponent buildComponent(String name, BulletType type){
        if(type == BulletType.Image) return this.buildImage(name);
        if(type == BulletType.Spine) return this.buildSkeleton(name);
        return null;
    }

    public Image buildImage(String name) {
        if(name == null) return null;
        // Names take the form atlas:region, so "bullets:fire" loads atlas "bullets" and region
        // "fire". A name without a colon throws ArrayIndexOutOfBoundsException at parts[1].
        String[] parts = name.split(":");
        TextureAtlas textureAtlas = Utils.load_get(parts[0]);
        TextureAtlas.AtlasRegion region = textureAtlas.findRegion(parts[1]);
        Image image = new Image();
        image.setRegion(region);
        return image;
    }

    public SkeletonComponent buildSkeleton(String name) {
        if(name == null) return null;
        // Only the text before the first colon is used, as the Spine data key; anything after it
        // is ignored.
        String[] parts = name.split(":");
        PlatformDC ctx = PlatformDC.get();

        SkeletonComponent skeletonComponent = Objects.skeletonDataToComponent(
                ctx.getSkeletonData(ctx.csv().getSpineData(parts[0]), false));
        // The skeleton component draws with the platform's shared polygon sprite batch.
        skeletonComponent.setPolygonSpriteBatch(PlatformDC.get().getPolygonSpriteBatch());
        return skeletonComponent;
    }

    public enum BulletType{
        Image, Spine
    }
}
