/*
 * Builds and runs the in-level heads-up layer: a shared top row with a progress bar, an optional
 * flag and a pause button, plus per-level-type controls and counters chosen in setup from
 * Levels.type. Each init_scene_* method adds its actors, starts the animated coin readout, and
 * defers subscribing to a set of hub channels until the first frame. After that, receiveMessage
 * routes hub messages to the bar, the buff layer, the head value, the score and the bullet icons.
 * Actors that later messages must find are kept in a string-keyed map and read back through the
 * typed getObject. Touch listeners turn presses and drags into hub messages, and a static helper
 * opens the pause layer.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.VisibleAction;
import com.lorlario.mvvdgr.BaseScreen;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.Hub;
import com.lorlario.mvvdgr.TextureString;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.Xpatch;
import com.lorlario.mvvdgr.actor.AnchorActor;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.actor.XpatchActor;
import com.lorlario.mvvdgr.call.FlurryMessage;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.PlatformUtils;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.net.CommonScreen;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.MessageChannels;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.net.Timer;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MyScaleButton;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens on the current screen's hub; which channels it hears depends on the init_scene_* method
 * that setup ran.
 */
public class SceneUI extends UI implements Hub.Listener<MessageChannels.Message> {

    private static final String font_str = "lhf.fnt";

    /**
     * Button ids; makeButton1 receives BTN_PAUSE, and on_click switches on the id it gets back.
     */
    public static final int BTN_PAUSE = 1, BTN_LEFT = 2, BTN_RIGHT = 3, BTN_FIRE = 4;

    /**
     * Does nothing when no screen is active or when a CommonScreen has enablePause off. The bundle
     * is first sent on GET_PAUSE_PARAMETER inside the screen's shared message, then given the star
     * data when the base screen is a CommonScreen. Only after both steps does setup read it, so
     * reordering would hand the pause layer an incomplete bundle. UI_PAUSE is broadcast once the
     * layer is on the stage.
     */
    public static void on_pause(int layer) {

        StickScreen ss = StickScreen.tryGet();
        if(ss == null) return;
        if(ss instanceof CommonScreen){
            if(!((CommonScreen) ss).enablePause){
                return ;
            }
        }
        PauseUI pui = new PauseUI(layer);
        Bundle bundle = PlatformDC.get().getBundle();
        MessageChannels.Message m = ss.getShareMessage();
        m.object = bundle;
        ss.getHub().sendMessage(m, MessageChannels.GET_PAUSE_PARAMETER);

        BaseScreen bs = Utils.getBaseGame().getBaseScreen();
        if(bs instanceof CommonScreen){
            bundle.putObject("starEvaluator", ((CommonScreen) bs).getStarEvaluateData());
        }

        pui.scale_in();
        ss.getUi_stage().addActor(pui.setup(bundle));
        ss.getHub().sendMessage(null, MessageChannels.UI_PAUSE);
        PlatformUtils.showFeatureView();

        FlurryMessage.level("level_pause", layer);
    }

    /**
     * Defaults to a dip to 0.2 alpha over a 0.4 second round trip.
     */
    public static void switch_region(ScalableAnchorActor actor, TextureRegion region) {
        switch_region(actor, region, 0.2f, 0.4f);
    }

    /**
     * Fades the actor out, swaps its region and fades it back in.
     */
    public static void switch_region(final ScalableAnchorActor actor, final TextureRegion region, float alpha, float duration) {
        // With the same region it returns without fading. clearActions cancels a switch still in
        // progress, so the new fade-out starts from whatever alpha the actor was left at.
        if(actor.getTextureRegion() == region) return;
        actor.clearActions();
        // Each half gets duration / 2. With the defaults, alpha falls to 0.2 over 0.2 seconds, the
        // region is swapped in a single frame, then alpha rises to 1 over 0.2 seconds.
        float half = duration / 2;
        AlphaAction fadeOut = Actions.alpha(alpha, half);
        AlphaAction fadeIn = Actions.alpha(1, half);
        actor.addAction(Actions.sequence(fadeOut, new Action() {
            @Override
            public boolean act(float delta) {
                ((ScalableAnchorActor) actor).setTextureRegion(region);
                return true;
            }
        }, fadeIn));
    }

