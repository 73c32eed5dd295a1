package com.lorlario.mvvdgr.net;

import com.lorlario.mvvdgr.lcsv.Column;

import java.util.HashMap;
import java.util.Map;

/**
 * One spine row holds a key, the skeleton file, the atlas file, a skin and ':'-separated
 * "logical=real" animation names.
 */
public class SpineData{
    @Column(name = "A") String key;
    @Column(name = "B") String skeleton;
    @Column(name = "C") String atlas;
    @Column(name = "D") String skin;
    @Column(name = "E") String animations;

    Map<String, String> anim_map = new HashMap<>();

    public void init(){
        anim_map.clear();
        if(animations == null || animations.length() == 0) return;
        for(String str : animations.split(":")){
            str = str.trim();
            int index = str.indexOf('=');
            if(index < 0){
                throw new IllegalArgumentException("illegal spine data = " + str);
            }
            anim_map.put(str.substring(0, index), str.substring(index + 1));
        }
    }

    public String key(){return key;}

    /**
     * The skeleton json file, e.g. "spine/EEMain.json".
     */
    public String skeletonFile(){return skeleton;}

    /**
     * The atlas file of the skeleton's regions, e.g. "bomb.atlas".
     */
    public String spineAtlas(){return atlas;}

    public String skinName(){return skin;}

    /**
     * A logical animation name without an entry is the real name.
     */
    public String s(String logical){
        var v = anim_map.get(logical);
        return v == null ? logical : v;
    }

    public String findAnimation(String logical){return s(logical);}

    public String getAnimationName(String logical){return s(logical);}

    public String mapAnimation(String logical){return s(logical);}

    public String getString(String logical){return s(logical);}
}
