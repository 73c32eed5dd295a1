package com.lorlario.mvvdgr.call;

import com.badlogic.gdx.Gdx;

/**
 * An analytics event. It goes to the platform (id 10) on the next frame, so a caller may still
 * change key after making it.
 */
public class FlurryMessage implements Runnable {
    public String category;
    public String key;
    public String param;

    FlurryMessage(String category, String key, String param) {
        this.category = category;
        this.key = key;
        this.param = param;
        Gdx.app.postRunnable(this);
    }

    public static FlurryMessage level(String key, int lv) {
        return new FlurryMessage("LEVEL", key, String.valueOf(lv));
    }

    public static FlurryMessage make(String category, String key, String param) {
        return new FlurryMessage(category, key, param);
    }

    public static FlurryMessage make2(String category, String key) {
        return new FlurryMessage(category, key, null);
    }

    public static FlurryMessage charge(String key, String goods) {
        return new FlurryMessage("CHARGE", key, goods);
    }

    @Override
    public void run() {
        Platform.Bundle b = new Platform.Bundle();
        b.o = this;
        PlatformDC.get().platform.callPlatform(10, b);
    }
}
