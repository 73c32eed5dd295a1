/*
 * Base for components drawn with an actor; draw does nothing here and subclasses override it. Two
 * debug routines paint translucent boxes over the actor's hit box and bullet box, in the actor's
 * colour at 0.6 alpha, using a region from the ui atlas.
 */
package com.lorlario.mvvdgr.pay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.net.BulletBox;

public class RenderComponent extends SystemComponent {
	/**
	 * Shared by all instances and overwritten on every debug draw, so it holds the colour of the
	 * last actor drawn.
	 */
	static final Color debug_color = new Color(1, 0, 0, 0.6f);
	boolean debug;

	public void debugDraw(PolygonSpriteBatch batch) {
		// Falls back to a 1x1 piece of maskPlane at offset (1,1) when maskPlane1 is missing.
		TextureAtlas ta = Utils.load_get("ui.atlas");
		TextureRegion tr = ta.findRegion("maskPlane1");
		if (tr == null) {
			tr = ta.findRegion("maskPlane");
			tr = new TextureRegion(tr, 1, 1, 1, 1);
		}
		// The polygon is the unit square from vertices and triangles, stretched by draw to each
		// box's size.
		PolygonRegion pr = new PolygonRegion(tr, vertices, triangles);

		ComponentActor actor = getActor();
		if (actor != null) {
			float sx = actor.getScaleX();
			float sy = actor.getScaleY();
			float r = actor.getRotation();

			Color color = debug_color;
			color.set(actor.getColor());
			color.a = 0.6f;

			HitBoxComponent hbc = actor.getComponentByType(HitBoxComponent.class);
			if (hbc != null) {
				float offX = hbc.offX;
				float offY = hbc.offY;
				// Box offsets are added to the actor's position to get the box corner.
				offX += actor.getX();
				offY += actor.getY();
				batch.setColor(color);
				batch.draw(pr, offX, offY, hbc.width, hbc.height);
			}

			BulletBox bb = actor.getComponentByType(BulletBox.class);
			if (bb != null) {
				float offX = bb.getOffX();
				float offY = bb.getOffY();
				offX += actor.getX();
				offY += actor.getY();
				batch.setColor(color);
				batch.draw(pr, offX, offY, bb.getWidth(), bb.getHeight());
			}
		}
	}

	public void debugDraw(SpriteBatch batch, float parentAlpha) {
		// Draws only when the debug flag is set, unlike the polygon version.
		if (debug) {
			TextureAtlas ta = Utils.getTextureAtlas("ui.atlas");
			TextureRegion tr = ta.findRegion("maskPlane1");
			if (tr == null) {
				tr = ta.findRegion("maskPlane");
				tr = new TextureRegion(tr, 1, 1, 1, 1);
			}

			ComponentActor actor = getActor();
			if (actor != null) {
				float sx = actor.getScaleX();
				float sy = actor.getScaleY();
				float r = actor.getRotation();

				Color color = debug_color;
				color.set(actor.getColor());
				color.a = 0.6f;

				HitBoxComponent hbc = actor.getComponentByType(HitBoxComponent.class);
				if (hbc != null) {
					float offX = hbc.offX;
					float offY = hbc.offY;
					offX += actor.getX();
					offY += actor.getY();
					batch.setColor(color);
					batch.draw(tr, offX, offY, hbc.width, hbc.height);
				}

				BulletBox bb = actor.getComponentByType(BulletBox.class);
				if (bb != null) {
					float offX = bb.getOffX();
					float offY = bb.getOffY();
					float x = actor.getX() + offX;
					float y = actor.getY() + offY;
					batch.setColor(color);
					// The origin -offX,-offY is the actor's position, so the bullet box scales and
					// rotates with the actor about that point.
					batch.draw(tr, x, y, -offX
						, -offY, bb.getWidth(), bb.getHeight()
						, sx, sy, r);
				}
			}
		}
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
	}

	public final Subsystem subsystem() {
		return Subsystem.RENDER;
	}
	/**
	 * Two triangles over the corners (1,1), (0,1), (0,0) and (1,0) cover the unit square.
	 */
	short[] triangles = { 0, 1, 2, 2, 3, 0, };
	float[] vertices = { 1, 1, 0, 1, 0, 0, 1, 0, };
}
