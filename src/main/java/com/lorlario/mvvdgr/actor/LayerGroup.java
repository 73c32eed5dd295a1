package com.lorlario.mvvdgr.actor;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A plain layer. It draws its children without a transform of its own, so it only offsets them by
 * its position.
 */
public class LayerGroup extends Group {
	public LayerGroup() {
		setTransform(false);
	}
}
