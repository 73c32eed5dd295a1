/*
 * Draws a line between each pair of points from a point source, in the actor's colour, using a
 * shape renderer that must be set first.
 */
package com.lorlario.mvvdgr.pay;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Lines extends RenderComponent {

	PointSource pointSource;
	ShapeRenderer shapeRenderer;

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Actor actor = getActor();
		int count = pointSource == null ? 0 : pointSource.count();
		// With no source or fewer than two points there is no line, so the batch is left
		// untouched.
		if (count < 2) {
			return;
		}
		// The sprite batch is paused while the shapes draw and copies its matrices, so lines land
		// in the same space as the sprites.
		batch.end();
		shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
		shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		shapeRenderer.setColor(actor.getColor());
		// Points pair as 0-1, 2-3 and so on; with a count of 5 the last point is left unused.
		for (int i = 0; i < count - 1; i += 2) {
			shapeRenderer.line(pointSource.xAt(i),
					pointSource.yAt(i), pointSource.xAt(i + 1),
					pointSource.yAt(i + 1));
		}
		shapeRenderer.end();
		batch.begin();
	}

	public PointSource getPointSource() {
		return pointSource;
	}

	public ShapeRenderer getShapeRenderer() {
		return shapeRenderer;
	}

	public void setPointSource(PointSource pointSource) {
		this.pointSource = pointSource;
	}

	public void setShapeRenderer(ShapeRenderer shapeRenderer) {
		this.shapeRenderer = shapeRenderer;
	}

}
