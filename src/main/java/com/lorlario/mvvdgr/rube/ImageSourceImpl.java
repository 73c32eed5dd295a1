package com.lorlario.mvvdgr.rube;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Holds TextureMapper implementations. The private constructor means it is never instantiated.
 */
final public class ImageSourceImpl {

    private ImageSourceImpl() {

    }


    /**
     * This mapper simply forwards the texture names as region names to an atlas.
     */
    static public class AtlasMap implements TextureMapper {
        TextureAtlas atlas;

        public AtlasMap(TextureAtlas atlas) {
            this.atlas = atlas;
        }

        @Override
        public TextureRegion mapR(String name) {
            // findRegion returns null when the atlas has no region with this name.
            return this.atlas.findRegion(name);
        }
    }


}
