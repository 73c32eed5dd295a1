package com.lorlario.mvvdgr;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The application root. It owns the AssetManager and the SpriteBatch the screens share.
 * setScreen only records the next screen; it takes over at the start of the next frame, or
 * at once through switchScreen, so a screen that asks for the switch finishes its own frame.
 */
public class BaseGame extends Game {
	public AssetManager assetManager;
	SpriteBatch batch;
	Screen next;

	public BaseGame() {
		Utils.game = this;
	}

	@Override
	public void create() {
		assetManager = new AssetManager();
		batch = new SpriteBatch();
	}

	public BaseScreen getBaseScreen() {
		return (BaseScreen) getScreen();
	}

	public SpriteBatch getSpriteBatch() {
		return batch;
	}

	@Override
	public void setScreen(Screen screen) {
		next = screen;
	}

	/**
	 * The old screen gets hide, the new one show and resize. The old one is then disposed,
	 * unless it is the screen a shop was laid over and returns to.
	 */
	public void switchScreen() {
		if (next == null) return;
		Screen old = getScreen();
		Screen s = next;
		next = null;
		super.setScreen(s);
		if (old != null && old != s && !(s instanceof ShopScreen && ((ShopScreen) s).getOldScreen() == old)) {
			old.dispose();
		}
	}

	@Override
	public void render() {
		switchScreen();
		super.render();
	}

	@Override
	public void dispose() {
		super.dispose();
		if (getScreen() != null) getScreen().dispose();
		batch.dispose();
		assetManager.dispose();
	}
}
