/*
 * Builds a WeaponBehavior from a Spine slot's region attachment, copying the attachment's texture
 * region, combined scale, rotation and world position onto the weapon's actor. The public static
 * vector v holds the position during each call, so calls must not overlap across threads.
 */
package com.lorlario.mvvdgr.net.kongfu;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.Bone;

public class Utils {
    public static final Vector2 v = new Vector2();
    public static WeaponBehavior createWeapon(Slot slot){
        // Uses a character scale of 1.
        return createWeapon(slot,1);
    }
    /**
     * Returns null when the slot or its attachment is missing. Any attachment that is not a
     * RegionAttachment throws ClassCastException.
     */
    public static WeaponBehavior createWeapon(Slot slot, float character_scale){
        if (slot == null)return null;
        Attachment attachment = slot.attachment;
        if(attachment==null)return null;
        RegionAttachment region = (RegionAttachment)attachment;
        Bone bone = slot.bone;
        Skeleton skeleton = bone.skeleton;
        Bone root = skeleton.getRootBone();
        // Overwrites the root bone scale and recomputes world transforms; this change stays on the
        // skeleton after the method returns.
        root.scaleX=character_scale;
        root.scaleY=character_scale;
        skeleton.updateWorldTransform();

        WeaponBehavior weapon = new WeaponBehavior(skeleton.skin.name);
        weapon.setRegion(region.getRegion());
        // Combines the attachment's local scale with the bone's world scale; for example, a region
        // scaleX of 2 on a bone with world scale 0.5 gives 1.
        float sx = region.scaleX*bone.worldScaleX;
        float sy = region.scaleY*bone.worldScaleY;
        float rotation = region.rotation+bone.worldRotation;

        // When flipX is set, the computed rotation is replaced by -180 and the weapon is flipped in
        // Y.
        if(skeleton.flipX)
            rotation = -180;

        Actor actor = weapon.getActor();
        actor.setScale(sx,sy);
        actor.setRotation(rotation);
        weapon.setRotateSpeed(200);

        // Uses the same placement as PlayerBody.check: the offset is scaled and rotated in bone
        // space, converted to world space, then shifted by the skeleton position.
        v.set(region.x,region.y).scl(region.scaleX,region.scaleY).rotate(region.rotation);
        bone.localToWorld(v);
        v.add(skeleton.x,skeleton.y);
        actor.setPosition(v.x,v.y);
        if(skeleton.flipX){
            weapon.setFlipY(true);
        }
        return weapon;
    }
}
