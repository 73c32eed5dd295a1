/*
 * Shows a full-screen warning overlay: a Spine animation plays a start clip and then a looping
 * running clip, and on non-endless levels one row per star evaluator slides in from the left.
 * After construction, setup must run: it stores the evaluation data, builds the animation, then
 * the rows, then a timer that dismisses the layer after four seconds, and a full-screen button
 * added shortly after also dismisses it. Dismissal slides the rows out and plays the end clip.
 * Each finished slide and the end clip count down a shared pending counter, and at zero the layer
 * restores music, resumes the game UI, removes itself and unloads its atlas.
 */
package com.lorlario.mvvdgr.net.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.esotericsoftware.spine.AnimationHook;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.AnimationState;
import com.lorlario.mvvdgr.BaseScreen;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.Xpatch;
import com.lorlario.mvvdgr.actor.AnchorActor;
import com.lorlario.mvvdgr.actor.FontActor;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.XpatchActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.StarEvaluateData;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.ui.button.MySimpleButton;
import com.lorlario.mvvdgr.utils.BackKeyObject;
import com.lorlario.mvvdgr.net.MessageChannels;

public class WarningLayer extends BackKeyObject.BackKeyLayer {
    TextureRegion starO;
    TextureRegion starX;
    TextureRegion light;
    BitmapFont font;
    ComponentActor warningAnimationActor;
    ScalableAnchorActor mask;
    SkeletonComponent skeletonComponent;
    StarEvaluateData starEvaluateData;
    /**
     * Atlas path used both to load the star textures in init0 and to unload them in wait_remove.
     */
    final String atlas="warning.atlas";
    /**
     * Seconds before addTimer triggers an automatic disappear.
     */
    float time=4;
    Xpatch bgPatch;
    StarItem[] starItems;
    /**
     * Set by the first disappear call so that later taps or the timer cannot start the exit
     * sequence again.
     */
    boolean disappearing;
    SpineData spineData;
    int level;
    public void disappear() {
        if (disappearing) return;
        disappearing = true;
        disappearStarItem();
        // The end clip starts 0.3 seconds after the rows begin sliding out.
        addAction(delay(0.3f, new Action() {
            @Override
            public boolean act(float delta) {
                disappearWarning();
                return true;
            }
        }));

    }
    public void disappearWarning() {
        AnimationState state = skeletonComponent.getAnimationState();
        AnimationState.TrackEntry track0 = state.getCurrent(0);
        // getCurrent returns null when track 0 holds no entry, hence the check before touching
        // loop.
        if(track0 != null) {
            track0.loop = false;
        }
        state.setAnimation(0, spineData.s("end"), false);
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(int trackIndex, int loopCount) {
                // Only completion of the end clip counts toward the pending total; the listener
                // stays on the state, so this name check filters any other clip completing on the
                // track.
                if(state.getCurrent(trackIndex).animation.name.equals(spineData.s("end"))) {
                    wait_remove();
                }
            }
        });
        // Resets bones and slots to the skeleton's setup pose as the end clip begins.
        skeletonComponent.getSkeleton().setToSetupPose();
    }
    public void initAnimation() {
        PlatformDC dc = PlatformDC.get();
        // Stores the warning SpineData in spineData as a side effect; disappearWarning later reads
        // clip names from it.
        SkeletonData skeletonData = dc.getSkeletonData(spineData = dc.csv().getSpineData("warning"), true);
        skeletonComponent = new SkeletonComponent();
        skeletonComponent.setup(skeletonData);
        skeletonComponent.setPolygonSpriteBatch(dc.getPolygonSpriteBatch());
        warningAnimationActor = new ComponentActor();
        warningAnimationActor.addComponent(skeletonComponent);
        addActor(warningAnimationActor);
        // Centre of the 800x480 layer.
        warningAnimationActor.setPosition(400, 240);
        skeletonComponent.getSkeleton().setSlotsToSetupPose();
        // start plays once, then running is queued on the same track with zero delay and loops
        // until disappearWarning replaces it with end.
        skeletonComponent.getAnimationState().setAnimation(0, spineData.s("start"), false);
        skeletonComponent.getAnimationState().addAnimation(0, spineData.s("running"), true, 0);

        // Music is stopped for the warning and restarted with playBGM(0) when wait_remove tears
        // the layer down.
        PlatformDC.get().getPlayer().stopMusic();
        // Attaches an AnimationHook for the running clip that calls S.play(59).
        skeletonComponent.getAnimationState().hooks.add(new AnimationHook(spineData.s("running"), 0, null) {
            @Override
            public boolean invoke(int num, Object data) {
                S.play(59);
                return false;
            }
        });
    }
    public void disappear(StarItem item, int index) {
        // Moves the row 800 units left with a bounce over 0.4 seconds; from its resting x of 420
        // it ends at -380, past the left edge.
        final MoveByAction move = moveBy(-400 * 2, 0, 0.4f, Interpolation.bounce);
        final Action remove = new Action() {
            @Override
            public boolean act(float delta) {
                WarningLayer.this.wait_remove();
                return true;
            }
        };
        // Rows leave 0.2 seconds apart; with three rows the last starts at 0.4 s and ends at 0.8
        // s, and each row's remove action counts down the pending total once.
        item.addAction(sequence(delay(index * 0.2f), move, remove));
    }
    public WarningLayer(int level) {
        this.level = level;
        setTransform(false);
        this.init0();
    }
    public void addTimer() {
        // Calls disappear once after time seconds; if the player already dismissed the layer, the
        // disappearing flag makes this a no-op.
        addAction(delay(time, new Action() {
            @Override
            public boolean act(float delta) {
                disappear();
                return true;
            }
        }));
    }
    public void addTouchLayer() {
        // Full-screen 800x480 button whose click dismisses the layer; added last, it sits above
        // the rows and animation in hit order.
        final MySimpleButton btn = new MySimpleButton(null) {
            @Override
            public void onClick() {
                WarningLayer.this.disappear();
            }
        };
        btn.setAnchor(0,0);
        btn.setSize(800, 480);
        addActor(btn);
    }
    public void disappearStarItem() {
        // Null on endless levels, where there are no rows to slide out.
        if(starItems != null) {
            for (int index = 0; index < starItems.length; index++) {
                final StarItem starItem = starItems[index];
                disappear(starItem, index);
            }
        }
    }

    public void init0() {
        font = PlatformDC.get().tryGetBMF("font.fnt");
        final TextureAtlas atlas = Utils.load_get(this.atlas);
        TextureAtlas.AtlasRegion starBg = atlas.findRegion("starBg");
        starO = atlas.findRegion("starO");
        starX = atlas.findRegion("starX");
        light = atlas.findRegion("light");
        // Stretchable background built from the starBg region and shared by every StarItem.
        bgPatch = Xpatch.create(starBg, 110, 110);
        setTouchable(Touchable.enabled);
        setSize(800, 480);
    }
    public void initStarItems() {
        // Endless levels get no rows: the animation moves down to y 200 instead, and the touch
        // button arrives after 0.2 rather than 0.3 seconds.
        if(!Levels.isEndlessLv(level)) {
            int count = starEvaluateData.getEvaluatorNumber();
            // One pending step per row plus one for the end clip; 3 evaluators give 4, which
            // wait_remove must count down to 0.
            pendingCount = count + 1;
            starItems = new StarItem[count];
            for (int index = 0; index < count; index++) {
                final StarEvaluateData.CalculateStar calculateStar = starEvaluateData.getEvaluatorAt(index);
                final StarItem starItem = new StarItem(calculateStar);
                addActor(starItem);
                showStarItem(starItem, index);
                starItems[index] = starItem;
            }
            // Until this fires, taps do not dismiss the layer; only the timer can.
            addAction(delay(0.3f, new Action() {
                @Override
                public boolean act(float delta) {
                    addTouchLayer();
                    return true;
                }
            }));
        } else {
            warningAnimationActor.setY(200);

            addAction(delay(0.2f, new Action() {
                @Override
                public boolean act(float delta) {
                    addTouchLayer();
                    return true;
                }
            }));
        }
    }

    /**
     * The back key is ignored while the warning shows; super.onBack is called only from
     * wait_remove during teardown.
     */
    @Override
    public void onBack(BaseScreen screen) {
    }

    public void notifyGameStart() {
        final StickScreen screen = StickScreen.tryGet();
        if(screen != null) {
            // Tells the game screen's hub to resume the UI; does nothing when no StickScreen is
            // active.
            screen.getHub().sendMessage(null, MessageChannels.UI_RESUME);
        }
    }

    /**
     * Default kept when initStarItems does not overwrite it; on endless levels starItems stays
     * null, so wait_remove tears down on the first call anyway.
     */
    int pendingCount=4;
    public void wait_remove() {
        synchronized (this) {
            // Each call uses up one pending step under the layer's lock; teardown runs once the
            // count reaches zero, or at once when there are no rows.
            if (--pendingCount <= 0 || starItems == null) {
                PlatformDC.get().getPlayer().playBGM(0);

                super.onBack(Utils.getBaseGame().getBaseScreen());
                notifyGameStart();
                // The atlas is unloaded only after the layer has left the stage, so its regions
                // are no longer drawn.
                remove();
                Utils.unload(atlas);
            }
        }
    }
    /**
     * One evaluator row: a 500-wide background centred horizontally, a light and a star icon at
     * its left, and the evaluator's checkout message as text.
     */
    public class StarItem extends Group {

        XpatchActor starBg;
        ScalableAnchorActor starA;
        FontActor text;

        public StarItem(StarEvaluateData.CalculateStar starMethod) {
            starBg = new XpatchActor(bgPatch);
            starBg.setWidth(500);
            starBg.setAnchorX(0.5f);
            starMethod.isComplete(starEvaluateData);
            starA = new ScalableAnchorActor(starO);
            String checkoutMessage = starMethod.getCheckoutMessage();
            text = new FontActor(font, checkoutMessage);
            text.setAnchorX(0);
            addActor(starBg);
            AnchorActor lightA = new ScalableAnchorActor(light);
            // Light, star and text go in through Helper.add at x offsets -180, -180 and -140 and y
            // offsets 2, 6 and 6, so the icon sits over the light and the text follows to its
            // right.
            Helper.add(this, lightA, -80-100,2);
            lightA.setAnchorX(0);
            Helper.add(this, starA, -80-100,6);
            Helper.add(this,text, -40-100,6);
        }

    }

    public void showStarItem(StarItem starItem,int index) {
        // Rows stack downward 65 units apart: index 0 at y 200, 1 at 135, 2 at 70.
        float y = 200 - index * 65;
        starItem.setPosition(-400, y);
        // Each row waits index times 0.3 seconds, then bounces from x -400 to 420 in 0.3 seconds.
        starItem.addAction(sequence(delay(index * 0.3f), moveTo(420, y, 0.3f, Interpolation.bounce)));
    }

    /**
     * Order matters: StarItem reads starEvaluateData, and initStarItems moves
     * warningAnimationActor on endless levels, so both must exist first; returns this for
     * chaining.
     */
    public WarningLayer setup(StarEvaluateData starEvaluateData) {
        this.starEvaluateData = starEvaluateData;
        initAnimation();
        initStarItems();
        addTimer();
        return this;
    }
}
