package com.lorlario.mvvdgr.action;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class RandomAction {
	/**
	 * One jitter step: over the duration the actor slides to a random point within +-dx, +-dy of
	 * the position it had when the action first began. Repeated, it shakes about that point.
	 */
	public static class RandomRectAction extends TemporalAction {
		private final float dx, dy;
		private boolean based;
		private float baseX, baseY, startX, startY, endX, endY;

		public RandomRectAction(float dx, float dy, float duration) {
			super(duration);
			this.dx = dx;
			this.dy = dy;
		}

		@Override
		protected void begin() {
			if (!based) {
				based = true;
				baseX = actor.getX();
				baseY = actor.getY();
			}
			startX = actor.getX();
			startY = actor.getY();
			endX = baseX + MathUtils.random(-dx, dx);
			endY = baseY + MathUtils.random(-dy, dy);
		}

		@Override
		protected void update(float percent) {
			actor.setPosition(startX + (endX - startX) * percent, startY + (endY - startY) * percent);
		}
	}
}
