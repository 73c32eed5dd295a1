/*
 * Tests a skeleton's named slots against a target rectangle and reports which one is hit. The
 * constructor resolves each name to a slot once. prepareCheck copies the actor's scale onto the
 * root bone and refreshes world transforms, and check then builds a box per slot from those world
 * values. So prepareCheck must run again whenever the actor's scale or the pose changes. The names
 * and slots arrays stay index-aligned, so a hit index maps straight back to its name.
 */
package com.lorlario.mvvdgr.net.kongfu;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.Bone;
import com.lorlario.mvvdgr.pay.ComponentActor;

public class PlayerBody {
        Skeleton skeleton;
        Slot[]slots;
        String[]names;
        /**
         * These scratch objects are reused by every check call instead of allocating, so a single
         * PlayerBody should not be checked from two threads at once.
         */
        final Rectangle box = new Rectangle();
        final Vector2 point = new Vector2();
        /**
         * The constructor does not set this field, so it has to be assigned before prepareCheck is
         * called.
         */
        ComponentActor actor;
        public void prepareCheck(){
                Bone root = skeleton.getRootBone();
                root.scaleX=actor.getScaleX();
                root.scaleY=actor.getScaleY();
                // Without this step the bone world values read in check would still reflect the
                // previous scale.
                skeleton.updateWorldTransform();
        }
        //returns the name of the first slot whose attachment box intersects the target, or null
        public String check(Rectangle target,float margin){
                int i=0,len=slots.length;
                for(Slot slot;i<len;i++){
                        slot = slots[i];
                        final Bone bone = slot.bone;
                        final Attachment attachment = slot.attachment;
                        float drot = bone.worldRotation;
                        final float sx = bone.worldScaleX;
                        final float sy = bone.worldScaleY;
                        // The box centre is the attachment offset, scaled and rotated in bone
                        // space, then moved into world space and shifted by the skeleton position.
                        // Its size is the attachment size times both the attachment scale and the
                        // bone world scale.
                        if(attachment instanceof RegionAttachment){
                                RegionAttachment region = (RegionAttachment)attachment;
                                point.set(region.x,region.y).scl(region.scaleX,region.scaleY)
                                        .rotate(region.rotation);
                                bone.localToWorld(point);
                                point.add(skeleton.x,skeleton.y);
                                box.width = region.width*region.scaleX*sx;
                                box.height = region.height*region.scaleY*sy;
                        }else if(attachment instanceof MeshAttachment){
                                MeshAttachment region = (MeshAttachment)attachment;
                                point.set(0,0);
                                bone.localToWorld(point);
                                point.add(skeleton.x,skeleton.y);
                                box.width = region.width*sx;
                                box.height = region.height*sy;
                        }else continue;
                        // Turns the centre into a corner. For example, a width of 40 with scaleX 1
                        // and bone scale 0.5 gives a 20-wide box, so a centre at x 100 puts box.x
                        // at 90. The box itself stays axis-aligned, and the bone rotation is
                        // passed to isIntersect separately.
                        box.x = point.x-box.width/2;
                        box.y = point.y-box.height/2;
                        if(com.lorlario.mvvdgr.Utils.isIntersect(target,.5f,.5f,margin,box,0.5f,0.5f,drot))
                                return names[i];
                }
                return null;
        }

        /**
         * Spine's findSlot returns null for a name the skeleton lacks, and check reads slot.bone
         * on every entry, so each name must exist in the skeleton. The weaponName array is kept by
         * reference, not copied.
         */
        public PlayerBody(Skeleton skeleton, String[] weaponName) {
                this.skeleton = skeleton;
                names = weaponName;
                slots = new Slot[weaponName.length];
                for(int i=0,len=weaponName.length;i<len;i++){
                        slots[i]=skeleton.findSlot(weaponName[i]);
                }
        }
}
