/*
 * Runs an in-game tutorial overlay on top of a game screen. `setup(levelId)` picks one of six
 * guide implementations by level type and calls its `setup` and then its `show`. Most guides copy
 * parts of the HUD and build a second Spine player actor, hiding the real one until `end`. They
 * then walk a numbered step machine. Each `step(n)` places hint sprites and a finger, then
 * advances either through timed actions or through input listeners, and the last step calls
 * `onSkip`. `onSkip` leads to `startGame`, which ends the guide, pops the back-key handler,
 * removes the layer and unloads the guide atlas. The guides share `textureAtlas`, the `arrows`
 * frames, `bgButton` and `skip` with the outer layer, and `prepare()` re-adds those buttons before
 * each step.
 */
package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.esotericsoftware.spine.AnimationHook;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.lorlario.mvvdgr.BaseScreen;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.Xpatch;
import com.lorlario.mvvdgr.action.AnimateAction;
import com.lorlario.mvvdgr.action.PathAction;
import com.lorlario.mvvdgr.action.path.Bezier3;
import com.lorlario.mvvdgr.actor.AnchorActor;
import com.lorlario.mvvdgr.actor.LayerGroup;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.actor.XpatchActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.GlvObj;
import com.lorlario.mvvdgr.net.airplane.PlaygroundAir;
import com.lorlario.mvvdgr.net.airplane.ScreenAir;
import com.lorlario.mvvdgr.net.kongfu.PlayerBehavior;
import com.lorlario.mvvdgr.net.kongfu.ScreenKongFu;
import com.lorlario.mvvdgr.net.robot.ScreenRobot;
import com.lorlario.mvvdgr.net.submarine.ScreenSubmarine;
import com.lorlario.mvvdgr.net.ui.GuideLayer;
import com.lorlario.mvvdgr.net.ui.ProgressBar;
import com.lorlario.mvvdgr.net.ui.UI;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MySimpleButton;
import com.lorlario.mvvdgr.utils.BackKeyObject;

import java.util.List;

public class TutorialLayer extends GuideLayer implements BackKeyObject.BackKeyOp
{

    /**
     * Direction codes read by `moveArrows(ScalableAnchorActor[], byte)`. Only the values 1 to 4
     * start an animation; any other byte falls through the switch and leaves the arrows still.
     */
    private static final byte MOVE_RIGHT=1, MOVE_LEFT=2, MOVE_UP=3, MOVE_DOWN=4;

    /**
     * Each guide casts this to its own screen class (submarine, robot, kong fu or airplane). A
     * level type that picks a guide for a different screen class fails with a ClassCastException
     * during `setup`.
     */
    CommonScreen screen;
    /**
     * `skip` calls `onSkip` whenever it is clicked. `bgButton` also calls `onSkip`, but it starts
     * untouchable and only a guide's final rest or completion step enables it.
     */
    MySimpleButton bgButton, skip;
    /**
     * Frames of "guide.atlas", loaded in `init` and loaded again in `setup`. Every guide builds
     * its hint sprites from it.
     */
    TextureAtlas textureAtlas;
    /**
     * Set by `setup`. `addHPBar` reads it to decide whether the bar is shown, and guides pass it
     * to `getEnemyOrder`.
     */
    int levelId;

    /**
     * Latch for `click`, so the fade-and-unload sequence is queued at most once per layer.
     */
    boolean pressed;

    /**
     * `init` runs in the constructor, so the skip button, the arrow frames and `bgButton` exist
     * before `setup` picks a guide.
     */
    public TutorialLayer(CommonScreen screen)
    {
        this.screen = screen;
        init();
    }

    /**
     * Fades the whole layer to alpha 0 over half a second, then runs the `unload()` action, which
     * unloads the atlas and calls `startGame`. Any later call returns at the guard.
     */
    public void click()
    {
        if( pressed ) return;
        pressed = true;
        this.addAction( Actions.sequence( Actions.alpha(0,.5f), unload() ));
    }

    /**
     * Builds an HP or timer bar filled to 100%, with an optional icon, both at (35, 452) in the
     * given group. The bar is returned even when it is hidden, so callers such as the submarine
     * guide can still reuse its background patch.
     */
    public ProgressBar addHPBar(Group group, String bgStr )
    {
        TextureAtlas atlas = Utils.load_get( "sceneui.atlas" );

        ProgressBar hp_bar;
        // Created with the arguments 300 and 1 and anchored at its left edge. `set_default_bar`
        // then gives it the shared background and foreground patches.
        hp_bar = new ProgressBar(300f, 1);
        hp_bar.setAnchorX(0);
        hp_bar.setCut(true);
        set_default_bar( hp_bar );
        boolean show_hp_bar = true;
        // The bar is hidden only when both conditions hold. A non-endless level of type 3 or 4, or
        // an endless level of any other type, still shows it.
        if( Levels.isEndlessLv(levelId) && (Levels.type(levelId) == 3 || Levels.type(levelId) == 4) ) // submarine, robot
            show_hp_bar = false;

        if( show_hp_bar ) Helper.add(group, hp_bar, 35, 452);
        // Applied even when the bar was not added, so a returned bar reads as full either way.
        hp_bar.setDestPercentNow( 1 );

        // A null `bgStr` skips the icon. Otherwise the icon sits at the same point as the bar,
        // anchored at 35% of its width, and is hidden together with it.
        if( bgStr != null )
        {
            AnchorActor hp_bg = UI.makeSprite( atlas, bgStr );
            hp_bg.setAnchorX(0.35f);
            if( show_hp_bar ) Helper.add( group, hp_bg, 35, 452 );
        }
        return hp_bar;
    }
    /**
     * Gives a bar its background and foreground patches from "sceneui.atlas", with patch margins
     * of 18 and 14, plus a fixed offset. It returns the same instance so that it can be chained.
     */
    private static ProgressBar set_default_bar(ProgressBar pb)
    {
        TextureAtlas atlas = Utils.load_get( "sceneui.atlas" );
        pb.setBars( Xpatch.create(atlas.findRegion("progressBg"), 18, 18),
                Xpatch.create(atlas.findRegion("progressFg"), 14,14) );
        pb.setOffset(3.7f, 0.1f, -7);
        return pb;
    }

    /**
     * Contract between the layer and its guides. `setup` builds the actors once, `show` starts
     * step 0, and `startGame` calls `end` to put the screen back, which in most guides means
     * making the real player visible again.
     */
    public interface GuideProtocol
    {
        void setup();
        void show();
        void end();
    }
    /**
     * Atlas name that `startGame` unloads. It is the same file that `init` and `setup` load.
     */
    final String atlas = "guide.atlas";
    /**
     * The guide chosen by `setup`. It stays null when the level type matches no case, which makes
     * `setup` go straight to `onSkip`.
     */
    GuideProtocol gp;
    /**
     * Created in `init` without a region. `moveArrowV` gives it frames through `AnimateAction`
     * while it moves.
     */
    ScalableAnchorActor arrow0;
    /**
     * The frames "arrow0", "arrow1", and so on, in index order, filled by `init`. Guides build one
     * actor per frame to form arrow columns, and use `first()` for single bouncing arrows, so an
     * atlas without "arrow0" leaves this empty and `first()` throws.
     */
    final Array<TextureRegion> arrows = new Array<>(3);

    /**
     * Adds the enemy counter at (400, 452), passing 200 and 0.72 on to the helper, and returns it
     * so the caller can set its text.
     */
    public TexStringActor addEnemyLeft(Group g )
    {
        TexStringActor left_enemy;
        left_enemy = Helper.addEnemyValue(g, Utils.load_get( "sceneui.atlas" ), 400, 452, 200, 0.72f);
        return left_enemy;
    }

    /**
     * Reads the level's record and builds the CSV path from the level-type name and the llv value.
     * For example, name N with llv 3 gives "cs/lvN3.csv". Callers display the list size minus one
     * as the enemy count.
     */
    public List<EnemyOrderItem> getEnemyOrder( int levelId)
    {
        int llv;
        String enemy;
        GlvObj ho = PlatformDC.get().csv().getGlvObj(levelId);
        enemy = Levels.levelTypeToName( ho.getType().getType() );
        llv = ho.getLlv();

        return Helper.loadCSV(EnemyOrderItem.class, "cs/lv"+enemy+llv+".csv");
    }

    /**
     * Builds the parts every guide shares: the skip button that forwards to `onSkip`, the arrow
     * frame list, the full-screen `bgButton`, and the empty `arrow0`.
     */
    public void init()
    {
        TextureAtlas atlas = textureAtlas = Utils.load_get( "guide.atlas" );
        skip = new MySimpleButton(atlas.findRegion("skip")) {
            @Override
            public void onClick() {
                TutorialLayer.this.onSkip();
            }
        };
        // collects arrow0, arrow1, ... until the atlas has no further frame
        for(int i=0; ; ++i)
        {
            TextureAtlas.AtlasRegion region = textureAtlas.findRegion("arrow" + i);
            // The scan stops at the first missing index. If an atlas has arrow0, arrow1 and
            // arrow3, only the first two frames are collected.
            if( region == null ) break;
            arrows.add(region);
        }
        // Top-right corner of the 800x480 layout used throughout this class.
        skip.setPosition(730, 400);
        initBgButton();
        arrow0 = new ScalableAnchorActor(null);
    }

    /**
     * Builds an invisible 800x480 button anchored at its bottom-left corner that skips the
     * tutorial on click. It starts untouchable so that taps during the early steps do not end the
     * tutorial.
     */
    public void initBgButton()
    {
        bgButton = new MySimpleButton(null) {
            @Override
            public void onClick() {
                TutorialLayer.this.onClickBgButton();
            }
        };
        bgButton.setTouchable(Touchable.disabled);
        bgButton.setSize(800, 480);
        bgButton.setAnchor(0, 0);
    }

    /**
     * Both points are absolute, because `moveTo` is used. The actor jumps to (dx1, dy1) at once
     * and then glides to (dx2, dy2) over `duration`.
     */
    public Action move(float dx1, float dy1, float dx2, float dy2, float duration)
    {
        return Actions.sequence(
                Actions.moveTo(dx1, dy1),
                Actions.moveTo(dx2, dy2, duration)
        );
    }

    /**
     * Glides from the current position to the second point, then back to the first point, each leg
     * taking `duration`. Nothing snaps at the start.
     */
    public Action swipe(float dx1, float dy1, float dx2, float dy2, float duration)
    {
        return Actions.sequence(
                Actions.moveTo(dx2, dy2, duration),
                Actions.moveTo(dx1, dy1, duration)
        );
    }

    /**
     * A repeat count of -1 makes the bounce loop forever.
     */
    public void moveArrow2(Actor arrow, float dx, float dy, float duration, float scale)
    {
        moveArrow2(arrow, dx, dy, duration, scale, -1);
    }

