/*
 * Describes one image attached to a body by index: texture file, opacity, placement, corner
 * offsets for drawing and a horizontal flip. It serves both Drawer and ImageDrawer through their
 * interfaces. cacheFileName derives the bare texture name from the file path.
 */
package com.lorlario.mvvdgr.rube;

import com.badlogic.gdx.math.Vector2;

public class ImageData implements Drawer.ImageVertex, ImageInterface {
    String name;
    String file;
    String filename;
    float opacity;
    int bodyIndex;
    float centerX;
    float centerY;
    float angle;
    float scale;
    float[] cornerX;
    float[] cornerY;

    @Override
    public boolean getFlipX() {
        return flipX;
    }

    boolean flipX;


    /**
     * getFilename and name() only read the value cached here.
     */
    public void cacheFileName() {
        this.filename = getFileName(file);
    }

    // name without path and ext.
    public static String getFileName(String file) {
        // Takes the text after the last '/' up to the last '.': "dir/test.png" gives "test" and
        // "img" gives "img". "a.b/c" gives "c" because a dot before the slash is ignored.
        if (file == null) return null;
        int v = file.lastIndexOf('/');
        int vv = file.lastIndexOf('.');
        v = v<0? 0: v+1;
        vv = vv<v? file.length(): vv;
        return file.substring(v, vv);
    }

    public float getAngle() {
        return angle;
    }

    public int getBodyIndex() {
        return bodyIndex;
    }

    public Vector2 getCenter(Vector2 dst) {
        return dst.set(centerX, centerY);
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float[] getCornerX() {
        return cornerX;
    }

    public float[] getCornerY() {
        return cornerY;
    }

    public String getFile() {
        return file;
    }

    // usually texture filename without ext e.g.  "test.png" => "test"
    public String getFilename() {
        return filename;
    }

    public String getName() {
        return name;
    }

    public float getOpacity() {
        return opacity;
    }


    public float getScale() {
        return scale;
    }

    @Override
    public String name() {
        return getFilename();
    }

    public static void main(String[] args) {
        // Checks that each byte value from 0 to 255 survives division by 255, multiplication back
        // and rounding, and prints any value that does not.
        for(int i=0; i<256; i++){
            float c = i;
            if (i!= Math.round(c/255f*255f)){
                System.out.println("not equal when i="+i);
            }
        }
    }
}
