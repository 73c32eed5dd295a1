/*
 * Runs a garbage collection on its first rendered frame and calls Switch once, on the second.
 */
package com.lorlario.mvvdgr;

public abstract class ScreenSwitcher extends BaseScreen {
	private int frameCount = 0;
	
	public abstract void Switch();
	
	public ScreenSwitcher(BaseGame game) {
		super(game);
		// init runs inside the base constructor, before any subclass field initializers.
		init();
	}
	
	public void init() {
	}
	
	@Override
	public void render(float deltaTime) {
		super.render(deltaTime);
		if(frameCount == 0) System.gc();
		if(frameCount == 1) Switch();
		frameCount++;
	}
}