    /**
     * The home position is read when this is called, so the actor must already be placed. Each
     * cycle glides by (dx, dy) while scaling to `scale`, then snaps back home at scale 1 and alpha
     * 1. For example, an arrow at (120, 400) with dy 20, duration 1 and scale 0.6 rises to (120,
     * 420) at 60% size in one second and then jumps back.
     */
    public void moveArrow2(Actor arrow, float dx, float dy, float duration, float scale, int repeat)
    {
        float x, y;
        x = arrow.getX();
        y = arrow.getY();
        arrow.addAction(
                Actions.repeat(repeat,
                        Actions.sequence(
                                Actions.parallel( Actions.moveTo(x+dx, y+dy, duration), Actions.scaleTo(scale, scale, duration)),
                                Actions.parallel( Actions.moveTo(x, y), Actions.scaleTo(1, 1), Actions.alpha(1))
                        )
                )
        );
    }

    /**
     * Same cycle as `moveArrow2`, but it always loops forever and also fades to 70% alpha during
     * the glide. The snap back restores full alpha.
     */
    public void moveArrow(Actor arrow, float dx, float dy, float duration, float scale)
    {
        float x, y;
        x = arrow.getX();
        y = arrow.getY();
        arrow.addAction(
                Actions.repeat(-1,
                        Actions.sequence(
                                Actions.parallel( Actions.moveTo(x+dx, y+dy, duration), Actions.scaleTo(scale, scale, duration), Actions.alpha(.7f, duration) ),
                                Actions.parallel( Actions.moveTo(x, y), Actions.scaleTo(1, 1), Actions.alpha(1))
                        )
                )
        );
    }

    /**
     * The shared "look up here" bounce: 20 units upward over one second, shrinking to 60%,
     * repeated forever.
     */
    public void moveArrowUpHelper(Actor arrow)
    {
        moveArrow2(arrow, 0,20, 1, 0.6f);
    }

    /**
     * One pass only, with no repeat. It flips `arrow0` through every collected arrow frame while
     * rising by `dy` and fading to 0.6, then snaps back home at full alpha.
     */
    public void moveArrowV(float dy, float duration)
    {
        Actor arrow = this.arrow0;
        float x, y;
        x = arrow.getX();
        y = arrow.getY();
        arrow.addAction(
                Actions.sequence(
                        Actions.parallel( Actions.moveTo(x, y+dy, duration), new AnimateAction(duration, arrows), Actions.alpha(.6f, duration) ),
                        Actions.parallel( Actions.moveTo(x, y), Actions.scaleTo(1, 1), Actions.alpha(1))
                )
        );
    }

    /**
     * Forever variant of the single-arrow flow below.
     */
    public void moveArrows(ScalableAnchorActor arrow, float dx, float dy, float scale1, float scale2, float duration)
    {
        moveArrows(arrow, dx, dy, scale1, scale2, duration, -1);
    }

    /**
     * Unlike `moveArrow2`, the snap happens at the start of each cycle. The arrow jumps home at
     * `scale1`, then glides by (dx, dy) while scaling to `scale2`, so the reset is hidden as the
     * next cycle begins.
     */
    public void moveArrows(ScalableAnchorActor arrow, float dx, float dy, float scale1, float scale2, float duration, int repeat)
    {
        float x, y;
        x = arrow.getX();
        y = arrow.getY();
        arrow.addAction(
                Actions.repeat(repeat,
                        Actions.parallel(
                                Actions.sequence( Actions.moveTo(x, y), Actions.moveTo(x + dx, y + dy, duration) ),
                                Actions.sequence( Actions.scaleTo(scale1, scale1), Actions.scaleTo(scale2, scale2, duration) )
                        )
                )
        );
    }

    /**
     * Each direction shifts the arrows 10 units while they shrink from 1 to 0.8 over 1.2 seconds,
     * forever. Combined with the 16-unit spacing the guides give their columns, this makes the
     * column appear to stream in that direction.
     */
    public void moveArrows(ScalableAnchorActor[] arrows, byte dir)
    {
        switch(dir)
        {
            case MOVE_UP:
                moveArrows(arrows, 0, 10, 1,.8f,1.2f);
                break;
            case MOVE_DOWN:
                moveArrows(arrows, 0, -10, 1,.8f,1.2f);
                break;
            case MOVE_RIGHT:
                moveArrows(arrows, 10, 0, 1,.8f,1.2f);
                break;
            case MOVE_LEFT:
                moveArrows(arrows, -10, 0, 1,.8f,1.2f);
                break;
        }
    }

    /**
     * Each arrow keeps its own home, read at this call, so the positions must be set beforehand,
     * as `setArrowsPosition` and `setArrowPostion` do.
     */
    public void moveArrows(ScalableAnchorActor[] arrows, float dx, float dy, float scale1, float scale2, float duration)
    {
        for(ScalableAnchorActor arrow : arrows)
            moveArrows(arrow, dx, dy, scale1, scale2, duration);
    }

    public void moveArrows(ScalableAnchorActor[] arrows, float dx, float dy, float scale1, float scale2, float duration, int repeat)
    {
        for(ScalableAnchorActor arrow : arrows)
            moveArrows(arrow, dx, dy, scale1, scale2, duration, repeat);
    }

    /**
     * Trajectory preview for the robot guide. `act` refreshes the launch speed from the current
     * touch point each frame, and `draw` delegates to the guide. `tutorial` must be set before the
     * first `act`, as `TutorialR.initPlayer` does.
     */
    public class ShootingLine extends Actor
    {
        float speed;
        TutorialR tutorial;

        @Override
        public void act(float delta) {
            super.act(delta);
            // The speed is recomputed every frame rather than on touch events, so the preview also
            // follows the scripted finger that writes `touchPoint` in `show1`.
            speed = tutorial.calculateSpeed();
        }

        /**
         * Draws only while visible, and ignores `parentAlpha` and this actor's own transform. The
         * dots are placed in stage coordinates derived from the copied player.
         */
        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {

            if( isVisible() )
            {
                tutorial.drawPath(batch, tutorial.point, this.speed);
            }
        }
    }

    /**
     * Submarine guide. Step 0 shows the target hint for 3 s. Step 1 shows streaming arrows and a
     * finger sweeping between the direction controls while the copied player mirrors it, and real
     * touches on `moveProxy` can take over. Step 2 points at the fire button for 2 s, step 3 rests
     * 0.5 s with `bgButton` enabled, and step 4 skips.
     */
    public class TutorialS implements GuideProtocol
    {
        /**
         * The pair of bouncing arrows beside the target label in step 0.
         */
        ScalableAnchorActor [] arrow;
        ComponentActor old, player;
        ScalableAnchorActor target;
        ScalableAnchorActor [] arrowLeft, arrowRight;
        /**
         * Stage positions copied from the placed control sprites in `addUI`. They drive the arrow
         * columns, the finger path, the fire hint and where `moveProxy` sits.
         */
        float controlX1, controlX2, controlY, fireX, fireY;
        /**
         * Copied from the real submarine's behavior in `initPlayer`. `speed` is in units per
         * second, and `clampWidth` bounds the copied player's x.
         */
        float speed, clampWidth;
        SpineData spineData;
        SkeletonComponent skeletonComponent;
        /**
         * Current step. It is assigned after the step's show method runs, so `earlyClick` can see
         * which step to clean up.
         */
        int step_id;
        /**
         * Full-screen invisible button that `step` re-adds. A tap on it jumps to the next step
         * through `earlyClick`.
         */
        MyBaseButton touch_next = new MySimpleButton(null) {
            @Override
            public void onClick() {
                TutorialS.this.earlyClick();
            }
        };

        public void addArrows()
        {
            for(Actor arrow : arrowLeft) TutorialLayer.this.addActor(arrow);
            for(Actor arrow : arrowRight) TutorialLayer.this.addActor(arrow);
        }

        /**
         * The left column starts 52 units left of the left control and steps 16 units toward it.
         * The right column mirrors this from the right control. With `controlX1` at 100 and three
         * frames, the left arrows sit at 48, 64 and 80.
         */
        public void setArrowsPosition()
        {
            setArrowsPosition(arrowLeft, controlX1 - 52, 16, controlY);
            setArrowsPosition(arrowRight, controlX2 + 52, -16, controlY);
        }
        /**
         * Places each arrow at (x, y) and then advances x by `dx` for the next one.
         */
        public void setArrowsPosition(ScalableAnchorActor [] arrows, float x, float dx, float y)
        {
            for(int i=0; i<arrows.length; ++i)
            {
                arrows[i].setPosition( x, y );
                x += dx;
            }
        }

        /**
         * Rebuilds the submarine HUD inside the layer: the timer bar, a 170-wide copy of its
         * background at (380, 452) under the bonus icon, the left and right direction sprites, the
         * fire sprite, and a cloned score label. It records the control positions used by the
         * later steps.
         */
        public void addUI()
        {
            Actor bar;
            bar = addHPBar(TutorialLayer.this, "timerIcon");
            // `bar` now switches from the `ProgressBar` to a new patch actor built from that bar's
            // background.
            bar = new XpatchActor( ((ProgressBar)bar).getBg() );
            bar.setSize(170, ((XpatchActor)bar).getXpatch().getHeight());
            Helper.add( TutorialLayer.this, bar, 380, 452);
            Actor left, right, fire;
            TextureAtlas atlas = Utils.load_get( "submarine.atlas" );
            Helper.add(TutorialLayer.this, UI.makeSprite( atlas, "bonusIcon" ), 380, 452);
            left = UI.makeSprite( atlas, "dirL");
            right = UI.makeSprite( atlas, "dirR");
            fire = UI.makeSprite( atlas, "subFire");
            Helper.addRow(TutorialLayer.this, 60,150,50,left,right);
            Helper.add(TutorialLayer.this,fire, 700,70);
            controlX1 = left.getX();
            controlX2 = right.getX();
            controlY = left.getY();
            fireX = fire.getX();
            fireY = fire.getY();

            ScreenSubmarine ss = (ScreenSubmarine) screen;
            // Clones the screen's score-target label and shows "0/<target>", with the level's
            // "target" value formatted with thousand separators (0 when the key is absent).
            TexStringActor tsa = GuideLayer.cloneActor(ss.getUi().getObject("subScoreTarget", TexStringActor.class));
            tsa.setString( "0/"+ Helper.formatNumberThousandSeparator(ss.lvObj.getInt("target", 0)) );
            TutorialLayer.this.addActor( tsa );
        }

