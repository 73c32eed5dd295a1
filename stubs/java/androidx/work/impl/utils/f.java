// Stand-in for AndroidX (androidx.work.impl.utils.f, a shrunk name serving three uses): the Spine attachment loader that gives every region attachment its one region, the billing product-query builder, and a value holder.
package androidx.work.impl.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.attachments.AttachmentLoader;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.esotericsoftware.spine.Skin;

public final class f implements AttachmentLoader {
    public Object a_2;
    public final TextureRegion b;

    public f(androidx.activity.f unused) {
        this.b = null;
    }

    public f(TextureRegion region) {
        this.b = region;
    }

    @Override
    public final RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
        return new RegionAttachment(name, this.b);
    }
}
