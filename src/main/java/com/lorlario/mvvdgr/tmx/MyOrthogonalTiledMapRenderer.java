/*
 * Orthogonal tiled map renderer that calls MyAnimatedTiledMapTile.updateAnimationBaseTime before
 * each render pass, then delegates to the base renderer. Map objects are drawn only when they are
 * a MyMapObject, by drawing the attached actor with the renderer's own batch.
 */
package com.lorlario.mvvdgr.tmx;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.lorlario.mvvdgr.actor.AnchorActor;

import java.util.Iterator;

public class MyOrthogonalTiledMapRenderer extends OrthogonalTiledMapRenderer {

	public MyOrthogonalTiledMapRenderer(TiledMap map) {
		super(map);
	}
	@Override
	public void render(int[] layers) {
		MyAnimatedTiledMapTile.updateAnimationBaseTime();
		super.render(layers);
	}
	@Override
	public void render() {
		MyAnimatedTiledMapTile.updateAnimationBaseTime();
		super.render();
	}

	public MyOrthogonalTiledMapRenderer(TiledMap map, float unitScale) {
		super(map, unitScale);
	}

	public MyOrthogonalTiledMapRenderer(TiledMap map, float unitScale, SpriteBatch batch) {
		super(map, unitScale, batch);
	}

	public MyOrthogonalTiledMapRenderer(TiledMap map, SpriteBatch batch) {
		super(map, batch);
	}

	public void dump(MapObject obj) {
		MapProperties prop = obj.getProperties();
		Iterator<String> propsIter = prop.getKeys();
		while (propsIter.hasNext()) {
			// Each value is fetched and discarded; nothing else happens.
			prop.get(propsIter.next());
		}

	}

	@Override
	public void renderObject(MapObject object) {
		// Other object types are skipped, and a MyMapObject without an actor draws nothing; the
		// actor is drawn at full parent alpha.
		if (object instanceof MyMapObject) {
			AnchorActor d = ((MyMapObject) object).actor;
			if (d != null) {
				d.draw(spriteBatch, 1f);
			}
		}
	}

}