    public static final int BUF_BUTTON_BASE = 100;
    MyBaseButton pauseButton;

    /**
     * Set by setup before anything else, because init_common and the scene inits read their level
     * parameters from it.
     */
    Bundle bundle;
    Settings settings;
    BufLayer bufLayer;
    /**
     * Shared y for the top row: bar, flag, pause button, coin value, head value and score.
     */
    public static final int Y0 = 452;

    public static final int PAUSE_X = 772;

    public static final int COIN_BG_X = 670;
    public static final int COIN_X = 600, COIN_VALUE_X = 730;

    Actor coinIcon;
    TexStringActor coinValue;
    TextureString tsCoin;
    /**
     * Keys into map for actors that later messages look up; TAG is also the actor name set in the
     * constructor.
     */
    public static final String TAG = "scene-ui", TAG_BOSS_BAR = "bbar",
    TAG_HEAD_VALUE = "headValue", TAG_ROBOT = "rh", TAG_SUB_BULLETS = "subB", TAG_SUB_BULLETS_RED = "subBr", TAG_SUB_SCORE = "subS";
    /**
     * Built in init_common. UPDATE_HP_f updates it, and in robot and submarine scenes so does a
     * per-frame timer action, even when the bar was never added to the stage.
     */
    ProgressBar bar;
    Hub.Listener<MessageChannels.Message> messageListener;
    public void on_enter() {

    }

    @Override
    public boolean receiveMessage(int channel, MessageChannels.Message message) {
        // Returns true for each channel it handles, including UPDATE_COIN_i2 and
        // UPDATE_BAR_STAR_i, which are taken with no effect; unknown channels return false.
        switch (channel){
            case MessageChannels.UPDATE_HP_f:
            case MessageChannels.UPDATE_HP_BOSS_f: {
                ProgressBar target;
                // HP goes to the main bar, boss HP to whatever ProgressBar is stored under
                // TAG_BOSS_BAR; a missing target still returns true.
                if (channel == MessageChannels.UPDATE_HP_f) {
                    target = bar;
                } else {
                    target = getObject(TAG_BOSS_BAR, ProgressBar.class);
                }
                if (target == null) return true;
                target.setDestPercent(message.f);
            }
            return true;

            case MessageChannels.UPDATE_BUF_NUMBER: {
                if (bufLayer != null) {
                    bufLayer.updateBufNumber();
                }
            }
            return true;

            case MessageChannels.UPDATE_HEAD_VALUE_s: {
                setHeadValue(message);
            }
            return true;
            case MessageChannels.UPDATE_SCORE_i: {
                updateSubScores(message.i);
            }
            return true;
            case MessageChannels.SUB_BULLET_RED: {
                S_addBulletWarning();
            }
            return true;

            case MessageChannels.UI_PAUSE: {
                if (bufLayer != null) {
                    bufLayer.setPause(true);
                }
            }
            return true;

            // Unpauses the buff layer, then closes the feature view; this case breaks rather than
            // returns, so the method reports false for it.
            case MessageChannels.UI_RESUME: {
                if (bufLayer != null) {
                    bufLayer.setPause(false);
                }
                on_resume();
            }
            break;

            case MessageChannels.SUB_BULLET_N_i: {
                update_bullet_icon(message.i);
            }
            return true;

            // A nonzero value enables the buff layer and unpauses it; zero gives setEnable(false)
            // and setPause(true).
            case MessageChannels.BUF_SWITCH_i: {
                if (bufLayer != null) {
                    bufLayer.setEnable(message.i != 0);
                    bufLayer.setPause(message.i == 0);
                }
            }
            return true;

            case MessageChannels.UPDATE_COIN_i2:
            case MessageChannels.UPDATE_BAR_STAR_i:
                return true;
        }

        return false;
    }

    public void on_resume() {
        PlatformUtils.closeFeatureView();
    }

