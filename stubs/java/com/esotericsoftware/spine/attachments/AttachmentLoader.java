// Stand-in for the Spine runtime (com.esotericsoftware.spine): attachment loader; written from this project's callers.
package com.esotericsoftware.spine.attachments;

import com.esotericsoftware.spine.Skin;

/**
 * Makes the region attachments a skeleton file names. SkeletonJson calls newRegionAttachment(..)
 * once per region attachment of every skin, then fills in the attachment's offset, rotation, scale
 * and size from the file (size from the region when the file gives none). Returning null leaves
 * the attachment out of the skin.
 */
public interface AttachmentLoader {
    /**
     * @param skin the skin being read
     * @param name the attachment's key in the skin
     * @param path the region name to look up (the file's "name", else the key)
     */
    RegionAttachment newRegionAttachment(Skin skin, String name, String path);
}
