/*
 * Builds and runs the main menu: the constructor loads two atlases and adds a background, a Spine
 * skeleton actor and two button columns, and every button reaches on_click_button through either
 * the shared clicker or the UI's on_click. Play and endless clicks only store a choice in
 * AdBase.mMainSelect and open a LibAds popup, while the IShow callbacks doShowMainFirst and
 * doShowMainLess are where this class opens the level screen or the endless entry. When PlatformDC
 * reports a first open and a main count of 1, the button layer stays off the stage and a delayed
 * welcome sequence moves the play button to the centre instead. render polls the back key each
 * frame, and handleBack picks between closing a full ad, running the top back operation, or
 * toggling the exit dialog.
 */
package com.lorlario.mvvdgr.entry;

import com.miritec.bela.AdBase;
import com.miritec.bela.IShow;
import com.miritec.bela.LibAds;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.AnimationHook;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.BaseScreen;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.InputUtils;
import com.lorlario.mvvdgr.TextureString;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.LayerGroup;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.FlurryMessage;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.PlatformUtils;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.TransmitGame;
import com.lorlario.mvvdgr.net.boxing.FooScreen;
import com.lorlario.mvvdgr.net.ui.EndlessLevelEntry2;
import com.lorlario.mvvdgr.net.ui.LevelScreen;
import com.lorlario.mvvdgr.net.ui.SettingUI;
import com.lorlario.mvvdgr.net.ui.ShopScreen;
import com.lorlario.mvvdgr.net.ui.UI;
import com.lorlario.mvvdgr.net.ui.UIEffect;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MyScaleButton;
import com.lorlario.mvvdgr.utils.BackKeyObject;

public class MainMenuScreen extends BaseScreen implements IShow {
    /**
     * Click codes passed to setClicker. on_click_button acts only on 1, 3, 4, 5, 7 and 8. Code 6
     * comes from the sale button, and 2 is handled nowhere in this class.
     */
    private static final int M_7_DAYS = 2;
    private static final int M_ENDLESS = 7;
    private static final int M_FIRST_PLAY = 8;
    private static final int M_MORE = 5;
    private static final int M_PLAY = 4;
    private static final int M_SALE = 6;
    private static final int M_SETTING = 1;
    private static final int M_SHOP = 3;
    private static final String RED_MORE = "RM";
    /**
     * Pairs of {title y, button y} used by ExitLayer.layout: adLayoutY when needShowAd reports
     * true (title 430, buttons 45), layoutY otherwise (title 300, buttons 180).
     */
    private static final short[] adLayoutY = {430, 45};
    private static final short[] layoutY = {300, 180};
    static final int LOOP_CNT = 0b101;
    static final String atlas = "mainScreen.atlas";
    /**
     * Passed to setScaleFactor on every main menu button and on the sale button.
     */
    static final float scale_factor = 1.05f;
    /**
     * Kept as a field so showFirstPlay can take the play button out of the UI and reuse it as the
     * first-play button.
     */
    MyBaseButton PLAY;
    /**
     * Holds the Spine render component that showAnimation reads through Subsystem.RENDER.
     */
    ComponentActor actor;
    MyBaseButton endless;
    /**
     * Created on the first onBack and reused; a null parent means the dialog is hidden.
     */
    ExitLayer exit_layer;
    TextureRegion redhat;
    /**
     * Badge over the more-games button, present only while the "RM" preference is true; more()
     * removes it and sets this back to null.
     */
    ScalableAnchorActor redhat_more;
    SaleGroup saleGroup;
    SpineData spineData;
    /**
     * Parent of the UI; prepareFirstShow adds it to the stage only outside the first-launch case.
     */
    Group layer = new LayerGroup();
    /**
     * Used by buttons built with new MyScaleButton; buttons from makeButton1 go through
     * ui.on_click instead, and both paths end in on_click_button with the same codes.
     */
    MyBaseButton.Clicker clicker = new MyBaseButton.Clicker() {
        @Override
        public void click(MyBaseButton mybasebutton, int code) {
            MainMenuScreen.this.on_click_button(mybasebutton, code);
        }
    };
    Settings settings;
    UI ui;