        /**
         * Cleans up what the current step left running and then advances, so the timed advance
         * cannot fire as well. Step 0 clears the layer's pending 3 s delay. Step 1 removes the
         * arrow pair and target and stops the demo player and finger. Step 2 stops and removes the
         * finger. Other steps advance without cleanup.
         */
        public void earlyClick()
        {
            int n = step_id;
            Actor finger;
            switch(n)
            {
                // This clears every action on the layer, including the delay queued by `show0`.
                case 0: TutorialLayer.this.clearActions(); break;
                case 1:
                    {
                        this.arrow[0].remove();
                        this.arrow[1].remove();
                        target.remove();
                        player.clearActions();
                        finger = getFinger();
                        finger.clearActions();
                        finger.remove();
                    }
                    break;
                case 2:
                {
                    finger = getFinger();
                    finger.clearActions();
                    finger.remove();
                }
                break;
            }
            step(step_id+1);
        }

        /**
         * The order matters. `addUI` records the control positions before `moveProxy` is placed,
         * and `initPlayer` copies the speed the proxy uses. The left and right columns are the
         * arrow frames rotated 90 and -90 degrees.
         */
        @Override
        public void setup()
        {
            TutorialLayer.this.prepare();
            addUI();
            initPlayer();
            arrow = new ScalableAnchorActor[2];
            arrow[0] = new ScalableAnchorActor(arrows.first());
            arrow[1] = new ScalableAnchorActor(arrows.first());
            arrowLeft = new ScalableAnchorActor[arrows.size];
            for(int i=0; i<arrowLeft.length; ++i)
            {
                arrowLeft[i] = new ScalableAnchorActor( arrows.get(i) );
                arrowLeft[i].setRotation(90);
            }
            arrowRight = new ScalableAnchorActor[arrows.size];
            for(int i=0; i<arrowRight.length; ++i)
            {
                arrowRight[i] = new ScalableAnchorActor( arrows.get(i) );
                arrowRight[i].setRotation(-90);
            }
            target = new ScalableAnchorActor(TutorialLayer.this.textureAtlas.findRegion("subTarget"));
            bgButton.setTouchable( Touchable.disabled );

            touch_next.setSize(800, 480);
            touch_next.setAnchor(0,0);

            // The proxy sits midway between the two controls at control height. Its `hit` treats
            // that position as its half-extent, as explained below.
            moveProxy.setPosition( (controlX1 + controlX2)/2, controlY );
            handleMove();
        }

        @Override
        public void show()
        {
            step(0);
        }

        /**
         * -1 moves left, 0 stops, +1 moves right. `moveProxy.act` multiplies it by `speed`.
         */
        int moveState = 0;

        /**
         * Keeps the copied player's center within half its hit width of both screen edges. For
         * example, a `clampWidth` of 100 limits x to the range 50 to 750.
         */
        public float clampX(float x)
        {
            float w2 = clampWidth / 2;
            return MathUtils.clamp(x, w2, 800-w2);
        }

        /**
         * Moves the copied player only while the proxy is on the stage, which is from step 1 until
         * `touchUp` removes it. For example, a speed of 200, a delta of 0.016 and a state of -1
         * shift the player 3.2 units left, then clamp the result.
         */
        Actor moveProxy = new Actor(){
            @Override
            public void act(float delta)
            {
                super.act(delta);
                float dx = delta * moveState * speed;
                float x = player.getX() + dx;
                x = clampX(x);
                player.setX(x);
            }

            @Override
            public Actor hit(float x, float y, boolean touchable) {

                // The proxy has no size, so its own x and y serve as half-width and half-height
                // around its origin. A proxy at (200, 60) accepts local x from -200 to 200 and
                // local y from -60 to 60.
                float w2 = getX(), h2 = getY();
                return (touchable && Math.abs(x) <= w2 && Math.abs(y) <= h2) ? this:  null;
            }
        };

