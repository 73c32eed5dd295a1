/*
 * Static builders that turn character or spine records into actor components. Each skeleton
 * builder loads SpineData from the platform csv table by its key, gets SkeletonData for it from
 * PlatformDC, and converts it with Objects.skeletonDataToComponent. It then attaches the
 * platform's shared polygon sprite batch. buildHitBox just copies the hit rectangle from the
 * character record.
 */
package com.lorlario.mvvdgr.net;

import com.esotericsoftware.spine.SkeletonData;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.pay.HitBoxComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;

public class SpineCharacter {

    public static HitBoxComponent buildHitBox(CharacterData data) {
        HitBoxComponent component = new HitBoxComponent();
        component.set(data.hit_x, data.hit_y, data.hit_width, data.hit_height);
        return component;
    }

    public static SkeletonComponent buildSkeleton(CharacterData data) {
        SkeletonComponent skeletonComponent = Objects.skeletonDataToComponent(getSkeletonDataBySpineData(PlatformDC.get().csv().getSpineData(data.spineKey())));
        skeletonComponent.setPolygonSpriteBatch(PlatformDC.get().getPolygonSpriteBatch());
        return skeletonComponent;
    }

    public static SkeletonComponent buildSpineSkeleton(SpineData spineData) {
        // Only the key of the argument is used; the record is replaced by the csv table's entry
        // for that key.
        spineData = PlatformDC.get().csv().getSpineData(spineData.key());
        SkeletonComponent component = Objects.skeletonDataToComponent(PlatformDC.get().getSkeletonData(spineData, false));
        component.setPolygonSpriteBatch(PlatformDC.get().getPolygonSpriteBatch());
        return component;
    }

    public static SkeletonData getSkeletonDataBySpineData(SpineData spineData) {
        return PlatformDC.get().getSkeletonData(spineData, false);
    }
}
