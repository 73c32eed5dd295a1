// Stand-in for the Spine runtime (com.esotericsoftware.spine): skeleton renderer; written from this project's callers.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.attachments.RegionAttachment;

/**
 * Draws each slot's region attachment, in slot order, at the bones' world pose (Skeleton.updateWorldTransform() must
 * have run) moved by the skeleton's position, tinted with the batch's colour.
 */
public class SkeletonRenderer {
    private static final short[] QUAD = {0, 1, 2, 2, 3, 0};
    private final float[] vertices = new float[20];

    public void draw(SpriteBatch batch, Skeleton skeleton) {
        float color = batch.getColor().toFloatBits();
        for (Slot slot : skeleton.slots) {
            Texture texture = quad(skeleton, slot, color);
            if (texture != null) batch.draw(texture, vertices, 0, 20);
        }
    }

    public void draw(PolygonSpriteBatch batch, Skeleton skeleton) {
        float color = batch.getColor().toFloatBits();
        for (Slot slot : skeleton.slots) {
            Texture texture = quad(skeleton, slot, color);
            if (texture != null) batch.draw(texture, vertices, 0, 20, QUAD, 0, 6);
        }
    }

    /**
     * Fills vertices with the slot's region (corners bottom-left, top-left, top-right,
     * bottom-right: x, y, colour, u, v) and returns its texture, or null when nothing is to draw.
     */
    private Texture quad(Skeleton skeleton, Slot slot, float color) {
        if (!(slot.attachment instanceof RegionAttachment)) return null;
        RegionAttachment attachment = (RegionAttachment) slot.attachment;
        TextureRegion region = attachment.getRegion();
        if (region == null || region.getTexture() == null) return null;
        // the part of the attachment's box the region covers (less where the packer cut blank edges)
        float left = 0, bottom = 0, right = 1, top = 1;
        if (region instanceof AtlasRegion) {
            AtlasRegion atlasRegion = (AtlasRegion) region;
            if (atlasRegion.originalWidth > 0 && atlasRegion.originalHeight > 0) {
                left = atlasRegion.offsetX / atlasRegion.originalWidth;
                bottom = atlasRegion.offsetY / atlasRegion.originalHeight;
                right = left + (float) atlasRegion.packedWidth / atlasRegion.originalWidth;
                top = bottom + (float) atlasRegion.packedHeight / atlasRegion.originalHeight;
            }
        }
        float width = attachment.width * attachment.scaleX, height = attachment.height * attachment.scaleY;
        float x1 = (left - 0.5f) * width, x2 = (right - 0.5f) * width;
        float y1 = (bottom - 0.5f) * height, y2 = (top - 0.5f) * height;
        double radians = Math.toRadians(attachment.rotation);
        float cos = (float) Math.cos(radians), sin = (float) Math.sin(radians);
        Bone bone = slot.bone;
        float u = region.getU(), v = region.getV(), u2 = region.getU2(), v2 = region.getV2();
        corner(0, skeleton, bone, attachment, cos, sin, x1, y1, color, u, v2);
        corner(5, skeleton, bone, attachment, cos, sin, x1, y2, color, u, v);
        corner(10, skeleton, bone, attachment, cos, sin, x2, y2, color, u2, v);
        corner(15, skeleton, bone, attachment, cos, sin, x2, y1, color, u2, v2);
        return region.getTexture();
    }

    private void corner(int at, Skeleton skeleton, Bone bone, RegionAttachment attachment, float cos, float sin, float cx, float cy,
            float color, float u, float v) {
        float lx = attachment.x + cx * cos - cy * sin;
        float ly = attachment.y + cx * sin + cy * cos;
        vertices[at] = lx * bone.m00 + ly * bone.m01 + bone.worldX + skeleton.x;
        vertices[at + 1] = lx * bone.m10 + ly * bone.m11 + bone.worldY + skeleton.y;
        vertices[at + 2] = color;
        vertices[at + 3] = u;
        vertices[at + 4] = v;
    }
}