        /**
         * Installs one pointer-tracking listener on `moveProxy`. `setup` calls it once, and the
         * listener stays on the proxy between additions.
         */
        public void handleMove()
        {
            moveProxy.addListener(new InputListener(){

                int button = -1;
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    // Only one press is tracked. Further pointers are refused until `touchUp`
                    // resets `button`.
                    if( this.button != -1 ) return false;
                    this.button = button;

                    // The demo finger and its action sequence are removed on the first real touch,
                    // so the timed advance of `show1` is cancelled and `touchUp` drives the next
                    // step instead.
                    updateMoveState(event);

                    Actor tap = getFinger();
                    tap.clearActions();
                    tap.remove();
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    updateMoveState( event );
                }

                // Releasing stops the player, moves to step 2 and takes the proxy off the stage,
                // so no more steering happens.
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    moveState = 0;
                    this.button = -1;
                    step(2);
                    moveProxy.remove();
                }

                // A touch left of the proxy's x steers left and anything else steers right.
                // Touches higher than twice the control row stop the player: with `controlY` at
                // 50, anything above y = 100 stops it.
                public void updateMoveState(InputEvent e)
                {
                    moveState = e.getStageX() < moveProxy.getX() ? -1 : +1;
                    if( e.getStageY() > controlY * 2 ) moveState = 0;
                }
            });
        }

        /**
         * Builds a separate skeleton actor from the real submarine's Spine data, looping "idle" at
         * the real actor's position and x scale, and hides the real actor until `end`.
         */
        public void initPlayer()
        {
            com.lorlario.mvvdgr.net.submarine.PlayerBehavior pb = ((ScreenSubmarine)screen).getPg().getPlayerBehavior();
            ComponentActor p = old = pb.getActor();
            player = new ComponentActor();
            SpineData sd = spineData = pb.getSpineData();

            SkeletonData sard = PlatformDC.get().getSkeletonData(sd, false);
            skeletonComponent = new SkeletonComponent();
            skeletonComponent.setup(sard);
            skeletonComponent.setPolygonSpriteBatch( PlatformDC.get().getPolygonSpriteBatch() );
            player.addComponent(skeletonComponent);
            Skeleton skeleton = skeletonComponent.getSkeleton();
            skeleton.setSlotsToSetupPose();
            AnimationState state = skeletonComponent.getAnimationState();

            state.setAnimation(0, sd.s("idle"), true);
            player.setPosition( p.getX(), p.getY() );
            p.setVisible(false);

            TutorialLayer.this.addActor(player);
            player.setScale(p.getScaleX());

            // These values make the tutorial steering match the real game's speed and edge limits.
            this.speed = pb.getMoveSpeed();
            this.clampWidth = pb.getHitWidth();
            System.out.printf("move speed = %f, clampWidth=%f\n", speed, clampWidth);
        }

        /**
         * Dispatches the step, then records the id, keeps `touch_next` and `bgButton` on the
         * layer, adds `moveProxy` after them for step 1 only, and keeps `skip` in front. Step 4
         * runs `onSkip`, which removes the whole layer.
         */
        public void step(int id)
        {
            switch( id )
            {
                case 0: show0(1);break;
                case 1: show1(2);break;
                case 2: show2(3);break;
                case 3:
                    have_a_rest(4, 0.5f);
                    break;
                case 4: onSkip(); break;
            }
            step_id = id;

            TutorialLayer.this.addActor(touch_next);
            TutorialLayer.this.addActor(bgButton);
            if(id == 1)
            {
                TutorialLayer.this.addActor(moveProxy);
            }
            skip.toFront();
        }

        /**
         * The positions must be set before `moveArrows` reads each arrow's home, and the arrows
         * are put on the layer afterwards.
         */
        public void startArrowsAnimation()
        {
            setArrowsPosition();
            TutorialLayer.this.moveArrows(arrowLeft, MOVE_LEFT);
            TutorialLayer.this.moveArrows(arrowRight, MOVE_RIGHT);
            addArrows();
        }

        /**
         * Removes any leftover finger, shows the target label with two arrows bouncing beside it,
         * and advances after 3 s. The delay lives on the layer so that `earlyClick` in step 0 can
         * cancel it.
         */
        public void show0(int next)
        {
            TutorialLayer.this.getFinger().remove();
            Helper.add(TutorialLayer.this, target, 260,380);
            Helper.add(TutorialLayer.this, arrow[0], 120,400);
            Helper.add(TutorialLayer.this, arrow[1], 420,400);
            arrow[0].clearActions();
            arrow[1].clearActions();
            TutorialLayer.this.moveArrow2(arrow[0],0,20,1,.6f);
            TutorialLayer.this.moveArrow2(arrow[1],0,20,1,.6f);
            TutorialLayer.this.addAction(Actions.delay(3, new Action(){
                @Override
                public boolean act(float delta) {
                    TutorialS.this.step(next);
                    return true;
                }
            }));
        }

        /**
         * Demonstrates steering. The finger sweeps from the left control to the right one, back,
         * and right again, one second each, then advances. The copied player moves +140, -140 and
         * +140 in step with it. A real touch on `moveProxy` removes the finger together with this
         * timed advance.
         */
        public void show1(int next)
        {
            arrow[0].remove();
            arrow[1].remove();
            target.remove();
            startArrowsAnimation();

            holdFinger();
            Actor tap = getFinger();
            tap.setPosition(controlX1, controlY);
            TutorialLayer.this.addActor(tap);
            Action action = new Action(){
                @Override
                public boolean act(float delta) {
                    TutorialS.this.step(next);
                    return true;
                }
            };
            tap.addAction(
                Actions.sequence(
                        Actions.moveTo(controlX2, controlY, 1),
                        Actions.moveTo(controlX1, controlY, 1),
                        Actions.moveTo(controlX2, controlY, 1),
                        action
                )
            );
            player.addAction( Actions.sequence(
                    Actions.moveBy(140, 0, 1),
                    Actions.moveBy(-140, 0, 1),
                    Actions.moveBy(140, 0, 1)
            ));
        }

        /**
         * Stops the demo movement and the arrow columns, points the finger at the fire button, and
         * advances 2 s later through an action on the finger, which `earlyClick` in step 2 can
         * clear.
         */
        public void show2(int next)
        {
            player.clearActions();
            for( Actor arrow : arrowLeft )
            {
                arrow.clearActions();
                arrow.remove();
            }
            for(Actor arrow : arrowRight )
            {
                arrow.clearActions();
                arrow.remove();
            }
            Actor tap = getFinger();
            hintTapPoint(fireX, fireY);
            tap.addAction(
                Actions.delay(2f, new Action()
                {
                    @Override
                    public boolean act(float delta) {
                        TutorialS.this.step(next);
                        return true;
                    }
                })
            );
        }

        /**
         * Makes the real submarine visible again. The copied player is a child of the layer and
         * goes away with it.
         */
        @Override
        public void end()
        {
            old.setVisible(true);
        }

        /**
         * Enables `bgButton` so any tap now skips, drops the finger, and advances after `t`
         * seconds.
         */
        public void have_a_rest(final int next, float t)
        {
            TutorialLayer.this.bgButton.setTouchable( Touchable.enabled );
            TutorialLayer.this.getFinger().clearActions();
            TutorialLayer.this.getFinger().remove();

            TutorialLayer.this.addAction(Actions.delay(t, new Action(){
                @Override
                public boolean act(float delta) {
                    TutorialS.this.step(next);
                    return true;
                }
            }));
        }
    }

    /**
     * Robot guide. Step 0 shows target and headshot hints for 2 s. Step 1 asks the user to hold
     * the back control, which plays "back" until release. Step 2 shows the trajectory preview
     * while a finger demonstrates dragging from the player, and the user can drag too. Step 3
     * rests, and step 4 skips. All copied actors live in `layer`.
     */
    public class TutorialR implements GuideProtocol
    {
        ScalableAnchorActor arrow, tSlide, tBack, moveBack, tHeadshot, headshot_arrow,
            tTarget;
        Actor fire;
        /**
         * Touchable only inside the box around its origin given by `hitPlayer`. `setup` places it
         * at the copied player's position.
         */
        Actor touchProxy = new Actor() {
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                return TutorialR.this.hitPlayer(x, y, touchable);
            }
        };
        /**
         * Holds the copied HUD, the player and the shooting line. `prepare` re-adds it every step.
         */
        Group layer = new LayerGroup();
        /**
         * Full-screen button that `step` re-adds. Only step 0 reacts to it, through `earlyClick`.
         */
        MyBaseButton touch = new MySimpleButton(null) {
            @Override
            public void onClick() {
                TutorialR.this.earlyClick();
            }
        };

        /**
         * Works in step 0 only. Clearing the arrow's actions removes its delayed `toStep`, so the
         * step is not advanced twice.
         */
        public void earlyClick()
        {
            if( step_id != 0 ) return;
            arrow.clearActions();
            step(step_id+1);
        }

        public float calculateSpeed()
        {
            return calculateSpeed(touchPoint.x, touchPoint.y);
        }

        /**
         * Measures from the player's starting x and from 50 units above its current y, caps the
         * length at 100, and maps it linearly onto 200 to 1100. A touch 60 units left and 80 units
         * below that point gives length 100 and speed 1100. A length of 50 gives 650. Before
         * `initPlayer` it returns 0.
         */
        public float calculateSpeed(float x, float y)
        {
            if( player == null ) return 0;
            float dl = 100;
            x = x - initScreenX;
            y = y - player.getY() - 50;
            float len = (float) Math.sqrt(y*y + x*x);
            return Math.min(len / dl, 1) * 900 + 200;
        }

        /**
         * Gravity in units per second squared, used for the preview arc.
         */
        public float getGy()
        {
            return -1600;
        }

        /**
         * Returns the direction from the touch point back to the aim point, which sits half a
         * scaled hit height above the player's feet. A drag down and to the left therefore aims up
         * and to the right.
         */
        public float calculateAngle(float x, float y)
        {
            CharacterData cd = robotBehavior.getCharacterData();

            x = x - player.getX();
            y = y - (player.getScaleY() * cd.hit_height / 2 + player.getY());
            // Negating both components flips the vector. A touch directly left of the aim point
            // gives 0 degrees, and the 10-degree bias then makes 10 before wrapping.
            double ax = Math.atan2(-y, -x);
            float deg = (float) (ax * 180 / Math.PI);
            return com.lorlario.mvvdgr.net.robot.PlayerBehavior.wrap_degree(deg + 10);
        }

        com.lorlario.mvvdgr.net.robot.PlayerBehavior robotBehavior;
        SpineData spineData;
        ComponentActor old;
        SkeletonComponent skeletonComponent;

        /**
         * Copies the real robot as a separate skeleton actor inside `layer`, hides the original,
         * and records the starting x used for speed and the aim height used by the demo finger. It
         * finds the emit slot and the rotating bone named in the character data, installs the
         * aiming hook, and creates the hidden shooting line and its dot region.
         */
        public void initPlayer()
        {
            robotBehavior = ((ScreenRobot)screen).getPg().getPlayer();
            ComponentActor p = (old = robotBehavior.getActor());
            player = new ComponentActor();
            SpineData sd = (spineData = robotBehavior.getSpineData());

            SkeletonData sard = PlatformDC.get().getSkeletonData(sd, false);
            skeletonComponent = new SkeletonComponent();
            skeletonComponent.setup(sard);
            skeletonComponent.setPolygonSpriteBatch( PlatformDC.get().getPolygonSpriteBatch() );
            player.addComponent(skeletonComponent);
            Skeleton skeleton = skeletonComponent.getSkeleton();
            skeleton.setSlotsToSetupPose();
            AnimationState state = skeletonComponent.getAnimationState();

            state.setAnimation(0, sd.s("idle"), true);
            player.setPosition( p.getX(), p.getY() );
            player.setScale(p.getScaleX());
            p.setVisible(false);
            layer.addActor(player);

            initScreenX = player.getX();
            float ph = robotBehavior.getCharacterData().hit_height;
            // 80% of the scaled hit height, used as the start height of the demo finger drag in
            // `show1`.
            aimHeight = p.getScaleY() * ph * 0.8f;

            String slot = robotBehavior.getCharacterData().getString("emitSlot", "");
            emit = skeletonComponent.getSkeleton().findSlot(slot);

            String rot = robotBehavior.getCharacterData().getString("rotateBone", "");
            Bone b = skeleton.findBone(rot);
            // turns the aiming bone towards the current touch point while the shooting line is shown
            hook = new SkeletonComponent.Hook(){

                @Override
                public void update(Skeleton skeleton) {
                    // Aiming runs only during the drag step, while the line is visible. Otherwise
                    // the bone is left to the animation.
                    if( !TutorialR.this.path.isVisible() ) return;
                    // World transforms must be current before the bone's world rotation is read.
                    skeleton.updateWorldTransform();
                    Slot emit = TutorialR.this.emit;
                    if( emit != null )
                    {
                        Bone bone = emit.bone;
                        if( bone == null ) return;
                        Attachment attachment = emit.attachment;
                        if( attachment instanceof RegionAttachment)
                        {
                            RegionAttachment slot_point = (RegionAttachment)attachment;

                            // `angle` is where the emit attachment points now. The difference to
                            // the wanted angle is added to the rotating bone. For example, an
                            // attachment at 30 degrees with a wanted 10 degrees turns the bone by
                            // -20.
                            float angle = bone.worldRotation + slot_point.rotation;
                            Vector2 touchPoint = TutorialR.this.touchPoint;
                            float af = TutorialR.this.calculateAngle(touchPoint.x, touchPoint.y);
                            af = af - angle;

                            b.rotation += af;
                        }
                    }
                }
            };
            skeletonComponent.setHook(hook);

            // The line is added hidden. `show1` turns it on and `prepare` turns it off again.
            path = new ShootingLine();
            path.tutorial = this;
            layer.addActor(path);
            path.setVisible(false);

            TextureAtlas ro = Utils.load_get( "robot.atlas" );
            TextureRegion point = ro.findRegion("point");
            this.point = point;
        }
        ShootingLine path;
        /**
         * `initScreenX` stays fixed at the player's starting x, so the launch speed does not
         * change when the player moves.
         */
        float initScreenX, aimHeight;
        /**
         * `scratchVector` is reused by `drawPath` to avoid allocating a vector every frame.
         * `touchPoint` holds the current aim input in stage coordinates, written by the input
         * listener or by the demo finger.
         */
        final Vector2
            scratchVector = new Vector2(),
            touchPoint = new Vector2();
        ComponentActor player;
        SkeletonComponent.Hook hook;
        Slot emit;

        TextureRegion point;
        /**
         * Draws the predicted arc as dots. It finds the muzzle point in stage space and launches
         * along the emit attachment's world angle at `speed` under `getGy` gravity. The emit slot
         * must exist and must hold a region attachment or nothing.
         */
        public void drawPath(SpriteBatch batch, TextureRegion point, float speed)
        {
            ComponentActor bolt = player;
            SkeletonComponent br = skeletonComponent;
            Skeleton skeleton = br.getSkeleton();
            Bone skeletronRoot = skeleton.getRootBone();
            float scaleX = bolt.getScaleX(), scaleY = bolt.getScaleY();
            // The actor's scale is copied onto the root bone so that the world transform, and
            // therefore the muzzle point, matches the drawn size.
            skeletronRoot.scaleX = scaleX;
            skeletronRoot.scaleY = scaleY;

            skeleton.updateWorldTransform();

            RegionAttachment ep = (RegionAttachment) emit.attachment;
            if( ep != null )
            {
                // Muzzle point: the local offset (100, 5) is scaled and rotated like the
                // attachment, moved by the attachment's offset, taken through the emit bone into
                // skeleton space, and finally shifted by the actor's position into stage
                // coordinates.
                Vector2 v = scratchVector.set(100, 5).scl(ep.scaleX, ep.scaleY).rotate(ep.rotation).add(ep.x, ep.y);
                Bone boneData = emit.bone;
                boneData.localToWorld(v);
                final float ox = bolt.getX(), oy = bolt.getY();
                v.add( ox, oy );
                float
                        x = v.x,
                        y = v.y,
                        gy = getGy();
                float deg = ep.rotation + boneData.worldRotation;
                float
                        speedX = MathUtils.cosDeg(deg) * speed,
                        speedY = MathUtils.sinDeg(deg) * speed;

                int regionWidth = point.getRegionWidth();
                int regionHeight = point.getRegionHeight();
                int offsetX = regionWidth  / 2;
                int offsetY = regionHeight / 2;

                batch.setColor(Color.WHITE);
                float fx, fy;
                // The count of 20 ends the loop before `t` can reach 20, so dots are sampled at t
                // = 0.01, 0.03, and so on up to 0.39 s.
                float _STEP = 0.02f; float t = 0.01f;
                // samples the ballistic arc until it drops below y = 120
                for(int c=20;t<20 && c > 0;--c, t += _STEP)
                {
                    // This is projectile motion. Launched straight up at 1100 from y = 200, the
                    // last sample sits at 200 + 1100·0.39 − 800·0.39² ≈ 507.
                    fx = speedX * t + x;
                    fy = gy*0.5f*t*t + (speedY*t + y);

                    // The first sample at or below y = 120 ends the arc. Each dot is centered on
                    // its point because half the region size is subtracted.
                    if( fy > 120 )
                        batch.draw(point, fx-offsetX, fy-offsetY, -offsetX, -offsetY, regionWidth, regionHeight, 1, 1, 0);
                    else break;
                }
            }
        }

        /**
         * Shows the headshot text and nudges its arrow four times, each time 0.5 s out and an
         * instant snap back, then goes to `stepId`. With the arrow's rotation at 55, the nudge
         * direction is 145 degrees, so it moves about (+16.4, −11.5) from (600, 340).
         */
        public void hintHeadShot(int stepId)
        {
            prepare();
            Helper.add(TutorialLayer.this, tHeadshot, 450,400);
            float rot = headshot_arrow.getRotation()+90;
            float
                vcx = MathUtils.cosDeg(rot),
                vcy = MathUtils.sinDeg(rot);
            Helper.add(TutorialLayer.this, headshot_arrow, 600, 340);
            RepeatAction action = Actions.repeat(4,
                    Actions.sequence(
                            Actions.moveTo(600 - vcx*20, 340 - vcy*20, 0.5f),
                            Actions.moveTo(600, 340)
                    ));
            headshot_arrow.addAction( Actions.sequence( action,toStep(stepId) ));
        }

        /**
         * Box in the proxy's local coordinates: 80 units either side of its origin and from the
         * origin up to the unscaled hit height.
         */
        public Actor hitPlayer(float x, float y, boolean touchable)
        {
            CharacterData cd = robotBehavior.getCharacterData();
            boolean inside = Math.abs(x) <= 80 && y >= 0 && y <= cd.hit_height;
            return (touchable && inside) ? touchProxy : null;
        }

        /**
         * Shows the "back" hint over the copied move-back control with a finger on it, and
         * advances to `next` after 2 s. The `move` actor is a 100x100 hit box on that control.
         * Pressing it plays the "back" loop and removes the finger with its timed advance.
         * Releasing resets to "idle" and calls `step(2)`.
         */
        public void showBack(int next)
        {
            touchProxy.clearActions();
            touchProxy.remove();
            prepare();
            Helper.add(TutorialLayer.this, tBack, 700,110);
            Helper.add(TutorialLayer.this, fire, fire.getX(), fire.getY());
            holdFinger();
            final ComponentActor finger = getFinger();

            Helper.add(TutorialLayer.this, finger, fire.getX(), fire.getY());
            finger.addAction(
                    Actions.delay(2f, toStep(next))
            );
            // Hit box of ±50 units around the actor's origin, which is placed at the move-back
            // control.
            Actor move = new Actor() {
                @Override
                public Actor hit(float xx, float yy, boolean bl) {
                    float x = 50, y = 50;
                    return (bl && Math.abs(xx)<=x && Math.abs(yy)<=y) ? this : null;
                }
            };
            move.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    skeletonComponent.getAnimationState().setAnimation(0, spineData.s("back"), true);
                    finger.clearActions();
                    finger.remove();
                    return true;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    skeletonComponent.getAnimationState().clearTracks();
                    skeletonComponent.getSkeleton().setSlotsToSetupPose();
                    skeletonComponent.getAnimationState().setAnimation(0, spineData.s("idle"), true);
                    step(2);
                }
            });
            // This action returns true, so it runs once, on the layer's next act, and brings
            // `move` in front of the actors added after it.
            TutorialLayer.this.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    move.toFront();
                    return true;
                }
            });
            Helper.add( TutorialLayer.this, move, this.moveBack.getX(), this.moveBack.getY() );
        }
        int step_id;

        /**
         * Enables `bgButton`, hides the preview through `prepare`, stops the hint arrow, and
         * advances after 0.5 s.
         */
        public void have_a_rest(int next)
        {
            TutorialLayer.this.bgButton.setTouchable( Touchable.enabled );
            prepare();
            arrow.clearActions();
            TutorialLayer.this.addAction(Actions.delay(0.5f, toStep(next)));
        }

        /**
         * `layer` must be re-added after the base `prepare`, and the preview hidden. `show1` turns
         * it back on afterwards.
         */
        public void prepare()
        {
            TutorialLayer.this.prepare();
            TutorialLayer.this.addActor(layer);
            path.setVisible(false);
        }

        /**
         * Records the id after dispatch and re-adds `touch`. In step 2, `touchProxy` is brought in
         * front of it so that drags starting on the player reach the proxy.
         */
        public void step(int id)
        {
            switch(id)
            {
                case 0: show0(1);break;
                case 1: showBack(2);break;
                case 2: show1(3); break;
                case 3: have_a_rest( 4 ); break;
                case 4: onSkip(); break;
            }
            step_id = id;
            TutorialLayer.this.addActor(touch);
            if( id == 2 )
                touchProxy.toFront();
            skip.toFront();
        }

        /**
         * Wraps `step` in a run action so it can be the last element of an action sequence.
         */
        public Action toStep(final int id)
        {
            return Actions.run(new Runnable() {
                @Override
                public void run() {
                    TutorialR.this.step(id);
                }
            });
        }

        /**
         * Copies the timer bar, which is hidden on endless robot levels, and a clone of the
         * move-back control into `layer`. `fire` refers to that same clone.
         */
        public void copy()
        {
            addHPBar(layer, "timerIcon");

            ScalableAnchorActor move_back = GuideLayer.cloneActor(((ScreenRobot)screen).getUi().getObject("moveBack", ScalableAnchorActor.class));
            moveBack = move_back;
            layer.addActor(move_back);

            fire = moveBack;
        }

        /**
         * Shows the target text with an arrow that bounces 35 units up, and advances 2 s later
         * through the arrow's own actions, which `earlyClick` can cancel. The headshot arrow is
         * nudged four times but does not advance the step here.
         */
        public void show0(final int next)
        {
            prepare();
            Actor a = tTarget;
            Helper.add(TutorialLayer.this, a, 200,365);
            a = arrow;
            Helper.add(TutorialLayer.this, a, 40,400);
            TutorialLayer.this.moveArrow2(arrow, 0, 35, 1, 0.6f );
            arrow.addAction( Actions.delay(2, toStep(next)));
            ScalableAnchorActor
                    a1 = tHeadshot,
                    a2 = headshot_arrow;
            Helper.add(TutorialLayer.this, a1, 450,400);
            float rot = a2.getRotation()+90;
            float
                    vcx = MathUtils.cosDeg(rot),
                    vcy = MathUtils.sinDeg(rot);
            Helper.add(TutorialLayer.this, a2, 600, 340);
            Action action = Actions.repeat(4,
                    Actions.sequence(
                            Actions.moveTo(600 - vcx*20, 340 - vcy*20, 0.5f),
                            Actions.moveTo(600, 340)
                    ));
            a2.addAction( action );
        }
        /**
         * Makes the preview visible and starts the finger at the aim point. Twice, it drags 90
         * left and 120 down over 3 s, then moves up to 70 left of the start at start height over 3
         * s, about 12 s in all, and then advances. `touchProxy` is added so that the user can take
         * over.
         */
        public void show1(final int next)
        {
            prepare();
            path.setVisible(true);
            ComponentActor finger = getFinger();
            float x, y;
            x = player.getX();
            y = player.getY() + aimHeight;
            Helper.add(layer, finger, x, y);
            holdFinger();
            // Reused in both repeats, so the finger snaps back to the aim point at the start of
            // each pass.
            Action action = Actions.moveTo(x, y);
            finger.addAction(
                Actions.sequence(
                        Actions.repeat(2,
                                Actions.sequence(
                                        action,
                                        Actions.moveTo(x - 90, -120 + y, 3f),
                                        Actions.moveTo(x - 90+20, y, 3f)
                                )
                        ),
                        toStep(next)
                )
            );
            // This action never completes because it returns false. Every frame it copies the
            // finger's position into `touchPoint`, so the preview and the aiming bone follow the
            // demo until a real touch clears the finger's actions.
            finger.addAction( new Action(){
                @Override
                public boolean act(float delta) {
                    touchPoint.set(finger.getX(), finger.getY());
                    return false;
                }
            });
            TutorialLayer.this.addActor(touchProxy);
        }

        /**
         * Listener installed once in `setup`. It accepts one press at a time, writes stage
         * coordinates into `touchPoint` on press, drag and release, and moves to step 3 on
         * release.
         */
        public void handleTouchPlayer() {
            touchProxy.addListener(new InputListener()
            {
                int button = -1;

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    if( this.button != -1 ) return false;
                    this.button = button;

                    Actor finger = getFinger();
                    finger.clearActions();
                    finger.remove();

                    touchPoint.set( event.getStageX(), event.getStageY() );
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {

                    touchPoint.set( event.getStageX(), event.getStageY() );
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    touchPoint.set( event.getStageX(), event.getStageY() );
                    this.button = -1;
                    step(3);
                }
            });
        }

        /**
         * Builds the hint sprites from the guide atlas; the headshot arrow is flipped vertically
         * and turned 55 degrees. `copy` runs before `initPlayer`, and `touchProxy` can only be
         * placed once the copied player exists.
         */
        @Override
        public void setup()
        {
            arrow = UI.makeSprite( TutorialLayer.this.textureAtlas, "arrow0" );
            tTarget = UI.makeSprite( TutorialLayer.this.textureAtlas, "tRobotTarget" );
            tSlide = UI.makeSprite( TutorialLayer.this.textureAtlas, "tSlideShoot" );
            tBack = UI.makeSprite( TutorialLayer.this.textureAtlas, "tBack" );
            tHeadshot = UI.makeSprite(TutorialLayer.this.textureAtlas, "tHheadshot");
            headshot_arrow = UI.makeSprite(TutorialLayer.this.textureAtlas, "arrowB");
            headshot_arrow.setFlipY(true);
            headshot_arrow.setRotation(55);

            copy();
            initPlayer();
            touch.setSize(800, 480);
            touch.setAnchor(0, 0);

            touchProxy.setPosition(player.getX(), player.getY());
            touchProxy.setTouchable(Touchable.enabled);
            handleTouchPlayer();
        }

        @Override
        public void show()
        {
            step(0);
        }

        @Override
        public void end()
        {
            old.setVisible(true);
        }
    }

    /**
     * After the base preparation, puts `bgButton` and `skip` back on the layer and sets the mask's
     * alpha to 0.4 while keeping its RGB.
     */
    @Override
    public void prepare()
    {
        super.prepare();
        addActor( bgButton );
        addActor( skip );
        Color c = getMask().getColor();
        c.set(c.r, c.g, c.b, 0.4f);
    }

    /**
     * Sets the level, reloads the guide atlas, and maps level types 0 to 5 to guides. An unknown
     * type leaves no guide, so the game starts at once through `onSkip`. It returns this for
     * chaining.
     */
    public TutorialLayer setup(int levelId)
    {
        this.levelId = levelId;
        textureAtlas = Utils.load_get( "guide.atlas" );
        switch( Levels.type(levelId) )
        {
            case 0: gp = new TutorialT(); break;
            case 1: gp = new TutorialA(); break;
            case 2: gp = new TutorialK(); break;
            case 3: gp = new TutorialS(); break;
            case 4: gp = new TutorialR(); break;
            case 5: gp = new TutorialB(); break;
        }
        if( gp != null )
        {
            gp.setup();
            gp.show();
            return this;
        }
        onSkip();
        return this;
    }

    /**
     * Kong fu guide. Steps 0 and 1 ask for a tap on the left half and then the right half, each
     * answered with a punch. Step 2 asks for an upward swipe, which makes the player jump, and
     * step 3 for a downward swipe. Step 4 rests, and step 5 skips. A full-screen `touchProxy`
     * receives all input.
     */
    public class TutorialK implements GuideProtocol
    {
        ComponentActor player = new ComponentActor();
        ScalableAnchorActor up, down, attack1, attack2,
            arrowDown, arrowUp;
        SpineData pSpineData;
        ComponentActor old;
        /**
         * Uses the default hit test, so the whole 800x480 size set in `setup` is touchable.
         */
        Actor touchProxy = new Actor(){
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                return super.hit(x, y, touchable);
            }
        };
        /**
         * Replaces all listeners with one swipe detector. On release it removes itself and the
         * finger. A swipe under 30 units upward reruns the current step, which puts the hint and
         * listener back. Otherwise the player faces the side where the touch started, jumps once
         * and returns to idle, and a hook on the jump advances to `next`.
         */
        public void handleUp(int next)
        {
            touchProxy.clearListeners();
            touchProxy.addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if( this.btn != -1 ) return false;
                    this.btn = button;
                    initX = event.getStageX();
                    initY = event.getStageY();
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    float dy = event.getStageY() - initY;

                    touchProxy.removeListener(this);

                    Actor tap = getFinger();
                    tap.clearActions();
                    tap.remove();
                    // Exactly 30 units up counts as a swipe, and 29 does not.
                    if( dy < 30 )
                    {
                        this.btn = -1;
                        step(step_id);
                        return;
                    }

                    Skeleton s = skeletonComponent.getSkeleton();
                    s.flipX = initX < 400;
                    s.setSlotsToSetupPose();
                    String name = pSpineData.s("jump");
                    skeletonComponent.getAnimationState().setAnimation(0, name, false);
                    skeletonComponent.getAnimationState().addAnimation(0, pSpineData.s("idle"), true, 0);
                    skeletonComponent.getAnimationState().hooks.add(new AnimationHook(name, 0.95f, null) {
                        @Override
                        public boolean invoke(int trackIndex, Object alpha) {
                            TutorialK.this.touchProxy.clearListeners();
                            TutorialK.this.step(next);
                            return true;
                        }
                    });
                }

                float initX, initY;

                int btn = -1;
            });
        }
        /**
         * Mirrors `handleUp` for a downward swipe of at least 30 units (dy ≤ −30). It advances
         * when the "down" animation completes instead of through a hook.
         */
        public void handleDown(int next)
        {
            touchProxy.clearListeners();
            touchProxy.addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if( this.btn != -1 ) return false;
                    this.btn = button;
                    initX = event.getStageX();
                    initY = event.getStageY();
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    float dy = event.getStageY() - initY;
                    touchProxy.removeListener(this);
                    Actor tap = getFinger();
                    tap.clearActions();
                    tap.remove();
                    System.out.printf("down dy = %f\n", dy);
                    if( dy > -30 )
                    {
                        this.btn = -1;
                        step(step_id);
                        return;
                    }

                    Skeleton s = skeletonComponent.getSkeleton();
                    s.flipX = initX < 400;
                    s.setSlotsToSetupPose();

                    String name = pSpineData.s("down");

                    AnimationState state = skeletonComponent.getAnimationState();
                    state.setAnimation(0, name, false);
                    state.addListener(new AnimationState.AnimationStateAdapter(){
                        @Override
                        public void complete(int trackIndex, int loopCount)
                        {
                            // Completion events for other animations on the track are ignored, so
                            // only the end of "down" advances the step.
                            if( state.getCurrent(trackIndex).animation.name.equals(name) )
                            {
                                TutorialK.this.touchProxy.clearListeners();
                                TutorialK.this.step(next);
                                // Clearing the state's listeners is queued as a one-shot layer
                                // action, so it runs on the next act and not inside this callback.
                                TutorialLayer.this.addAction(new Action(){
                                    @Override
                                    public boolean act(float delta) {
                                        TutorialK.this.skeletonComponent.getAnimationState().listeners.clear();
                                        return true;
                                    }
                                });
                            }
                        }
                    });
                }

                float initX, initY;

                int btn = -1;
            });
        }
        int step_id;
        public Action toStep(final int id)
        {
            return Actions.run(new Runnable() {
                @Override
                public void run() {
                    TutorialK.this.step(id);
                }
            });
        }
        /**
         * Loops the demo forever. The finger appears at (300, 100), the copied player jumps facing
         * left-flipped, the finger slides to (300, 300) in 0.5 s, and then pauses 1.5 s. The swipe
         * listener's release removes the finger and its loop.
         */
        public void show_up(int next)
        {
            prepare();
            Actor tap;
            Helper.add(TutorialLayer.this, arrowUp, 300, 240);
            Helper.add(TutorialLayer.this, up, 400, 340);
            Helper.add(TutorialLayer.this, (tap = getFinger()), 300,100);
            setSlideFinger();
            final SkeletonComponent br = skeletonComponent;
            tap.addAction(
                Actions.sequence(
                        Actions.repeat( -1,
                                Actions.sequence(
                                        Actions.moveTo(300, 100),
                                        new Action(){

                                            @Override
                                            public boolean act(float delta) {
                                                AnimationState at = br.getAnimationState();
                                                Skeleton skeleton = br.getSkeleton();
                                                at.setAnimation(0, pSpineData.s("jump"), false);
                                                at.addAnimation(0, pSpineData.s("idle"), true, 0f);
                                                skeleton.flipX = true;
                                                skeleton.setSlotsToSetupPose();
                                                return true;
                                            }
                                        },
                                        Actions.moveTo(300, 300, 0.5f),
                                        Actions.delay(1.5f)
                                )
                        )
                )
            );
            handleUp(next);
        }
        /**
         * Same loop for the downward swipe: from (500, 300) to (500, 100) in 0.4 s with a demo
         * "down" animation and no flip, then a 1 s pause.
         */
        public void show_down(int next)
        {
            prepare();
            Helper.add(TutorialLayer.this, arrowDown, 500, 180);
            Helper.add(TutorialLayer.this, down, 400, 340);
            final Actor tap;
            Helper.add(TutorialLayer.this, (tap = getFinger()), 500, 300);
            setSlideFinger();
            tap.addAction(
                Actions.sequence(
                        Actions.repeat( -1,
                                Actions.sequence(
                                        Actions.moveTo(500, 300),
                                        new Action(){

                                            @Override
                                            public boolean act(float delta) {
                                                TutorialK.this.skeletonComponent.getAnimationState().setAnimation(0, pSpineData.s("down"), false);
                                                Skeleton skeleton = TutorialK.this.skeletonComponent.getSkeleton();
                                                skeleton.setSlotsToSetupPose();
                                                skeleton.flipX = false;
                                                return true;
                                            }
                                        },
                                        Actions.moveTo(500, 100, 0.4f),
                                        Actions.delay(1f)
                                )
                        )

                )
            );
            handleDown(next);
        }
        /**
         * Stops the pulsing attack labels, clears the stage through `prepare`, enables `bgButton`,
         * and advances after 0.5 s.
         */
        public void have_a_rest(int next)
        {
            attack1.clearActions();
            attack2.clearActions();
            prepare();
            getFinger().remove();
            TutorialLayer.this.bgButton.setTouchable( Touchable.enabled );
            TutorialLayer.this.addAction( Actions.delay(.5f, toStep(next)) );
        }
        public void prepare()
        {
            TutorialLayer.this.prepare();
            TutorialLayer.this.addActor(player);
        }
        /**
         * `touchProxy` is re-added after each step's setup, so the proxy and its new listener stay
         * on the layer.
         */
        public void step(int n)
        {
            switch(n)
            {
                case 0: showTap(1, true); break;
                case 1: showTap(2, false);break;
                case 2: show_up(3);break;
                case 3: show_down(4);break;
                case 4: have_a_rest(5);break;
                case 5: onSkip(); break;
            }
            step_id = n;
            TutorialLayer.this.addActor(touchProxy);
            skip.toFront();
        }

        @Override
        public void end()
        {
            old.setVisible(true);
        }

        /**
         * Picks the side: the left step uses x 250, `attack1` and a flipped skeleton; the right
         * step uses x 550 and `attack2`. It adds a tap listener next to whatever listeners remain.
         * The previous step's hook cleared them.
         */
        public void showTap(final int next, boolean left)
        {
            Skeleton skel = skeletonComponent.getSkeleton();
            float tapX;
            ScalableAnchorActor x;
            if( left ) { skel.flipX = true; tapX = 250; x = attack1; }
            else { skel.flipX = false; tapX = 550; x = attack2; }
            showTap( next, tapX, x );
            touchProxy.addListener( new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    if( this.button != -1 ) return false;
                    startX = event.getStageX();
                    startY = event.getStageY();
                    // A press is accepted only on the hinted half, left of x = 400 for the left
                    // step. Scene2d then delivers `touchUp` only for accepted presses.
                    return left == (startX < 400);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    // On release it removes the finger and that side's label, punches toward the
                    // tapped side, and advances through a hook on the punch animation.
                    Actor tap = getFinger();
                    tap.clearActions();
                    tap.remove();
                    (left?attack1:attack2).remove();
                    Skeleton skel = skeletonComponent.getSkeleton();
                    skel.flipX = left;
                    skel.setSlotsToSetupPose();

                    String punch = pSpineData.s("punch1");
                    skeletonComponent.getAnimationState().setAnimation(0, punch, false);
                    skeletonComponent.getAnimationState().addAnimation(0, pSpineData.s("idle"), true, 0);
                    skeletonComponent.getAnimationState().hooks.add(new AnimationHook(punch, 0.95f, null) {
                        @Override
                        public boolean invoke(int trackIndex, Object alpha) {
                            TutorialK.this.touchProxy.clearListeners();
                            TutorialK.this.step(next);
                            System.out.println("run hook alpha=1");
                            return true;
                        }
                    });
                }

                float startX, startY;
                int button = -1;
            });
        }
        /**
         * Places the label at (`tapX`, 240) pulsing between 0.8 and 1.2 scale every 0.4 s, points
         * the finger at (`tapX`, 160), and plays one demo punch followed by idle.
         */
        public void showTap(final int next, float tapX, ScalableAnchorActor tap)
        {
            prepare();
            Helper.add(TutorialLayer.this, tap, tapX,240);
            tap.clearActions();
            tap.setScale(0.8f);
            tap.addAction(Actions.repeat(-1,
                    Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.4f),
                            Actions.scaleTo(0.8f, 0.8f, 0.4f)
                    )
            ));
            getFinger();
            hintTapPoint(tapX, 160);
            skeletonComponent.getAnimationState().setAnimation(0, pSpineData.s("punch1"), false);
            skeletonComponent.getAnimationState().addAnimation(0, pSpineData.s("idle"), true, 0);
            skeletonComponent.getSkeleton().setToSetupPose();
        }
        /**
         * Unlike the other guides, the copy is placed at a fixed (400, 120) rather than at the
         * real player's position. It only takes the real player's scale.
         */
        public void initPlayer()
        {
            PlayerBehavior pb = ((ScreenKongFu) screen).getPg().getPlayerBehavior();
            old = pb.getActor();
            pSpineData = pb.getSpineData();
            SkeletonData sard = PlatformDC.get().getSkeletonData(pSpineData, false);
            skeletonComponent = new SkeletonComponent();
            skeletonComponent.setup( sard );
            skeletonComponent.setPolygonSpriteBatch(PlatformDC.get().getPolygonSpriteBatch());
            player.addComponent(this.skeletonComponent);
            Skeleton skeleton = this.skeletonComponent.getSkeleton();
            skeleton.setSlotsToSetupPose();
            AnimationState state = this.skeletonComponent.getAnimationState();

            state.setAnimation(0, pSpineData.s("idle"), true);
            player.setPosition(400, 120);
            player.setScale(old.getScaleX());
            old.setVisible( false );
        }

        SkeletonComponent skeletonComponent;
        @Override
        public void setup()
        {
            TextureAtlas t = textureAtlas;
            up = UI.makeSprite( t, "tJump" );
            down = UI.makeSprite( t, "tDown" );
            attack1 = UI.makeSprite( t, "tAttack" );
            // Two separate actors from the same region, so the left label can be removed while the
            // right one is still to be shown.
            attack2 = UI.makeSprite( t, "tAttack" );
            arrowUp = UI.makeSprite( t, "arrowB" );
            arrowDown = UI.makeSprite( t, "arrowB" );
            arrowDown.setFlipY(true);
            initPlayer();
            // Covers the whole 800x480 layout from the origin, so every tap and swipe reaches the
            // step listeners.
            touchProxy.setSize(800, 480);
            TutorialLayer.this.addActor( touchProxy );
            touchProxy.setPosition(0,0);
            touchProxy.setTouchable(Touchable.enabled);
        }

        @Override
        public void show()
        {
            step(0);
        }
    }

    /**
     * Airplane guide. Step 0 demonstrates the height control, moving the finger, the control ball
     * and the copied plane up and down twice together, and a real drag on the control takes over.
     * Step 1 points at the fire button for 2 s, step 2 rests, and step 3 skips.
     */
    public class TutorialA implements GuideProtocol
    {
        ScalableAnchorActor slide, arrow, hold, enemyLeft, fireButton, scrollBar;
        ScalableAnchorActor [] arrowsUp, arrowsDown;
        /**
         * Plane heights at height alpha 0 and 1, taken from the playground. They size the scroll
         * hit box.
         */
        float y0, y1;
        /**
         * The ball travels from `barY` up to `barY2`, 177 units above, at x `barX`.
         */
        float barX, barY, barY2;
        ComponentActor old, player;
        SkeletonComponent skeletonComponent;
        SpineData spineData;
        int step_id;
        Group layer = new LayerGroup();
        Actor scrollProxy = new Actor(){
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                return TutorialA.this.hitScroll(x,y,touchable);
            }
        };
        /**
         * Pointer guard shared with the scroll listener: -1 means no press is tracked.
         */
        int button = -1;
        MyBaseButton touch = new MySimpleButton(null) {
            @Override
            public void onClick() {
                TutorialA.this.earlyClick();
            }
        };

        /**
         * Maps a stage y onto 0 to 1 along the ball's travel. With `barY` at 100, `barY2` is 277,
         * so y = 188.5 gives 0.5, and anything below 100 gives 0.
         */
        public float calHeightPercent(float y)
        {
            return MathUtils.clamp((y-barY)/(barY2-barY), 0, 1);
        }

        public void addArrows()
        {
            for( Actor arrow : arrowsUp ) TutorialLayer.this.addActor(arrow);
            for( Actor arrow : arrowsDown ) TutorialLayer.this.addActor(arrow);
        }

        /**
         * In step 0 it stops the ball demo and removes the finger together with its pending
         * advance before stepping on. In later steps it steps on directly.
         */
        public void earlyClick()
        {
            Actor finger = getFinger();
            if( step_id == 0 )
            {
                scrollBar.clearActions();
                finger.clearActions();
                finger.remove();
            }
            step(step_id+1);
        }

        public void have_a_rest(int n)
        {
            bgButton.setTouchable( Touchable.enabled );
            hold.remove();
            enemyLeft.remove();
            arrow.remove();
            arrow.clearActions();

            for( ScalableAnchorActor a : arrowsUp )
                a.clearActions();
            for( ScalableAnchorActor a : arrowsDown )
                a.clearActions();
            setSlideFinger();
            Actor finger = getFinger();
            // The finger is removed after 0.2 s only if it is still on the stage.
            if( finger.getParent() != null )
                finger.addAction(Actions.delay(0.2f,Actions.removeActor()));

            TutorialLayer.this.addAction(Actions.delay(0.5f, toStep(n)));
        }

        /**
         * `layer` is inserted just below `skip`, so the skip button stays on top of the copied
         * HUD.
         */
        public void prepare()
        {
            TutorialLayer.this.prepare();
            TutorialLayer.this.addActorBefore( skip, layer );
        }

        /**
         * Rebuilds the control stick inside `layer` with its background at (40, 240). It puts the
         * fire button at (650, 70), places the enemy counter, and records the ball's travel range.
         * The scroll proxy sits at the background's position.
         */
        public void copy()
        {
            TextureAtlas atlas = Utils.load_get( "sceneui.atlas" );
            Actor control_bg = UI.makeSprite(atlas, "controlBg");
            ScalableAnchorActor ball = UI.makeSprite( atlas, "controlBall" );
            ScalableAnchorActor fire = UI.makeSprite(atlas, "controlFire");
            // For a background 80 wide and 200 tall, `b_y` is 140 and the ball starts at y = 40 +
            // 140 + 5 = 185.
            float
                    b_y = 240 - control_bg.getHeight()/2,
                    by2 = control_bg.getWidth()/2 + b_y + 5;
            control_bg.getWidth();
            control_bg.setPosition(40,240);
            ball.setPosition(40,by2);
            fire.setPosition(650, 70);

            Group group = layer;
            group.addActor( control_bg );
            group.addActor( ball );
            group.addActor( fire );

            TexStringActor tsa = Helper.addEnemyValue(layer, atlas, 400, 452, 200, 0.72f);
            tsa.setString("" + (getEnemyOrder(levelId).size()-1) );

            fireButton = fire;
            scrollBar = ball;
            barX = ball.getX();
            barY = ball.getY();
            barY2 = barY + 177;

            scrollProxy.setPosition(control_bg.getX(), control_bg.getY());
        }

        /**
         * Box around the proxy's origin: ±120 horizontally and ±((y1 − y0)/2 + 60) vertically.
         * Heights of 120 and 400 give ±200.
         */
        public Actor hitScroll(float xx, float yy, boolean bl)
        {
            float ym = (y1 - y0)/2 + 60;
            return (xx >= -120 && xx <= 120 && yy >= -ym && yy <= ym && bl) ? scrollProxy : null;
        }

        /**
         * A press stops every step-0 demo and removes its hints. Press, drag and release move the
         * ball and the plane to match the touch height. Release then moves to step 1.
         */
        public void handleScroll()
        {
            scrollProxy.addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    if( TutorialA.this.button != -1 ) return false;
                    TutorialA.this.button = button;
                    Actor tap = getFinger();
                    tap.clearActions();
                    tap.remove();
                    scrollBar.clearActions();
                    player.clearActions();
                    enemyLeft.clearActions(); enemyLeft.remove();
                    arrow.clearActions(); arrow.remove();
                    update(event.getStageY());
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    update( event.getStageY() );
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    update( event.getStageY() );
                    TutorialA.this.button = -1;
                    step(1);
                }

                public void update(float stageY)
                {
                    float percent = calHeightPercent(stageY);
                    updatePositionByPercent(percent);
                }
            });
        }

        public void initPlayer()
        {
            old = ((ScreenAir)screen).getPg().getPlayer();
            // The Spine data is looked up by this fixed name rather than taken from the real
            // player, and the copy is shown flipped on x.
            spineData = PlatformDC.get().csv().getSpineData("pAirPlayer");
            SkeletonData sard = PlatformDC.get().getSkeletonData(spineData, false);
            skeletonComponent = new SkeletonComponent();
            skeletonComponent.setup( sard );
            skeletonComponent.setPolygonSpriteBatch( PlatformDC.get().getPolygonSpriteBatch() );
            player = new ComponentActor();
            player.addComponent( skeletonComponent );
            skeletonComponent.getSkeleton().setSlotsToSetupPose();
            skeletonComponent.getAnimationState().setAnimation(0, spineData.s("idle"), true);
            skeletonComponent.getSkeleton().flipX = true;
            player.setPosition(old.getX(), old.getY());
            player.setScale(old.getScaleX());
            old.setVisible(false);
            layer.addActor( player );
            y0 = PlaygroundAir.heightAlphaToY(0);
            y1 = PlaygroundAir.heightAlphaToY(1);
        }

        /**
         * The ball is placed by linear interpolation and the plane by the playground's mapping.
         * With v = 0.25, `barY` 100 and `barY2` 277, the ball goes to 144.25.
         */
        public void updatePositionByPercent(float v)
        {
            float y = v * barY2 + (1-v) * barY;
            scrollBar.setY(y);
            player.setY( PlaygroundAir.heightAlphaToY(v) );
        }

        public void step(int id)
        {
            switch(id)
            {
                case 0: show0( 1 );
                    break;
                case 1: showFire( 2 );
                    break;
                case 2: have_a_rest( 3 );
                    break;
                case 3: onSkip();
                    break;
            }
            step_id = id;
            // `touch` goes into `layer` rather than onto the outer layer. The scroll proxy joins
            // the stage only in step 0.
            layer.addActor(touch);
            if(id == 0)
                TutorialLayer.this.addActor( scrollProxy );
            skip.toFront();
        }

        public Action toStep(final int n)
        {
            return Actions.run(new Runnable() {
                @Override
                public void run()
                {
                    TutorialA.this.step(n);
                }
            });
        }

        /**
         * `copy` records the ball range before `initPlayer` runs, and `initPlayer` sets the
         * heights that `hitScroll` needs. The down arrows are the same frames flipped vertically.
         */
        @Override
        public void setup()
        {
            TextureAtlas atlas = textureAtlas;
            slide = UI.makeSprite(atlas, "tSlide");
            hold = UI.makeSprite(atlas, "tFire");
            enemyLeft = UI.makeSprite(atlas, "enemyLeft");
            arrow = new ScalableAnchorActor(TutorialLayer.this.arrows.first());
            arrowsUp = new ScalableAnchorActor[TutorialLayer.this.arrows.size];
            for(int i=0; i<arrowsUp.length; ++i)
            {
                arrowsUp[i] = new ScalableAnchorActor( TutorialLayer.this.arrows.get(i));
            }
            arrowsDown = new ScalableAnchorActor[TutorialLayer.this.arrows.size];
            for(int i=0; i<arrowsDown.length; ++i)
            {
                arrowsDown[i] = new ScalableAnchorActor( TutorialLayer.this.arrows.get(i));
                arrowsDown[i].setFlipY(true);
            }
            copy();
            initPlayer();
            touch.setSize(800, 480);
            touch.setAnchor(0, 0);
            handleScroll();
        }

        @Override
        public void show()
        {
            step(0);
        }

        /**
         * Shows the hold-to-fire hint, points the finger at the fire button, and advances 2 s
         * later through the finger's actions.
         */
        public void showFire(int id)
        {
            prepare();
            Helper.add(TutorialLayer.this, hold, 615,155);
            hintTapPoint(fireButton.getX(),fireButton.getY());
            Actor finger = getFinger();
            finger.addAction(Actions.delay(2, toStep(id)));
        }

        /**
         * Each demo cycle runs 0.8 s up, a 0.4 s pause, 0.8 s down and another 0.4 s pause, which
         * is 2.4 s. After two cycles, 4.8 s in all, the finger's sequence advances. The ball and
         * the plane follow the same timing, with the plane moving between absolute heights 145 and
         * 335.
         */
        public void show0(int id)
        {
            prepare();
            setSlideFinger();
            Helper.add(TutorialLayer.this, slide, 150, 240);
            startArrowAnimations();
            Helper.add(TutorialLayer.this, arrow, 400, 405);
            TutorialLayer.this.moveArrowUpHelper( arrow );

            Helper.add(TutorialLayer.this, enemyLeft, 400, 380);
            Actor finger;

            float camX = 40, t = 0.8f, dt = 0.4f;
            Helper.add(TutorialLayer.this, (finger = getFinger()), camX, 145);
            finger.addAction(Actions.sequence(
                    Actions.repeat(2,
                            Actions.sequence(
                                Actions.moveTo(camX, 335, t),
                                Actions.delay(dt),
                                Actions.moveTo(camX, 145, t),
                                Actions.delay(dt)
                            )
                    ),
                    toStep(id)
            ));
            scrollBar.setPosition(barX, barY);
            float bx = barX;
            SequenceAction action = Actions.sequence(
                    Actions.moveTo(bx, barY2, t),
                    Actions.delay(dt),
                    Actions.moveTo(bx, barY, t),
                    Actions.delay(dt));
            scrollBar.addAction(Actions.sequence(Actions.repeat(2, action)));
            float px = player.getX();
            action = Actions.sequence(
                    Actions.moveTo(px, 335, t),
                    Actions.delay(dt),
                    Actions.moveTo(px, 145, t),
                    Actions.delay(dt));
            player.addAction(Actions.sequence(Actions.repeat(2,action)));
        }
        public void startArrowAnimations() {
            setArrowPostion();
            TutorialLayer.this.moveArrows(arrowsUp, MOVE_UP);
            TutorialLayer.this.moveArrows(arrowsDown, MOVE_DOWN);
            addArrows();
        }

        /**
         * Both columns sit at the ball's x. The up column starts at y 375 and steps down by 16,
         * and the down column starts at 100 and steps up by 16. They then stream outward.
         */
        public void setArrowPostion() {
            setArrowPosition( arrowsUp, barX, 375, -16 );
            setArrowPosition( arrowsDown, barX, 100, +16 );
        }

        public void setArrowPosition( ScalableAnchorActor[] arrows, float x, float y0, float dy ) {
            for(int i=0; i<arrows.length; ++i)
            {
                arrows[i].setPosition( x, y0 );
                y0 += dy;
            }
        }

        @Override
        public void end() {
            old.setVisible(true);
        }
    }

    /**
     * Boxing hint with no steps. The text pulses between 98% and 102% size, and a finger circles
     * over the ball background. `bgButton` is enabled after 0.2 s, so the next tap starts the
     * game. `show` and `end` do nothing.
     */
    public class TutorialB implements GuideProtocol
    {
        ScalableAnchorActor ballBg, text;

        @Override
        public void end() {
        }

        public void onComplete()
        {
            TutorialLayer.this.bgButton.setTouchable( Touchable.enabled );
        }

        @Override
        public void setup()
        {
            TutorialLayer.this.prepare();
            Helper.add(TutorialLayer.this, text = UI.makeSprite(TutorialLayer.this.textureAtlas, "tBoxing"), 435, 55);
            RepeatAction action = Actions.repeat(-1,
                    Actions.sequence(
                            Actions.scaleTo(1.02f, 1.02f, 1),
                            Actions.scaleTo(0.98f, 0.98f, 1)
                    ));
            text.addAction(action);
            Helper.add(TutorialLayer.this, ballBg = UI.makeSprite(Utils.load_get( "sceneui.atlas" ), "ballBg"), 700, 80);
            Actor finger = getFinger();
            finger.setPosition(ballBg.getX(), ballBg.getY());
            circle();
            TutorialLayer.this.addActor(finger);
            TutorialLayer.this.addAction(Actions.delay(0.2f, new Action() {
                @Override
                public boolean act(float delta) {
                    TutorialB.this.onComplete();
                    return true;
                }
            }));
        }

        @Override
        public void show() {
        }
    }

    /**
     * Once enabled, the full-screen background button simply skips the tutorial.
     */
    public void onClickBgButton()
    {
        onSkip();
    }

    public void onSkip()
    {
        startGame();
    }

    /**
     * Runs the guide's `end`, then pops this layer from the back-key handling of the current
     * screen, lets the screen add its warning layer, removes this layer, and unloads the guide
     * atlas.
     */
    public void startGame() {
        if( gp != null ) gp.end();
        CommonScreen screen = (CommonScreen) StickScreen.tryGet();
        BackKeyObject.pop(screen, this);
        screen.tryAddWarningLayer();
        this.remove();
        Utils.unload(atlas);
    }

    /**
     * One-shot action, queued by `click` after the fade, that unloads the guide atlas and starts
     * the game.
     */
    public Action unload()
    {
        return new Action() {
            @Override
            public boolean act(float delta) {
                Utils.unload("guide.atlas");
                TutorialLayer.this.startGame();
                return true;
            }
        };
    }

    /**
     * Sends a UI pause message through the current screen's hub, and does nothing when no screen
     * is current.
     */
    public void onEnter() {
        StickScreen ss = StickScreen.tryGet();
        if( ss != null )
        {
            ss.getHub().sendMessage(null, MessageChannels.UI_PAUSE);
        }
    }

    /**
     * Empty, so the back key has no effect while the tutorial is showing.
     */
    @Override
    public void onBack(BaseScreen screen) {

    }

    /**
     * Tap tutorial with no steps. It shows enemy, attack and HP hints with two bouncing arrows and
     * loops a finger tapping at (280, 120) and then (560, 120). `bgButton` is enabled after 0.2 s,
     * so the next tap starts the game.
     */
    public class TutorialT implements GuideProtocol
    {
        ScalableAnchorActor arrow, hpArrow;

        /**
         * The first point is absolute and the second is relative, because of `moveBy`. The finger
         * jumps to (dx1, dy1), moves by (dx2, dy2) over `duration`, then plays the 0.4 s tap
         * action.
         */
        public Action tapFinger(float dx1, float dy1, float dx2, float dy2, float duration)
        {
            return Actions.sequence(
                    Actions.moveTo(dx1, dy1),
                    Actions.moveBy(dx2, dy2, duration),
                    TutorialLayer.this.tapAction(0.4f)
            );
        }

        @Override
        public void setup()
        {
            TutorialLayer.this.prepare();
            Helper.add(TutorialLayer.this, UI.makeSprite(TutorialLayer.this.textureAtlas, "enemyLeft"), 400, 375);
            Helper.add(TutorialLayer.this, UI.makeSprite(TutorialLayer.this.textureAtlas, "tAttack"), 400, 200);
            Helper.add(TutorialLayer.this, UI.makeSprite(TutorialLayer.this.textureAtlas, "hp"), 45, 380);

            TexStringActor tsa = addEnemyLeft( TutorialLayer.this );

            tsa.setString("" + (getEnemyOrder(levelId).size()-1) );

            addHPBar( TutorialLayer.this, "hpIcon" );

            ScalableAnchorActor e;
            float hbx = 400,
                hby = 400;
            e = arrow = new ScalableAnchorActor(arrows.first());
            hpArrow = new ScalableAnchorActor(arrows.first());
            Helper.add(TutorialLayer.this, e, hbx, hby);
            e = hpArrow;
            hbx = 40;
            hby = 405;
            Helper.add(TutorialLayer.this, e, hbx, hby);
        }

        @Override
        public void show()
        {
            TutorialLayer.this.moveArrowUpHelper(arrow);
            TutorialLayer.this.moveArrowUpHelper(hpArrow);
            tapFinger2();
            TutorialLayer.this.addActor(bgButton);
        }
        /**
         * One loop is two taps at the left point, a 1 s pause, two taps at the right point and a 2
         * s pause, repeated forever. A separate 0.2 s delay on the finger enables `bgButton`.
         */
        public void tapFinger2()
        {
            Action a = tapFinger(280, 120, 0, -20, 0.3f);
            Action b = tapFinger(560, 120, 0, -20, 0.3f),
                    jump = new Action()
                    {
                        @Override
                        public boolean act(float delta) {
                            TutorialT.this.onComplete();
                            return true;
                        }
                    };

            Action all = Actions.sequence(
                    Actions.repeat(2, a),
                    Actions.delay(1),
                    Actions.repeat(2,b),
                    Actions.delay(2)
            );

            Actor finger = getFinger();
            finger.addAction(Actions.repeat(-1, all));
            finger.addAction(Actions.delay(0.2f, jump));
            TutorialLayer.this.addActor( finger );
        }

        /**
         * Loops the finger along a quadratic-style curve from (182, 166) to (304, 287) with its
         * control point at (203, 256), taking 2 s per pass.
         */
        public void tapFinger()
        {
            Bezier3 path = new Bezier3();
            float
                    x = 182,
                    y = 166;
            path.setStart(x,y).setEnd(304,287).setControl(203,256);
            Actor finger = getFinger();
            TutorialLayer.this.addActor( finger );
            finger.addAction(Actions.repeat(-1,
                    new PathAction(path, 2)));
        }

        public void onComplete()
        {
            TutorialLayer.this.bgButton.setTouchable( Touchable.enabled );
        }

        @Override
        public void end() {

        }
    }
}