    /**
     * With playAd true, starts the animation on track 0 without looping, and only when the main
     * count is 1 also adds a one-shot full-ad listener and a sound hook. With playAd false, it
     * jumps to the end pose by stepping the state instead of playing it.
     */
    public void showAnimation(boolean playAd) {
        SkeletonComponent skeletonComponent = (SkeletonComponent) this.actor.getComponent(Subsystem.RENDER);
        Skeleton skeleton = skeletonComponent.getSkeleton();
        final AnimationState animationState = skeletonComponent.getAnimationState();
        // Resets bones first so a pose left from an earlier run does not mix into the new one.
        skeleton.setToSetupPose();
        String animationName = this.spineData.s("animation");
        float f = 0.0f;
        if (playAd) {
            animationState.setAnimation(0, animationName, false);
            if (PlatformDC.get().getMainCount() == 1) {
                animationState.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(int trackIndex, int loopCount) {
                        PlatformUtils.showFullAd();
                        // Removes itself after the first completion, so one call shows at most one
                        // full ad.
                        animationState.listeners.removeValue(this, true);
                    }
                });
                // Registered at time f, which is still 0 here, so it marks the start of the
                // animation.
                AnimationHook soundTrigger = new AnimationHook(animationName, f, null) {
                    @Override
                    public boolean invoke(int trackIndex, Object userData) {
                        S.play(56);
                        return false;
                    }
                };
                animationState.hooks.add(soundTrigger);
                return;
            }
            return;
        }
        // Fast-forward the animation to its end without rendering
        float duration = skeleton.data.findAnimation(animationName).duration;
        animationState.setAnimation(0, animationName, false);
        // Advances in 0.4 s steps until the summed time reaches the duration; for a 1.0 s
        // animation that is three steps totalling 1.2 s, so the state can pass the end by up to
        // 0.4 s.
        while (f < duration) {
            animationState.update(0.4f);
            animationState.apply(skeleton);
            f += 0.4f;
        }
        // Recomputes bone world positions from the pose just applied, so the next draw shows the
        // end pose.
        skeleton.updateWorldTransform();
    }

    /**
     * Order matters: incMainCount must run before prepareFirstShow, which tests for a main count
     * of 1; ui must exist before init2 adds buttons to it; and settings must be set before init2
     * reads the "RM" preference.
     */
    public MainMenuScreen(BaseGame game) {
        super(game);
        PlatformDC.get().incMainCount();
        this.settings = PlatformDC.get().getSettings();
        // The override makes buttons built by makeButton1, such as the settings button, reach the
        // same on_click_button as the clicker.
        this.ui = new UI(0) {
            @Override
            public void on_click(MyBaseButton mybasebutton, int code) {
                MainMenuScreen.this.on_click_button(mybasebutton, code);
            }
        };
        this.layer.addActor(this.ui);
        init2();
        prepareFirstShow();
        updateDaily();
        LibAds.setInterShow(this);
    }

    private void init2() {
        // Both atlases are loaded before load_get reads them, and dispose unloads the same two
        // names.
        Utils.load("bgMain.atlas", TextureAtlas.class);
        Utils.load("mainScreen.atlas", TextureAtlas.class);
        ScalableAnchorActor bg = UI.makeSprite(Utils.load_get("bgMain.atlas"), "mainBg");
        bg.setAnchor(0.0f, 0.0f);
        Helper.add(this.stage.getRoot(), bg, 0.0f, 0.0f);
        TextureAtlas menuAtlas = Utils.load_get(atlas);
        this.spineData = PlatformDC.get().csv().getSpineData("EEMain");
        SkeletonData skeletonData = PlatformDC.get().getSkeletonData(this.spineData, true);
        this.actor = Objects.getCA();
        SkeletonComponent render = Objects.skeletonDataToComponent(skeletonData);
        render.setPolygonSpriteBatch(PlatformDC.get().getPolygonSpriteBatch());
        this.actor.addComponent(render);
        Helper.add(this.stage.getRoot(), this.actor, 400.0f, 220.0f);
        this.redhat = menuAtlas.findRegion("redhat");
        MyBaseButton setting = this.ui.makeButton1(MyScaleButton.class, menuAtlas, "shezhi", 1).setScaleFactor(scale_factor).setSoundID(4);
        MyBaseButton sevenDays = new MyScaleButton(menuAtlas.findRegion("sevenDays")).setScaleFactor(scale_factor).setClicker(this.clicker, 2).setSoundID(4);
        MyBaseButton shop = new MyScaleButton(menuAtlas.findRegion("shop")).setScaleFactor(scale_factor).setClicker(this.clicker, 3).setSoundID(4);
        this.ui.addCol(70.0f, 70.0f, 75.0f, shop, sevenDays, setting);
        MyBaseButton play = this.PLAY = new MyScaleButton(menuAtlas.findRegion("play")).setScaleFactor(scale_factor).setClicker(this.clicker, 4).setSoundID(4);
        MyBaseButton moreGames = new MyScaleButton(menuAtlas.findRegion("moregames")).setScaleFactor(scale_factor).setClicker(this.clicker, 5).setSoundID(4);
        this.endless = new MyScaleButton(menuAtlas.findRegion("endless")).setScaleFactor(scale_factor).setClicker(this.clicker, 7).setSoundID(4);
        this.ui.addCol(400.0f, 45.0f, 70.0f, moreGames, this.endless, play);
        // Has to follow addCol, because it copies the endless button's x and y for the mask.
        tryLockEndless(menuAtlas);
        // The preference defaults to true, so the badge shows until more() stores false.
        if (this.settings.getPreferences().getBoolean("RM", true)) {
            ScalableAnchorActor redhat_more_tmp = new ScalableAnchorActor(this.redhat) {
                @Override
                public void act(float delta) {
                    super.act(delta);
                    // Copies the more-games button's scale every frame so the badge grows and
                    // shrinks with it.
                    setScale(moreGames.getScaleX(), moreGames.getScaleY());
                }
            };
            this.redhat_more = redhat_more_tmp;
            // Puts the badge 6 left and 8 below the button centre; a button at (100, 50) sized
            // 80x60 gives (134, 72), and the origin then becomes (-34, -22), the button's corner
            // seen from the requested badge position.
            float x = moreGames.getX() + (moreGames.getWidth() / 2.0f) - 6.0f;
            float y = moreGames.getY() + (moreGames.getHeight() / 2.0f) - 8.0f;
            this.ui.add(this.redhat_more, x, y);
            this.redhat_more.setOrigin(moreGames.getX() - x, moreGames.getY() - y);
        }
    }

    /**
     * Polled by ExitLayer.act to pick between the two dialog layouts.
     */
    private static boolean needShowAd() {
        return PlatformUtils.query(6).b;
    }

    @Override
    public void dispose() {
        super.dispose();
        Utils.unload("bgMain.atlas");
        Utils.unload("mainScreen.atlas");
    }

    public void onSale() {
    }

    public void stick_fight_demo() {
        FooScreen s = new FooScreen(this.game);
        s.setup(1);
        this.game.setScreen(s);
    }

    /**
     * Calls platform code 8 and logs a view event on every call, but only the first call with the
     * badge present removes it and stores "RM" as false, with flush writing it so it stays hidden
     * on later launches.
     */
    public void more() {
        PlatformUtils.call0(8);
        FlurryMessage.make2("VIEW", "show_more");
        if (this.redhat_more != null) {
            this.redhat_more.remove();
            this.redhat_more = null;
            this.settings.getPreferences().putBoolean("RM", false);
            this.settings.flush();
        }
    }

    public void updateDaily() {
    }

    public void openDailyBonus_(boolean is7Days) {
    }

    public void openEndless() {
        EndlessLevelEntry2 s = new EndlessLevelEntry2(this.game);
        s.setup();
        this.game.setScreen(s);
    }

    /**
     * Always false, so tryLockEndless currently adds nothing.
     */
    public boolean isEndlessLocked() {
        return false;
    }

    /**
     * When locked, a touchable mask is added over the endless button after it, so the mask is the
     * topmost hit target and takes its touches; the lock icon sits at the mask centre shifted by
     * (-2, -4) at scale 0.65.
     */
    public void tryLockEndless(TextureAtlas menuAtlas) {
        if (isEndlessLocked()) {
            ScalableAnchorActor endlessMask = new ScalableAnchorActor(menuAtlas.findRegion("endlessMask"));
            ScalableAnchorActor lock = new ScalableAnchorActor(menuAtlas.findRegion("lock"));
            endlessMask.setTouchable(Touchable.enabled);
            lock.setScale(0.65f);
            this.ui.add(endlessMask, this.endless.getX(), this.endless.getY());
            this.ui.add(lock, (endlessMask.getX() + (endlessMask.getWidth() / 2.0f)) - 2.0f, (endlessMask.getY() + (endlessMask.getHeight() / 2.0f)) - 4.0f);
        }
    }

    public void tryRemoveSale() {
    }

    public SaleGroup createSaleGroup(long left_seconds, long end_time) {
        return new SaleGroup(left_seconds, end_time);
    }

    public void updateSaleStatus() {
    }

    /**
     * Sale button with a countdown below it, both drawn from mainScreen.atlas.
     */
    public class SaleGroup extends Group {
        MyBaseButton btn;
        long endTime;
        /**
         * Last whole-second value shown, compared in act so the text is rebuilt only when it
         * changes.
         */
        long left_seconds;
        TexStringActor time;
        final StringBuilder timeText = new StringBuilder();
        /**
         * Throttle counter for act: values 0 to 5 pass and the next call checks the clock, so the
         * check runs on every seventh frame.
         */
        int tickCount;

        public SaleGroup(long leftSeconds, long endTime) {
            this.endTime = endTime;
            this.left_seconds = leftSeconds;
            this.tickCount = 0;
            init();
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            int count = this.tickCount;
            this.tickCount = count + 1;
            if (count > 5) {
                this.tickCount = 0;
                long now = System.currentTimeMillis();
                long left_sec = Math.max(-1L, (this.endTime - System.currentTimeMillis()) / 1000);
                if (left_sec != this.left_seconds) {
                    this.left_seconds = left_sec;
                    this.time.setString(formatTime(Math.max(0L, left_sec)));
                    if (left_sec < 0) {
                        onTimeout(now);
                    }
                }
            }
        }

        public void onTimeout(long now) {
        }

        public void addAnimation() {
            // Six swings to +10 and -10 degrees at 0.06 s each (0.72 s), a 0.06 s return to 0 and
            // a 3 s pause, repeated forever, about 3.78 s per cycle.
            RepeatAction c = Actions.repeat(-1, Actions.sequence(Actions.repeat(6, Actions.sequence(Actions.rotateTo(10.0f, 0.06f), Actions.rotateTo(-10.0f, 0.06f))), Actions.rotateTo(0.0f, 0.06f), Actions.delay(3.0f)));
            this.btn.addAction(c);
        }

        /**
         * Builds zero-padded hh:mm:ss, for example 3725 s gives 1 h, 2 min, 5 s and "01:02:05";
         * hours above 99 print more digits. The same StringBuilder is reused, so a returned value
         * is overwritten by the next call.
         */
        public StringBuilder formatTime(long seconds) {
            int ss = (int) (seconds % 60);
            long minutes = seconds / 60;
            int mm = (int) (minutes % 60);
            int hh = (int) (minutes / 60);
            this.timeText.setLength(0);
            if (hh < 10) {
                this.timeText.append('0');
            }
            this.timeText.append(hh);
            this.timeText.append(':');
            if (mm < 10) {
                this.timeText.append('0');
            }
            this.timeText.append(mm);
            this.timeText.append(':');
            if (ss < 10) {
                this.timeText.append('0');
            }
            this.timeText.append(ss);
            return this.timeText;
        }

        /**
         * btn must be set before addAnimation, which animates it; the TextureString maps digits
         * from the "lv" regions plus a colon, covering every character formatTime produces.
         */
        public void init() {
            TextureAtlas menuAtlas = Utils.load_get(MainMenuScreen.atlas);
            MyScaleButton sale = new MyScaleButton(menuAtlas.findRegion("sale"));
            sale.setScaleFactor(MainMenuScreen.scale_factor);
            sale.setClicker(MainMenuScreen.this.clicker, 6);
            sale.setSoundID(4);
            sale.setPosition(760.0f, 445.0f);
            addActor(sale);
            this.btn = sale;
            TextureString ts = new TextureString();
            ts.addDigits(menuAtlas, "lv");
            ts.add(':', menuAtlas.findRegion("colon"));
            this.time = new TexStringActor(ts, formatTime(this.left_seconds));
            this.time.setPosition(760.0f, 408.0f);
            this.time.setScale(0.33f);
            addActor(this.time);
            addAnimation();
        }
    }

    /**
     * Exit confirmation dialog with yes, more and no buttons; it is shown by adding it to the
     * stage and hidden by removing it, and while on the stage it polls needShowAd to move its
     * title and buttons.
     */
    public class ExitLayer extends UIEffect {
        private static final int POLL_COUNT = 5;
        private static final int TAG_MORE = 3;
        private static final int TAG_NO = 2;
        private static final int TAG_YES = 1;
        ScalableAnchorActor mask;
        MyBaseButton more;
        MyBaseButton no;
        boolean showing;
        ScalableAnchorActor title;
        MyBaseButton yes;
        /**
         * Counts down from 5 to -1, so the ad state is checked on every seventh act call.
         */
        int pollCounter = POLL_COUNT;

        public ExitLayer() {
        }

        /**
         * Must run once after construction, before show; showing starts false, so the first layout
         * uses layoutY.
         */
        public ExitLayer setup() {
            TextureAtlas menuAtlas = init();
            this.mask = UI.makeMask(menuAtlas, "maskPlane");
            this.title = UI.makeSprite(menuAtlas, "exTitle");
            this.yes = makeButton1(MyScaleButton.class, menuAtlas, "exYes", TAG_YES);
            this.more = makeButton1(MyScaleButton.class, menuAtlas, "exMore", TAG_MORE);
            this.no = makeButton1(MyScaleButton.class, menuAtlas, "exNo", TAG_NO);
            this.mask.setColor(0.0f, 0.0f, 0.0f, 0.85f);
            add(this.mask, 400.0f, 240.0f);
            add(this.title, 400.0f, 0.0f);
            addRowCenter(400.0f, 240.0f, 0.0f, this.yes, this.more, this.no);
            layout(this.showing);
            return this;
        }

        public TextureAtlas init() {
            return Utils.load_get(MainMenuScreen.atlas);
        }

        /**
         * Closes the full ad that show opened, then takes the dialog off the stage.
         */
        private void hide() {
            PlatformUtils.closeFullAd();
            remove();
        }

        private void show() {
            MainMenuScreen.this.stage.addActor(this);
            PlatformUtils.showFullExitAd();
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            int count = this.pollCounter;
            this.pollCounter = count - 1;
            boolean changed = true;
            if (count < 0) {
                this.pollCounter = POLL_COUNT;
                boolean flag = MainMenuScreen.needShowAd();
                if (flag == this.showing) {
                    changed = false;
                }
                if (changed) {
                    layout(flag);
                    this.showing = flag;
                }
            }
        }

        private void layout(boolean flag) {
            short[] layoutYArray;
            if (flag) {
                layoutYArray = MainMenuScreen.adLayoutY;
            } else {
                layoutYArray = MainMenuScreen.layoutY;
            }
            float titleY = layoutYArray[0];
            float btnY = layoutYArray[1];
            this.title.setY(titleY);
            this.yes.setY(btnY);
            this.more.setY(btnY);
            this.no.setY(btnY);
        }

        /**
         * TAG_YES exits the app, TAG_NO closes the layer, and TAG_MORE opens more games and then
         * closes it. Any other code is ignored.
         */
        @Override
        public void on_click(MyBaseButton mybasebutton, int code) {
            if (code == TAG_YES) {
                Gdx.app.exit();
            } else if (code != TAG_NO) {
                if (code == TAG_MORE) {
                    MainMenuScreen.this.more();
                } else {
                    return;
                }
                hide();
            } else {
                hide();
            }
        }
    }

    /**
     * In the first-launch state, first open with a main count of 1, back does nothing; otherwise
     * it toggles the exit dialog, creating it once.
     */
    public void onBack() {
        PlatformDC dc = PlatformDC.get();
        if (!dc.isFirstOpen() || dc.getMainCount() != 1) {
            if (this.exit_layer == null) {
                this.exit_layer = new ExitLayer().setup();
            }
            Group p = this.exit_layer.getParent();
            if (p == null) {
                this.exit_layer.show();
            } else {
                this.exit_layer.hide();
            }
        }
    }

    /**
     * A full ad is closed first unless the exit dialog is visible; after that, backOp from
     * BaseScreen is used as a stack and only its top entry gets the event, and onBack runs only
     * when it is empty.
     */
    public void handleBack() {
        if (PlatformUtils.isShowingFullAd() && (this.exit_layer == null || this.exit_layer.getParent() == null)) {
            PlatformUtils.closeFullAd();
        } else if (this.backOp.size == 0) {
            onBack();
        } else {
            ((BackKeyObject.BackKeyOp) this.backOp.peek()).onBack(this);
        }
    }

    @Override
    public void doShow() {
    }

    @Override
    public void render(float delta) {
        // The back key is checked after the frame is drawn, once per render call.
        super.render(delta);
        if (InputUtils.isBackKeyOK()) {
            handleBack();
        }
    }

    /**
     * Play (4) stores 1 and endless (7) stores 2 in AdBase.mMainSelect before opening the popup;
     * more-games (5) calls more(), 8 starts the first game, 1 opens settings over the stage, and 3
     * pushes a new shop screen.
     */
    public void on_click_button(MyBaseButton mybasebutton, int code) {
        if (code != 4) {
            if (code != 5) {
                if (code != 7) {
                    if (code == 8) {
                        onFirstPlay();
                    } else if (code == 1) {
                        this.stage.addActor(new SettingUI().setup());
                    } else if (code == 3) {
                        ShopScreen.pushShop(new ShopScreen(this.game).setup(false));
                    }
                } else {
                    AdBase.mMainSelect = 2;
                    LibAds.showPopUp();
                }
            } else {
                more();
            }
        } else {
            AdBase.mMainSelect = 1;
            LibAds.showPopUp();
        }
    }

    /**
     * Records the first open, starts TransmitGame with 1, and unloads hello.atlas from an action
     * on the new screen's stage, so the unload waits until that stage acts after the screen
     * switch.
     */
    public void onFirstPlay() {
        this.settings.tryFirstOpen(true);
        TransmitGame s = new TransmitGame(this.game, 1);
        this.game.setScreen(s);
        s.getStage().addAction(new Action() {
            @Override
            public boolean act(float delta) {
                Utils.unload("hello.atlas");
                return true;
            }
        });
    }

    @Override
    public void show() {
        // Runs platform code 30 and closes the feature view each time the screen is shown;
        // updateSaleStatus is empty here.
        super.show();
        PlatformUtils.call0(30);
        PlatformUtils.closeFeatureView();
        updateSaleStatus();
    }

    @Override
    public void doShowMainFirst() {
        // Opens the level screen at the last played level from PlatformDC.
        this.game.setScreen(new LevelScreen(this.game).setup(PlatformDC.get().last_played_glv()));
    }

    @Override
    public void doShowMapLayer3() {
    }

    @Override
    public void doShowMapLayer4() {
    }

    @Override
    public void dowSShowPauseUI() {
    }

    @Override
    public void doShowGameOverUiNext() {
    }

    @Override
    public void doShowGameOverUiRetry() {
    }

    @Override
    public void doShowEndLesLevel(MyBaseButton mybasebutton, int code) {
    }

    @Override
    public void doShowMainLess() {
        openEndless();
    }

    /**
     * Uses the same first-launch test as onBack: outside it the button layer goes on the stage,
     * inside it the welcome sequence is scheduled instead.
     */
    public void prepareFirstShow() {
        PlatformDC dc = PlatformDC.get();
        boolean open = dc.isFirstOpen();
        if (!open || 1 != dc.getMainCount()) {
            this.stage.addActor(this.layer);
        } else {
            prepareFirstShow_();
        }
    }

    public void prepareFirstShow_() {
        // After 0.8 s the action runs showFirstPlay once and returns true, so it is then removed.
        this.stage.addAction(Actions.delay(0.8f, new Action() {
            @Override
            public boolean act(float delta) {
                MainMenuScreen.this.showFirstPlay();
                return true;
            }
        }));
    }

    /**
     * Takes the play button out of the UI, which is off the stage in this path, and puts it on the
     * stage root at (400, 170); setting its code to 8 sends its click to onFirstPlay rather than
     * the popup.
     */
    public void showFirstPlay() {
        MyBaseButton b = this.PLAY;
        b.remove();
        Group p = this.stage.getRoot();
        Helper.add(p, b, 400.0f, 170.0f);
        b.setScale(0.5f);
        // Bounces from 0.5 to full size in 0.2 s, waits 2 s, then pulses between 1.0 and 1.1
        // forever with 2 s per half, 4 s per cycle.
        b.addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.bounceOut), Actions.delay(2.0f), Actions.repeat(-1, Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 2.0f), Actions.scaleTo(1.1f, 1.1f, 2.0f)))));
        b.setClicker(this.clicker, 8);
        // hello.atlas is read here and unloaded by onFirstPlay.
        TextureAtlas helloAtlas = Utils.load_get("hello.atlas");
        ScalableAnchorActor helloActor = new ScalableAnchorActor(helloAtlas.findRegion("welcome"));
        ScalableAnchorActor messageActor = new ScalableAnchorActor(helloAtlas.findRegion("message"));
        Helper.add(p, helloActor, 400.0f, 105.0f);
        Helper.add(p, messageActor, 400.0f, 50.0f);
        helloActor.setScale(0.5f);
        messageActor.setScale(0.5f);
        helloActor.setAlpha(0.2f);
        messageActor.setAlpha(0.2f);
        // The welcome and message sprites start at half scale and 0.2 alpha and reach full scale
        // and full alpha together in 0.2 s.
        ParallelAction h = Actions.parallel(Actions.alpha(1.0f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f));
        ParallelAction e = Actions.parallel(Actions.alpha(1.0f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f));
        helloActor.addAction(h);
        messageActor.addAction(e);
    }
}
