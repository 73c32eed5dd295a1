// Stand-in for the Spine runtime (com.esotericsoftware.spine): region attachment; written from this project's callers.
package com.esotericsoftware.spine.attachments;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A texture region placed in its bone's space: centre (x, y), rotation (degrees), scaleX/scaleY,
 * size width x height.
 */
public class RegionAttachment extends Attachment {
    public float height;
    /** in degrees */
    public float rotation;
    public float scaleX = 1, scaleY = 1;
    public float width;
    /** the centre in bone space */
    public float x, y;
    TextureRegion region;

    public RegionAttachment(String name) {
        super(name);
    }

    public RegionAttachment(String name, TextureRegion region) {
        super(name);
        this.region = region;
    }

    /** The region drawn; null until set. */
    public TextureRegion getRegion() {
        return region;
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
    }
}

