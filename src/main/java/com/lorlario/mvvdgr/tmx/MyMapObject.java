/*
 * Map object that carries a scalable anchor actor for the renderer to draw.
 */
package com.lorlario.mvvdgr.tmx;

import com.badlogic.gdx.maps.MapObject;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;

public class MyMapObject extends MapObject {
	ScalableAnchorActor actor;
}
