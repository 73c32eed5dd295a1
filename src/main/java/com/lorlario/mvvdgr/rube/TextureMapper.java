package com.lorlario.mvvdgr.rube;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/*
 Maps a texture name to a TextureRegion.
*/
public interface TextureMapper {
    /**
     * AtlasMap returns null when no region matches the name.
     */
    public TextureRegion mapR(String name);
}
