/*
 * Animated map tile that passes its frame interval and frames straight to AnimatedTiledMapTile and
 * adds no behaviour of its own.
 */
package com.lorlario.mvvdgr.tmx;

import com.badlogic.gdx.maps.tiled.tiles.AnimatedTiledMapTile;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.utils.Array;

/**
 * The animated tile; its static updateAnimationBaseTime is AnimatedTiledMapTile's.
 */
public class MyAnimatedTiledMapTile extends AnimatedTiledMapTile {
	public MyAnimatedTiledMapTile(float interval, Array<StaticTiledMapTile> frames) {
		super(interval, frames);
	}
}
