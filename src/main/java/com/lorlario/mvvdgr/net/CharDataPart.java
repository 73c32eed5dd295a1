/*
 * Wraps a CharacterData as a part tagged with CharacterData.TAG, so a character's data can be
 * found by that tag.
 */
package com.lorlario.mvvdgr.net;

import com.lorlario.mvvdgr.pay.PartComponent;

public class CharDataPart extends PartComponent {
    public final static String TAG = CharacterData.TAG;

    private CharacterData characterData;

    public CharDataPart(CharacterData data) {
        characterData = data;
        this.setTag(TAG);
    }

    public CharacterData getCharacterData(){
        return characterData;
    }

}
