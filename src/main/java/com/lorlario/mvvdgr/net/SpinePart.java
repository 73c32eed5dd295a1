/*
 * A part that holds an actor's SpineData under the fixed tag "spine-data", so other code can find
 * it by tag. getSpinePart returns null when no part has that tag or when the tagged part is not a
 * SpinePart.
 */
package com.lorlario.mvvdgr.net;

import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.PartComponent;

public class SpinePart extends PartComponent {
    SpineData spineData;

    public SpinePart(SpineData spineData){
        this.spineData=spineData;
        setTag("spine-data");
    }

    public static SpinePart getSpinePart(ComponentActor actor){
        PartComponent partComponent=actor.getPartComponentByTag("spine-data");
        if(partComponent instanceof SpinePart){
            return (SpinePart) partComponent;
        }else{
            return null;
        }
    }

    public SpineData getSpineData() {
        return spineData;
    }
}
