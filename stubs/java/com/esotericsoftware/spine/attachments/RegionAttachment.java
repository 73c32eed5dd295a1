// Stand-in for the Spine runtime (com.esotericsoftware.spine): region attachment; written from this project's callers.
package com.esotericsoftware.spine.attachments;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A texture region placed in its bone's space: centre (l, m), rotation g (degrees), scale h/i,
 * size k x c.
 */
public class RegionAttachment extends Attachment {
    /** height */
    public float c;
    /** rotation in degrees */
    public float g;
    /** scaleX, scaleY */
    public float h = 1, i = 1;
    /** width */
    public float k;
    /** x, y of the centre in bone space */
    public float l, m;
    TextureRegion region;

    public RegionAttachment(String name) {
        super(name);
    }

    public RegionAttachment(String name, TextureRegion region) {
        super(name);
        this.region = region;
    }

    /** The region drawn; null until set. */
    public TextureRegion a() {
        return region;
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
    }
}