    public void init_scene_robot(){

        // The moveBack sprite sits at (690, 50) and is stored in map under its region name.
        ScalableAnchorActor npc = new ScalableAnchorActor(atlas.findRegion("moveBack"));
        Helper.add(this, npc, 690, 50);
        map.put("moveBack", npc);

        // The timer comes from the bundle under "timerObj". The action returns false, so it runs
        // every frame and keeps the bar at the timer's remaining fraction.
        final Timer timer = bundle.getObject("timerObj", Timer.class);
        bar.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                bar.setDestPercent(timer.getLeftPercent());
                return false;
            }
        });
        // Only endless robot levels add the robot counter, at x 400 on the top row under
        // TAG_ROBOT.
        if(Levels.isEndlessLv(glv())) {
            TexStringActor robotActor = Helper.addInfo(this, atlas, "robotIcon", 400f, Y0, 220f, 0.72f);
            map.put(TAG_ROBOT, robotActor);
        }
        addCoinValue();

        // Subscription waits for the first act, and returning true removes the action after that
        // one run. Messages sent before that frame are not received.
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                registerMessages(MessageChannels.UPDATE_HP_f, MessageChannels.UPDATE_BUF_NUMBER,
                        MessageChannels.UPDATE_HP_BOSS_f, MessageChannels.UI_PAUSE,
                        MessageChannels.UI_RESUME, MessageChannels.UPDATE_COIN_i2,
                        MessageChannels.BUF_SWITCH_i, MessageChannels.UPDATE_BAR_STAR_i);
                return true;
            }
        });
    }

    public void addCoinValue() {
        // Readout at COIN_VALUE_X on the top row, starting at the stored coin total with thousand
        // separators.
        final TexStringActor nValue = Helper.addCoinValueSmall(this, atlas, COIN_VALUE_X, Y0);
        this.coinValue = nValue;
        nValue.setString(Helper.formatNumberThousandSeparator(settings.getCoin()));
        addAction(new Action() {
            // oldCoinValue is the integer currently shown and currentCoinValue the fractional
            // eased value. Both start at the stored total, so nothing animates until the total
            // changes.
            long oldCoinValue = settings.getCoin();
            double currentCoinValue = settings.getCoin();
            @Override
            public boolean act(float delta) {
                update(delta);
                return false;
            }

            void update(float delta){
                long coin = settings.getCoin();
                if(oldCoinValue != coin){
                    long previous = oldCoinValue;
                    // Each frame moves a tenth of the remaining gap, upward or downward. Going
                    // from 100 to 200 shows 110, then 119, then about 127.
                    currentCoinValue = currentCoinValue * 0.9f + coin * 0.1f;
                    oldCoinValue = (long)currentCoinValue;
                    // snap to the target once the per-frame step gets small
                    if(Math.abs(previous - oldCoinValue) <= 2){
                        // For example, from 190 the next step shows 191, a step of 1, so the
                        // display jumps straight to 200. Without this the truncated value could
                        // stop short of the target.
                        oldCoinValue = coin;
                    }

                    // Redrawn only while the shown value still differs from the stored total.
                    coinValue.setString(Helper.formatNumberThousandSeparator(oldCoinValue));

                }
            }
        });
    }

    /**
     * Enemy counter at (x, y) with width w, starting at "0"; setHeadValue finds it under
     * TAG_HEAD_VALUE.
     */
    public void addHeadIconValue(float x, float y, float w) {
        TexStringActor nr = Helper.addEnemyValue(this, atlas, x, y, w, 0.72f);
        nr.setString("0");
        map.put(TAG_HEAD_VALUE, nr);
    }

    /**
     * A CharSequence in message.object wins over message.s. A null s with no CharSequence leaves
     * the text unchanged, and nothing happens if no head counter was added.
     */
    public void setHeadValue(MessageChannels.Message value) {
        Object o = getObject(TAG_HEAD_VALUE);
        if (o instanceof TexStringActor) {
            TexStringActor nr = (TexStringActor) o;
            if (value.object instanceof CharSequence) {
                nr.setString(((CharSequence) value.object));
            } else {
                if (value.s != null) {
                    nr.setString(value.s);
                }
            }
        }
    }

    /**
     * Resets both arrows to scale 1, then enlarges a for -1 or b for 1 to 1.1; any other index
     * leaves both at 1.
     */
    private void select_button(ScalableAnchorActor a, ScalableAnchorActor b, int index) {
        a.setScale(1);
        b.setScale(1);
        if (index == -1) {
            a.setScale(1.1f);
        } else
        if (index == 1) {
            b.setScale(1.1f);
        }
    }

    public void init_scene_submarine() {
        // The bar follows the timer each frame, as in the robot scene; its background patch is
        // reused below for the score box.
        final Timer timer = bundle.getObject("timerObj", Timer.class);
        bar.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                bar.setDestPercent(timer.getLeftPercent());
                return false;
            }
        });

        // The score box is the bar's background patch stretched to 170 wide at (380, Y0), with the
        // bonus icon at its left edge.
        final XpatchActor scoreBg = new XpatchActor(bar.bg);
        final float w = 170f;
        scoreBg.setSize(w, scoreBg.getXpatch().getHeight());
        final float x0 = 380f;
        final float y0 = Y0, x1 = x0;
        add(scoreBg, x0, y0);

        TextureAtlas atlasChar = Utils.load_get("submarine.atlas");

        final ScalableAnchorActor enemyThumb = UI.makeSprite(atlasChar, "bonusIcon");
        add(enemyThumb, x1, y0);

        // bulletN defaults to 3. The icon row sits at y 400 in normal levels and at Y0 in endless
        // ones.
        final int bullet_n = bundle.get("bulletN", 3);
        ScalableAnchorActor[] bullets = new ScalableAnchorActor[bullet_n];
        for(int i = 0; i < bullet_n; i++){
            ScalableAnchorActor bullet = UI.makeSprite(atlasChar, "subIcon1");
            bullets[i] = bullet;
        }
        addRow(30f, 24f, !Levels.isEndlessLv(glv()) ? 400 : Y0, bullets);

        // Red copies take the positions of the loaded icons after addRow has laid them out. They
        // join the group only when S_addBulletWarning runs.
        TextureAtlas.AtlasRegion redIcon = atlasChar.findRegion("subIconRed");
        ScalableAnchorActor redBullets[] = new ScalableAnchorActor[bullet_n];

        for(int i = 0; i < redBullets.length; i++){
            ScalableAnchorActor redBullet = new ScalableAnchorActor(redIcon);
            redBullet.setPosition(bullets[i].getX(), bullets[i].getY());
            redBullets[i] = redBullet;

        }

        final ScalableAnchorActor leftArrow = UI.makeSprite(atlasChar, "dirL");
        final ScalableAnchorActor rightArrow = UI.makeSprite(atlasChar, "dirR");
        final Actor fire = UI.makeSprite(atlasChar, "subFire");
        addRow(60f, 150f, 50f, leftArrow, rightArrow);
        add(fire, 700f, 70f);
        fire.setTouchable(Touchable.enabled);
        fire.addListener(new InputListener(){
            // btn holds the button of the active press, -1 when none. A second press while one is
            // held is refused, and only the matching release sends RELEASE_FIRE and frees it.
            int btn = -1;
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(btn != -1) return false;
                btn = button;
                sendMessage(MessageChannels.PRESS_FIRE);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(btn != button) return;
                sendMessage(MessageChannels.RELEASE_FIRE);
                btn = -1;
            }
        });

        // hit has no lower bound, so any local point with x up to the width and y up to the height
        // counts, including points left of or below the bounds. This lets one actor at x 135 serve
        // both arrows.
        Actor touchArea = new Actor(){
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                if(touchable && x <= getWidth() && y <= getHeight()){
                    return this;
                }
                return null;
            }
        };
        addActor(touchArea);
        touchArea.setBounds(135f, 50f, 135f, 110f);
        touchArea.setTouchable(Touchable.enabled);
        touchArea.addListener(new InputListener(){
            int btn = -1;

            int last_message = -1;
            // Positive x up to 135 means right and negative x down to -135 means left; x of
            // exactly 0, or beyond 135 either way, sends nothing. last_message suppresses repeats,
            // so a down at x 40 sends PRESS_RIGHT and a drag to -20 then sends PRESS_LEFT.
            void sendx(float x){
                if(x > 0 && x <= 135){
                    if(last_message != MessageChannels.PRESS_RIGHT) {
                        last_message = MessageChannels.PRESS_RIGHT;
                        sendMessage(MessageChannels.PRESS_RIGHT);
                        select_button(leftArrow, rightArrow, 1);
                    }
                } else if(x < 0 && x >= -135) {
                    if(last_message != MessageChannels.PRESS_LEFT) {
                        last_message = MessageChannels.PRESS_LEFT;
                        sendMessage(MessageChannels.PRESS_LEFT);
                        select_button(leftArrow, rightArrow, -1);
                    }
                }
            }
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(btn != -1) return false;
                btn = button;
                sendx(x);
                return true;
            }

            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                sendx(x);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Only the button that started the press can end it. Resetting last_message lets
                // the next press send its direction again.
                if(button != btn) return;
                sendMessage(MessageChannels.RELEASE_DIRECTION);
                select_button(leftArrow, rightArrow, 0);
                btn = -1;
                last_message = -1;
            }
        });

        // Score readout built inside scoreBg. It and both icon arrays are stored so
        // updateSubScores, update_bullet_icon and S_addBulletWarning can find them.
        SingleTextureNumber nr = sub_addScore2(scoreBg);

        map.put(TAG_SUB_SCORE, nr);
        map.put(TAG_SUB_BULLETS, bullets);
        map.put(TAG_SUB_BULLETS_RED, redBullets);

        addCoinValue();

        // Of the scenes here, only this one subscribes to SUB_BULLET_N_i, SUB_BULLET_RED and
        // UPDATE_SCORE_i.
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                registerMessages(MessageChannels.UPDATE_HP_f, MessageChannels.UPDATE_BUF_NUMBER,
                        MessageChannels.SUB_BULLET_N_i, MessageChannels.SUB_BULLET_RED,
                        MessageChannels.UPDATE_SCORE_i, MessageChannels.UI_PAUSE,
                        MessageChannels.UI_RESUME, MessageChannels.BUF_SWITCH_i,
                        MessageChannels.UPDATE_BAR_STAR_i, MessageChannels.UPDATE_COIN_i2);
                return true;
            }
        });
    }


    /**
     * Shows status loaded icons followed by empty ones. With 3 icons, status 2 gives loaded,
     * loaded, empty; status 5 is clamped to 3; zero or a negative status leaves all of them empty.
     */
    private void update_bullet_icon(int status){
        ScalableAnchorActor[] bullets = getObject(TAG_SUB_BULLETS, ScalableAnchorActor[].class);
        if(bullets != null) {
            TextureAtlas atlasSub = Utils.load_get("submarine.atlas");
            TextureAtlas.AtlasRegion loaded, empty;
            loaded = atlasSub.findRegion("subIcon1");
            empty = atlasSub.findRegion("subIcon2");
            if(status > bullets.length) status = bullets.length;
            int i = 0;
            for(;i < status; i++){
                bullets[i].setTextureRegion(loaded);
            }
            for(; i < bullets.length; i++){
                bullets[i].setTextureRegion(empty);
            }
        }
    }

    /**
     * Each red icon is added to the group and blinks twice: visible 0.06 s, hidden 0.06 s,
     * repeated, for 0.24 s in all, ending hidden.
     */
    public void S_addBulletWarning(){
        ScalableAnchorActor[] redBullets = getObject(TAG_SUB_BULLETS_RED, ScalableAnchorActor[].class);
        for(int i = 0; i < redBullets.length; i++) {

            VisibleAction show = Actions.visible(true);
            VisibleAction hide = Actions.visible(false);
            SequenceAction blink = Actions.sequence(show, Actions.delay(0.06f), hide, Actions.delay(0.06f));
            RepeatAction blinkTwice = Actions.repeat(2, blink);
            redBullets[i].addAction(blinkTwice);
            addActor(redBullets[i]);
        }
    }

    /**
     * Gives the bar background and foreground patches from the scene atlas, then its offset;
     * returns the same bar.
     */
    private static ProgressBar  set_default_bar(ProgressBar pb){
        final TextureAtlas atlas = Utils.load_get("sceneui.atlas");
        pb.setBars(
                Xpatch.create(atlas.findRegion("progressBg"), 18, 18),
                Xpatch.create(atlas.findRegion("progressFg"), 14, 14)
        );

        pb.setOffset(3.7f, 0.1f, -7);
        return pb;
    }

    /**
     * Creates the main bar anchored at its left edge, plus the pause button. setup calls this
     * before every scene init because those inits use bar.
     */
    public void init_common(){
        ProgressBar pb = new ProgressBar(300, 1);
        this.bar = pb;
        pb.setAnchorX(0);
        pb.setCut(true);
        set_default_bar(pb);
        boolean not_add;
        // In endless submarine and robot levels, the bar and flag are built but never added. The
        // bar is still used by channel 2 and by the timer actions.
        if(Levels.isEndlessLv(glv())){
            if(Levels.type(glv()) == Levels.SUBMARINE || Levels.type(glv()) == Levels.ROBOT){
                not_add = true;
            }
            else not_add = false;
        }
        else not_add = false;
        if(!not_add){
            add(pb, 35, Y0);
        }
        // The starting fill is s0 divided by S, with defaults of 0 and 100; s0 = 30 with S = 120
        // opens the bar at 0.25.
        float v = bundle.get("S", 100);
        pb.getWidth();

        float dw = bundle.get("s0", 0);

        pb.setDestPercentNow(dw / v);
        {

            // Optional flag sprite named by the bundle's "flag" entry, anchored at 0.35 of its
            // width at the bar's origin and left out under the same rule as the bar.
            String flagId = bundle.get("flag", null);
            if(flagId != null){
                AnchorActor actor = UI.makeSprite(atlas, flagId);
                actor.setAnchorX(0.35f);
                if(!not_add){
                    add(actor, 35, Y0);
                }
            }

        }
        this.pauseButton = makeButton1(MyScaleButton.class, atlas, "pause", BTN_PAUSE);
        add(pauseButton, PAUSE_X, Y0);

    }

    /**
     * Stores the bundle and settings, builds the shared row, then builds one scene chosen by
     * Levels.type; an unknown type throws IllegalStateException. Returns this so the caller can
     * add it in one expression.
     */
    public SceneUI setup(Bundle bundle) {
        this.bundle = bundle;
        settings = PlatformDC.get().getSettings();
        init_common();
        switch (Levels.type(glv)) {
            case Levels.TOWER:
                init_scene_tower();
                break;
            case Levels.AIR:
                init_scene_air();
                break;
            case Levels.KONGFU:
                init_scene_kongfu();
                break;
            case Levels.SUBMARINE:
                init_scene_submarine();
                break;
            case Levels.ROBOT:
                init_scene_robot();
                break;
            case Levels.BOX:
                init_scene_box();
                break;
            default:
                throw new IllegalStateException("unknown type for glv=" + glv);
        }
        return this;
    }

    public Actor getCoinIcon(){
        return coinIcon;
    }

    /**
     * Lays out right to left from 15 units inside the base's right edge. In normal levels
     * "/target" goes first, and x2 moves left by its scaled width so the live number ends where
     * the target starts; endless levels show only the number. Base at 380, 170 wide, scale 1: x2 =
     * 535, and a target 80 wide at scale 0.75 moves it to 475.
     */
    public SingleTextureNumber sub_addScore2(XpatchActor base){
        // score0 is the starting value and scoreTarget the value shown after the slash; digits,
        // slash and comma come from the scene atlas.
        int s0 = bundle.get("score0", 0);
        int targetScore = bundle.get("scoreTarget", 1);

        TextureString ts = new TextureString();
        ts.addDigits(atlas, "coin");
        ts.add('/', atlas.findRegion("coinSlash"));
        ts.add(',', atlas.findRegion("coinComma"));

        SingleTextureNumber sn = new SingleTextureNumber(ts, s0, -1);
        sn.setScale(scale);
        sn.setColor(Const.coin_color);
        sn.setAnchorX(1);

        TexStringActor tsa = new TexStringActor(ts, "/" +
            Helper.formatNumberThousandSeparator(targetScore)
        );
        tsa.setScale(scale);
        tsa.setAnchorX(1);
        tsa.setColor(Const.coin_color);

        float x0 = base.getX();
        float w0 = base.getWidth() * base.getScaleX();
        float x1 = x0 + w0;
        float x2 = x1 - 15;


        if(!Levels.isEndlessLv(glv())) {
            add(tsa, x2, Y0);
            x2 -= tsa.getWidth() * tsa.getScaleX();
        }
        add(sn, x2, Y0);

        map.put("subScoreTarget", tsa);

        return sn;
    }

    /**
     * Ignored when no score readout was stored, so only the submarine scene reacts.
     */
    public void updateSubScores(int score){
        SingleTextureNumber sn = getObject(TAG_SUB_SCORE, SingleTextureNumber.class);
        if(sn != null) {
            sn.setValue(score);
        }
    }

    public void updateStar(ScalableAnchorActor[] actors, int levelStar){


    }

    /**
     * Box scenes add the head counter only in endless levels; tower, air and kongfu always add it.
     */
    public void init_scene_box(){
        addCoinValue();
        if(Levels.isEndlessLv(glv)) {
            addHeadIconValue(400f, Y0, 200f);
        }
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                registerMessages(MessageChannels.UPDATE_HP_f, MessageChannels.UPDATE_BUF_NUMBER,
                        MessageChannels.UPDATE_HEAD_VALUE_s, MessageChannels.UI_PAUSE,
                        MessageChannels.UI_RESUME, MessageChannels.UPDATE_COIN_i2,
                        MessageChannels.BUF_SWITCH_i, MessageChannels.UPDATE_BAR_STAR_i);
                return true;
            }
        });

    }

    public void init_scene_tower(){
        addCoinValue();
        addHeadIconValue(400f, Y0, 200f);
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                registerMessages(MessageChannels.UPDATE_HP_f, MessageChannels.UPDATE_BUF_NUMBER,
                        MessageChannels.UPDATE_HEAD_VALUE_s, MessageChannels.UI_PAUSE,
                        MessageChannels.UI_RESUME, MessageChannels.UPDATE_COIN_i2,
                        MessageChannels.BUF_SWITCH_i, MessageChannels.UPDATE_BAR_STAR_i);
                return true;
            }
        });
    }

    public void init_scene_air() {


        // A vertical slider: a fixed background track, a ball dragged along it, and a fire button.
        final Actor bg = UI.makeSprite(atlas, "controlBg");
        final Actor fire = UI.makeSprite(atlas, "controlFire");

        final ScalableAnchorActor ball = new ScalableAnchorActor(atlas.findRegion("controlBall")){
            // a touch area larger than the ball itself
            public Actor hit(float x, float y, boolean touchable){
                if(!touchable) return null;
                if(x >= -120 && x <= 120 && y >= -80 && y <= 80){
                    return this;
                }
                return null;
            }
        };

        // Track limits come from the background size. For a background 100 wide and 300 high: y0 =
        // 50 + 90 + 5 = 145, y1 = 145 + 300 - 100 + 5 = 350, so y_length = 205.
        final float H = bg.getHeight();
        final float y0 =
                bg.getWidth() / 2 + (240 - H / 2) + 5
                ;
        final float y1 =
                y0 + H - bg.getWidth() + 5
                ;
        final float y_length = y1 - y0;
        final float x = 40;
        ball.addListener(new InputListener(){
            // pointer records the finger that grabbed the ball, and drags from other fingers are
            // ignored.
            int pointer = -1;
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                this.pointer = pointer;
                return true;
            }

            @Override
            public void touchDragged (InputEvent event, float x, float y, int pointer) {
                if(this.pointer != pointer) return;
                StickScreen screen = StickScreen.tryGet();
                if(screen == null) return;
                // The ball follows the stage y clamped to the track and sends its position as 0 to
                // 1. With the numbers above, stage y 400 clamps to 350 and sends 1.0, and 247.5
                // sends 0.5.
                float ballY = MathUtils.clamp(event.getStageY(), y0, y1);
                float percent = (ballY - y0) / y_length;
                ball.setY(ballY);
                MessageChannels.Message m = screen.getShareMessage();
                m.f = percent;
                screen.getHub().sendMessage(m, MessageChannels.PERCENT_f_1);
            }

            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                this.pointer = -1;
            }
        });

        fire.addListener(new InputListener(){
            // Every press is accepted and replaces btn; only a release with the last pressed
            // button sends RELEASE_FIRE.
            int btn;
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                btn = button;
                StickScreen screen= StickScreen.tryGet();
                if(screen != null){
                    screen.getHub().sendMessage(null, MessageChannels.PRESS_FIRE);
                }
                return true;
            }

            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                if(button == btn){
                    StickScreen screen= StickScreen.tryGet();
                    if(screen != null){
                        screen.getHub().sendMessage(null, MessageChannels.RELEASE_FIRE);
                    }
                }
            }
        });

        bg.setTouchable(Touchable.disabled);
        ball.setTouchable(Touchable.enabled);
        fire.setTouchable(Touchable.enabled);

        bg.setPosition(40, 240);
        // heightAlpha is read as thousandths of the track, so 500 puts the ball at the midpoint,
        // 247.5 in the example.
        ball.setPosition(x, bundle.get("heightAlpha", 0) / 1000f * y_length + y0);
        fire.setPosition(650, 70);


        addActor(bg);
        addActor(ball);
        addActor(fire);


        addCoinValue();
        addHeadIconValue(400f, Y0, 200f);

        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                registerMessages(MessageChannels.UPDATE_HP_f, MessageChannels.UPDATE_BUF_NUMBER,
                        MessageChannels.UI_PAUSE, MessageChannels.UI_RESUME,
                        MessageChannels.UPDATE_COIN_i2, MessageChannels.BUF_SWITCH_i,
                        MessageChannels.UPDATE_BAR_STAR_i, MessageChannels.UPDATE_HEAD_VALUE_s);
                return true;
            }
        });
    }

    public void init_scene_kongfu() {
        addCoinValue();
        addHeadIconValue(400f, Y0, 200f);

        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                registerMessages(MessageChannels.UPDATE_HP_f, MessageChannels.UPDATE_BUF_NUMBER,
                        MessageChannels.UI_PAUSE, MessageChannels.UI_RESUME,
                        MessageChannels.UPDATE_COIN_i2, MessageChannels.BUF_SWITCH_i,
                        MessageChannels.UPDATE_BAR_STAR_i);
                return true;
            }
        });
    }

    /**
     * Sends msg with no payload to the current screen's hub; the message is dropped when no screen
     * is active.
     */
    public void sendMessage(int msg){
        StickScreen screen = StickScreen.tryGet();
        if(screen != null){
            screen.getHub().sendMessage(null, msg);
        }
    }

    /**
     * Subscribes this UI to every listed channel; with no screen, nothing is subscribed and
     * nothing retries.
     */
    public void registerMessages(int... types){
        StickScreen screen = StickScreen.tryGet();
        System.out.println("register scene ui ss = " + screen);
        if(screen != null){
            screen.getHub().subscribe(this, types);
        }
    }

    /**
     * Tag-to-actor registry filled during setup and read by the message handlers.
     */
    Map<String, Object> map = new HashMap<>();

    public Object getObject(String key){
        return map.get(key);
    }

    /**
     * Returns null both when the key is absent and when the stored object is not a clazz instance,
     * so callers need one null check. Array classes such as ScalableAnchorActor[].class work the
     * same way.
     */
    public <T>T getObject(String key, Class<T> clazz){
        Object o = getObject(key);
        if(o == null) return null;
        if(!clazz.isAssignableFrom(o.getClass())) return null;
        return (T) o;
    }


    /**
     * Loaded by init from the constructor, so it exists before setup and every init_scene_* method
     * can use it.
     */
    TextureAtlas atlas;
    /**
     * Names the actor TAG, loads the atlas and queues on_enter for the first frame; setup must
     * still be called to build anything.
     */
    public SceneUI(int layer) {
        super(layer);
        setName(TAG);
        init();
        init_enter();
    }

    private void init() {
        atlas = Utils.load_get("sceneui.atlas");

    }
    /**
     * Scale of the submarine score number and its target.
     */
    private static final float scale = 0.75f;

    public void setBufLayer(BufLayer bufLayer) {
        this.bufLayer = bufLayer;
    }

    public BufLayer getBufLayer() {
        return bufLayer;
    }

    /**
     * Only BTN_PAUSE has an effect.
     */
    @Override
    public void on_click(MyBaseButton source, int id){
        S.play(4);
        switch (id){
            case BTN_PAUSE:{
                onPause();
            }
            break;
        }
    }

    /**
     * Opens the pause layer with glv() as its layer id.
     */
    public void onPause() {
        on_pause(glv());
    }

    /**
     * Runs on_enter once on the first act, then removes itself by returning true.
     */
    public void init_enter(){
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                SceneUI.this.on_enter();
                return true;
            }
        });
    }

}
