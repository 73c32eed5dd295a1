/*
 * Groups several render components under one actor, drawing them in list order and passing that
 * actor and the enter and exit calls on to each child.
 */
package com.lorlario.mvvdgr.pay;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

public class MultiRenderComponent extends RenderComponent {

	List<RenderComponent> list = new ArrayList<RenderComponent>();

	public MultiRenderComponent(RenderComponent... components) {
		if (components != null) {
			for (RenderComponent rc : components) {
				list.add(rc);
			}
		}
	}

	/**
	 * A child added while this component is attached gets the actor and enters at once; otherwise
	 * it waits for enter.
	 */
	public void add(RenderComponent rc) {
		list.add(rc);
		ComponentActor actor = getActor();
		if (actor != null) {
			rc.actor = actor;
			rc.enter();
		}
	}

	/**
	 * Children are exited only while attached, since otherwise they were never entered.
	 */
	public void clear() {
		if (getActor() != null) {
			for (RenderComponent rc : list) {
				rc.exit();
				rc.actor = null;
			}
		}
		list.clear();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		for (RenderComponent rc : list) {
			rc.draw(batch, parentAlpha);
		}
	}

	@Override
	public void enter() {
		super.enter();
		ComponentActor actor = getActor();
		for (RenderComponent rc : list) {
			rc.actor = actor;
			rc.enter();
		}
	}

	@Override
	public void exit() {
		for (RenderComponent rc : list) {
			rc.exit();
			rc.actor = null;
		}
		super.exit();
	}

	public RenderComponent get(int index) {
		return list.get(index);
	}

	public void remove(RenderComponent rc) {
		// Only a child that was actually in the list is exited.
		boolean b = list.remove(rc);
		if (b) {
			ComponentActor actor = getActor();
			if (actor != null) {
				rc.exit();
				rc.actor = null;
			}
		}
	}

	public int size() {
		return list.size();
	}

}
