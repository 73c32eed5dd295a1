package com.lorlario.mvvdgr.entry;

import com.badlogic.gdx.assets.AssetManager;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.BaseScreen;

/**
 * Loads the queued assets while it shows. Once they are in and isReady holds, switchScreen
 * runs, one time.
 */
public abstract class BaseLoadingScreen extends BaseScreen {
    protected final AssetManager am;
    boolean switched;

    public BaseLoadingScreen(BaseGame game) {
        super(game);
        am = game.assetManager;
        init();
    }

    /** Builds the screen; runs in the constructor. */
    public void init() {
    }

    public abstract boolean isReady();

    public abstract void switchScreen();

    @Override
    public void render(float delta) {
        super.render(delta);
        if (!switched && am.update() && isReady()) {
            switched = true;
            switchScreen();
        }
    }
}
