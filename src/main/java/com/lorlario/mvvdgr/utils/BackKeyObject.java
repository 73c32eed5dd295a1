package com.lorlario.mvvdgr.utils;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lorlario.mvvdgr.BaseScreen;
import com.lorlario.mvvdgr.Utils;

/**
 * The back-key stack of a screen (BaseScreen.backOp). The op on top gets the back key.
 */
public class BackKeyObject {
	public interface BackKeyOp {
		void onBack(BaseScreen screen);
	}

	/**
	 * A layer that pushes itself on the current screen's stack on its first act, and pops
	 * itself on back.
	 */
	public static class BackKeyLayer extends Group implements BackKeyOp {
		public BackKeyLayer() {
			addAction(new Action() {
				@Override
				public boolean act(float delta) {
					push(Utils.getBaseGame().getBaseScreen(), BackKeyLayer.this);
					return true;
				}
			});
		}

		@Override
		public void onBack(BaseScreen screen) {
			pop(screen, this);
		}
	}

	public static void push(BaseScreen screen, BackKeyOp op) {
		if (!screen.backOp.contains(op, true)) screen.backOp.add(op);
	}

	public static void pop(BaseScreen screen, BackKeyOp op) {
		screen.backOp.removeValue(op, true);
	}
}
