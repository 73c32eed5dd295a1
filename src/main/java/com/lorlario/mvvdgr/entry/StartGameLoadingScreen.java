/*
 * Shows a loading screen for at least loading_time milliseconds, counted from construction, with a
 * progress bar and a looping animated image, and then hands over to the main menu. The bar and
 * isReady read the same start time, so the bar reaches full width just as isReady can turn true.
 * switchScreen notifies MainGame, opens MainMenuScreen with its animation, starts background music
 * and then loads skeleton data for two Spine entries.
 */
package com.lorlario.mvvdgr.entry;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.Xpatch;
import com.lorlario.mvvdgr.action.AnimateAction;
import com.lorlario.mvvdgr.actor.AnchorActor;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.XpatchActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.net.SpineData;

public class StartGameLoadingScreen extends BaseLoadingScreen{

    ScalableAnchorActor bg_actor;
    /**
     * Asset path of the atlas that dispose unloads. init reaches it as this.atlas because a local
     * TextureAtlas there has the same name.
     */
    private final String atlas = "loadingGame.atlas";
    
    private final long loading_time = 4000;
    long start;
    public StartGameLoadingScreen(BaseGame g) {
        super(g);
        start = System.currentTimeMillis();
    }

    @Override
    public void dispose() {
        super.dispose();
        Utils.unload(atlas);
    }

    TextureAtlas.AtlasRegion region;
    @Override
    public void init() {
        super.init();
        TextureAtlas atlas = am.get(this.atlas, TextureAtlas.class);

        AnchorActor bg = new ScalableAnchorActor(atlas.findRegion("loadingbeijing"));
        bg.setAnchor(0, 0);
        stage.addActor(bg);

        bg_actor = new ScalableAnchorActor(atlas.findRegion("bgBar"));
        bg_actor.setAnchorX(0);
        // With anchor x at 0, a left edge of 400 minus half the width centres the bar on x 400.
        bg_actor.setPosition(400 - bg_actor.getWidth() / 2, 60);
        stage.addActor(bg_actor);

        // The fill is 2 pixels narrower than the background and starts 1 pixel in, leaving a
        // 1-pixel border on each side.
        final float width = bg_actor.getWidth() - 2;
        // progress bar fills up over loading_time
        XpatchActor actor = new XpatchActor(Xpatch.create(region = atlas.findRegion("fgBar"), 10, 10)) {
            @Override
            public void act(float delta) {
                super.act(delta);
                // Elapsed time as a fraction clamped to 0..1. At 2000 ms this is 0.5, so the fill
                // is half of width, rounded up to whole pixels.
                float percent = MathUtils.clamp((System.currentTimeMillis() - start) / (float)loading_time, 0 ,1);
                setWidth((int) Math.ceil(percent * width));
            }
        };
        actor.setAnchorX(0);
        actor.setPosition(400 - bg_actor.getWidth() / 2 + 1, 60);
        stage.addActor(actor);

        // This local hides the field of the same name, which keeps the fgBar region.
        TextureRegion region = atlas.findRegion("loading");
        int h = region.getRegionHeight();
        Array<TextureRegion> frames = new Array<TextureRegion>(4);
        // The frames crop the region from its left edge to widths 178, 198 and 218, then show it
        // whole, so the image is revealed in steps. A repeat count of -1 loops the animation
        // forever.
        frames.add(new TextureRegion(region, 0, 0, 178, h));
        frames.add(new TextureRegion(region, 0, 0, 198, h));
        frames.add(new TextureRegion(region, 0, 0, 218, h));
        frames.add(region);

        ScalableAnchorActor g_actor = new ScalableAnchorActor(frames.first());
        g_actor.addAction(Actions.repeat(-1, new AnimateAction(1, frames)));

        g_actor.setAnchorX(0);
        g_actor.setPosition(312, 100);

        stage.addActor(g_actor);
    }

    boolean ready = true;
    @Override
    public boolean isReady() {
        // Ready only once ready is true and at least loading_time ms have passed since
        // construction.
        boolean is_ok = ready && System.currentTimeMillis() - start >= loading_time;
        return is_ok;
    }

    @Override
    public void onEnter() {
        super.onEnter();
    }

    @Override
    public void switchScreen() {
        MainGame.onLoadResourceOK();
        MainMenuScreen enter = new MainMenuScreen(game);
        game.setScreen(enter);
        enter.showAnimation(true);
        PlatformDC.get().getPlayer().playBGM(2);
        
        // Runs after the menu screen is already set, fetching skeleton data for each named entry
        // looked up through the csv table.
        String[] spineNames = {"EEMain","Ejinbi"};
        for (int i = 0; i < 2; i++) {
            String name = spineNames[i];
            SpineData spineData = PlatformDC.get().csv().getSpineData(name);
            PlatformDC.get().getSkeletonData(spineData, true);
        }
    }
    
}
