/*
 * Read-only view of what ImageDrawer needs to place, texture and fade one image.
 */
package com.lorlario.mvvdgr.rube;

public interface ImageInterface {
    boolean getFlipX();
    float getOpacity() ;
    int getBodyIndex() ;
    float[] getCornerX();
    float[] getCornerY();
    String getFilename();
}
