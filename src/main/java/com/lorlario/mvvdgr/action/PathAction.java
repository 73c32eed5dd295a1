package com.lorlario.mvvdgr.action;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.lorlario.mvvdgr.action.path.Bezier3;

/**
 * Moves the actor along the curve, from its start at 0 to its end at the duration.
 */
public class PathAction extends TemporalAction {
	private final Bezier3 path;
	private final Vector2 v = new Vector2();

	public PathAction(Bezier3 path, float duration) {
		super(duration);
		this.path = path;
	}

	@Override
	protected void update(float percent) {
		path.valueAt(v, percent);
		actor.setPosition(v.x, v.y);
	}
}
