/*
 * Builds a header bar at y=440 in the given group. It adds a background stretched to width w
 * starting at x, an icon at x, and a texture string right-anchored 10 px before the bar's right
 * end. It returns the string actor so the caller can change its text.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.TextureString;
import com.lorlario.mvvdgr.Xpatch;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.actor.XpatchActor;

public class UiUtils {
    public static TexStringActor enemy(Group g, TextureAtlas atlas, float x, float w){
        Xpatch patch = Xpatch.create(atlas.findRegion("valueBg"),14,14);
        XpatchActor pa = new XpatchActor(patch);
        pa.setWidth(w);
        pa.setAnchorX(0);
        Helper.add(g,pa,x,440);
        Helper.add(g, UI.makeSprite(atlas,"headIcon"),x,440);

        TextureString t = new TextureString();
        // The string's glyphs are the digits from this atlas plus a slash.
        t.addDigits(atlas,"xx"); t.add('/',atlas.findRegion("slash"));
        TexStringActor n = new TexStringActor(t);
        n.setAnchorX(1);
        Helper.add(g,n,x+w-10,440);// fixed y, cx = w-10
        return n;
    }
}
