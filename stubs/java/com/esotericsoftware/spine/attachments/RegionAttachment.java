// Stand-in for the Spine runtime (com.esotericsoftware.spine): region attachment under its kept name; written from this project's callers.
package com.esotericsoftware.spine.attachments;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** The kept name of the region attachment; every member is on e. */
public class RegionAttachment extends e {
    public RegionAttachment(String name) {
        super(name);
    }

    public RegionAttachment(String name, TextureRegion region) {
        super(name, region);
    }
}
