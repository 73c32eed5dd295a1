/*
 * Maps characters to atlas regions so strings can be checked and measured glyph by glyph. Regions
 * are added one at a time or looked up by name as a prefix plus the character. Each added region
 * raises the tracked height to the tallest region and updates a running average width, which
 * serves as the width of a space.
 */
package com.lorlario.mvvdgr;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Utility class which is used to provide a quick and easy way to
 * build a quick caching structure that can be used for textured strings
 */
public class TextureString {

    public float spaceWidth = 0;
    private Map<Character, TextureRegion> map = new HashMap<Character, TextureRegion>();
    /**
     * Stays -1 until the first region is added; after that it holds the largest region height
     * seen.
     */
    private int h = -1;


    public TextureString() {
    }

    public TextureString add(TextureAtlas ts, String prefix, char... chars) {
        TextureAtlas.AtlasRegion tex;
        for (char c : chars) {
            // The region name is the prefix followed by the character, e.g. prefix "font_" and 'A'
            // give "font_A"; names not in the atlas are skipped.
            tex = ts.findRegion(prefix + c);
            if (tex != null) {
                add(c, tex);
            }
        }
        return this;
    }

    public boolean isValid(String string) {
        Set<Character> cs = map.keySet();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            // Spaces pass without a region because they are measured with spaceWidth.
            if (c != ' ' && !cs.contains(c)) return false;
        }

        return true;
    }

    public boolean add(char c, TextureRegion t) {
        // With assertions enabled, each region must match the height of the regions already added.
        assert (h == -1 || h == t.getRegionHeight());
        if (t == null) return false;

        h = Math.max(h, t.getRegionHeight());
        // running average of the glyph widths
        spaceWidth = (spaceWidth * map.size() + t.getRegionWidth()) / (map.size() + 1);
        map.put(c, t);
        return true;
    }

    public boolean isValid(char[] chars) {
        Set<Character> cs = map.keySet();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c != ' ' && !cs.contains(c)) return false;
        }
        return true;
    }

    public TextureString addDigits(TextureAtlas ts, String prefix) {
        TextureAtlas.AtlasRegion tex;
        for (int i = 0; i <= 9; i++) {
            // Builds '0' to '9' by adding i to the code of '0'.
            char c = (char) (i + '0');
            tex = ts.findRegion(prefix + c);
            if (tex != null) {
                add(c, tex);
            }
        }
        return this;
    }

    public int getHeight() {
        return h;
    }

    public float getSpaceWidth() {
        return spaceWidth;
    }

    public TextureRegion getTex(char c) {
        return map.get(c);
    }

    public int getWidth(CharSequence cs) {
        int w = 0;
        for (int i = 0; i < cs.length(); i++) {
            char c = cs.charAt(i);
            if (c == ' ') {
                // w is an int, so each addition truncates: with spaceWidth 12.7, one space gives
                // 12 and two give 24.
                w += spaceWidth;
            } else {
                TextureRegion t = map.get(c);
                // Characters without a region add no width.
                if (t != null) {
                    w += t.getRegionWidth();
                }
            }
        }
        return w;
    }

    public boolean isValidChar(char c) {
        return c == ' ' || map.keySet().contains(c);
    }

}
