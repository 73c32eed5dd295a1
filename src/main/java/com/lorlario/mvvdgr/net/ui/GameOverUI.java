/*
 * Builds and runs the end-of-level panel on a scene2d stage. After a delay it lays out a success,
 * failure or endless result view, scales it in, then plays a Spine star animation and turns touch
 * back on. setup and setupEndless schedule setup2 or setupEndless2 followed by onEnterFunc. These
 * share the bundle and overState fields, which later decide whether stars are saved, whether a
 * coin bonus is paid and where Menu leads. Retry and Next go through the ad library, which calls
 * back doShowGameOverUiRetry or doShowGameOverUiNext. If the shopping guide has not yet been
 * shown, a failure also overlays a shop guide built around a cloned shop button.
 */
package com.lorlario.mvvdgr.net.ui;

import com.miritec.bela.AdBase;
import com.miritec.bela.IShow;
import com.miritec.bela.LibAds;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.BaseScreen;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.TextureString;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.Xpatch;
import com.lorlario.mvvdgr.actor.FontActor;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.XpatchActor;
import com.lorlario.mvvdgr.call.FlurryMessage;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.PlatformUtils;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.net.CommonScreen;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.MessageChannels;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.StarEvaluateData;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.net.TransmitGame;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MyScaleButton;
import com.lorlario.mvvdgr.utils.BackKeyObject;

import java.util.Set;

public class GameOverUI extends UIEffect implements BackKeyObject.BackKeyOp, IShow {
    /**
     * overState takes one of these three values; it is set in setup2 or setupEndless2, and zero
     * means setup has not run yet.
     */
    private final static int STATE_SUCCESS = 1;
    private final static int STATE_FAIL = 2;
    private final static int STATE_ENDLESS = 3;
    final public static String TAG = "Game-Over";
    final private static float yOff = 16;
    /**
     * 256 + 70 = 326; addLv adds yOff to place the level text at y 342.
     */
    private static final short yLv = (short)(256 + 70);
    private static final short button_dx = 112;
    /**
     * Button type codes handed to makeButton1 and matched again in on_click.
     */
    final public static int B_MENU = 1;
    final public static int B_RETRY = 2;
    final public static int B_NEXT = 3;
    final public static int B_SHOP = 4;

    /**
     * Read by onScaleInDone, onEnterFunc, onMenu, playAnimation and try_update_data, so it must be
     * set before any of them runs.
     */
    int overState;
    /**
     * Name of the Spine animation played once scale-in ends; while null, onScaleInDone only
     * re-enables touch.
     */
    String animation = null;
    Bundle bundle;

    /**
     * Opens the shop in guide mode on a randomly chosen selected buff, then drops the guide
     * overlay so it cannot be tapped again.
     */
    public void guideStep1() {
        BaseGame game= Utils.getBaseGame();
        ShopScreen shopScreen = new ShopScreen(game).setup(false);
        shopScreen.guideStep0(decideGuideBufIndex());
        com.lorlario.mvvdgr.ShopScreen.pushShop(shopScreen);
        if (guideLayer!=null){
            guideLayer.remove();
            guideLayer = null;
        }
    }

    /**
     * Copies the current screen's selected buff ids into an array and picks one uniformly. The set
     * must hold at least one id: with an empty set, MathUtils.random(0, -1) asks for nextInt(0)
     * and throws.
     */
    public int decideGuideBufIndex(){
        Set<Integer> bufIds =
                ((CommonScreen)StickScreen.tryGet()).getSelectedBufIds();
        Array<Integer> array = new Array<>(bufIds.size());
        for (Integer id : bufIds){
            array.add(id);
        }
        return ShopScreen.bufIdToIndex(
                array.get(MathUtils.random(0, array.size-1)));
    }

    /**
     * Runs only while the shopping guide has not been shown. The overlay is prepared and filled at
     * once, but it joins the stage one second later. That same delayed action records the guide as
     * seen, so a panel removed within that second leaves the guide pending.
     */
    public void tryAddShopGuide(){
        Settings settings = PlatformDC.get().getSettings();
        if (!settings.hasGuideShopping()) {
            PlatformUtils.closeFeatureView();
            // Reuses an existing overlay, so a repeated call does not build a second one.
            if (guideLayer==null)
                guideLayer = new GuideLayer();
            GuideLayer layer = guideLayer;
            StickScreen screen = StickScreen.tryGet();
            if (screen != null) {
                Stage stage = screen.getUi_stage();
                stage.addAction(Actions.delay(1.0f, new Action() {
                    @Override
                    public boolean act(float delta) {
                        stage.addActor(layer);
                        settings.setGuideShopping();
                        return true;
                    }
                }));
                layer.prepare();
                // The clicker is created once and shared by every cloned guide button.
                if (guide_clicker == null)
                    guide_clicker = new MyBaseButton.Clicker(){
                        @Override
                        public void click(MyBaseButton button, int pointer) {
                            onGuideClick(button, pointer);
                        }
                    };
                // The clone is looked up by the name add_buttons gave the shop button; it exists
                // only when the failure or endless layout added btnShop.
                MyBaseButton shopBtn = GuideLayer.cloneButton((MyScaleButton) findActor("btnShop"));
                shopBtn.setClicker(guide_clicker, 0);
                System.out.println("shop y = " + shopBtn.getY());
                shopBtn.setScale(0.9f);
                // This matches a 0.9 scale about x 400: x' = 400 + (x - 400) * 0.9 = 0.9x + 40.
                // For example, x 512 becomes 500.8, and y is pinned to 105.
                shopBtn.setPosition(shopBtn.getX()*0.9f + 400*0.1f, 105);
                layer.addActor(shopBtn);
                layer.hintTapPoint(shopBtn.getX(), shopBtn.getY());
            }
        }
    }

    public void onGuideClick(MyBaseButton button, int pointer){
        // Only the first pointer starts the guide; other touches are ignored.
        if (pointer!=0) return;
        guideStep1();
    }

    /**
     * Pays 100 coins per star, so 2 extra stars give 200.
     */
    public int starN_to_bonus(int starN){
        return starN*100;
    }

    /**
     * Pays coins only for stars gained over the screen's last recorded star count. For example,
     * last 1 and now 3 gives dstar 2 and 200 coins; an equal or lower result pays nothing. The
     * share message carries the balance before (l) and after (l2) the addition.
     */
    public void addBonus(){
        CommonScreen screen = (CommonScreen) StickScreen.tryGet();
        if (screen != null) {
            int lastStar = screen.getLastStar();
            int starN = bundle.get("starN", 0);
            int dstar = starN - lastStar;
            if (dstar>=1){
                int dcoin = starN_to_bonus(dstar);
                MessageChannels.Message shareMessage = screen.getShareMessage();
                Settings settings = PlatformDC.get().getSettings();
                shareMessage.l = settings.getCoin();
                settings.addCoin(dcoin);
                shareMessage.l2 = settings.getCoin();
                screen.getHub().sendMessage(shareMessage, MessageChannels.UPDATE_COIN_i2);
            }
        }
    }

    public int getStars(){
        return bundle.get("starN", 0);
    }

    /**
     * Called from the star animation's complete event. It may show the endless unlock panel, then
     * re-enables touch, which setup2 had disabled.
     */
    public void onAnimationDone() {
        if (Levels.triggerEndless()){
            UnlockPanel unlockPanel = new UnlockPanel();
            addActor(unlockPanel);
            unlockPanel.show();
        }
        try_show_rate();
        setTouchable(Touchable.enabled);
    }

    /**
     * Plays the animation once on track 0. A failure gets no listener and is touchable at once.
     * Other states play a sound on each star event and finish through onAnimationDone when the
     * animation completes. Each call adds one more listener to the shared AnimationState.
     */
    public void playAnimation(String name) {
        AnimationState state = skeletonComponent.getAnimationState();
        state.setAnimation(0, starSpineData.findAnimation(name), false);
        if (overState!=STATE_FAIL)
            state.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void event(int trackIndex, Event event) {
                    String name = event.data.name;
                    switch (name){
                        case "star1":
                            S.play(47);
                            break;
                        case "star2":
                            S.play(48);
                            break;
                        case "star3":
                            S.play(49);
                            break;
                    }
                }

                @Override
                public void complete(int trackIndex, int loopCount) {
                    super.complete(trackIndex, loopCount);
                    S.play(7);
                    onAnimationDone();
                }
            });
        else
            setTouchable(Touchable.enabled);
    }

    /**
     * Loads the "Estars" Spine data and puts its skeleton, reset to setup pose, at 80% scale above
     * the panel centre. The skeleton stays still until playAnimation picks an animation. The name
     * argument is not read here.
     */
    public void initAnimation(String name){
        aniActor = new ComponentActor();
        aniActor.setScale(0.8f);
        starSpineData = PlatformDC.get().csv().getSpineData("Estars");
        SkeletonData skeletonData = PlatformDC.get().getSkeletonData(starSpineData, true);
        SkeletonComponent skeletonComponent = new SkeletonComponent();
        this.skeletonComponent = skeletonComponent;
        skeletonComponent.setup(skeletonData);
        skeletonComponent.setPolygonSpriteBatch(PlatformDC.get().getPolygonSpriteBatch());
        aniActor.addComponent(skeletonComponent);
        skeletonComponent.getSkeleton().setSlotsToSetupPose();
        add(aniActor, 400, 256+95);
    }

    /**
     * Endless layout: common background, endless title, the Menu, Retry and Shop row, and the
     * score block that PauseUI adds from the separate end atlas.
     */
    private void init_endless(int level, long endless_score_new,
                              long endless_score_tms){
        initCommon();
        add(
                UI.makeSprite(
                        textureAtlas,
                        "endTitle"),
                398, 371.5f);
        add_buttons("btnShop", B_SHOP);
        PauseUI.addEndless(this, Utils.load_get("endui.atlas"),
                glv, bundle, yOff);
    }

    /**
     * Success layout: title, star animation chosen by the bundle's starN, the "complete" caption,
     * the Menu, Retry and Next row, evaluation rows and the level text.
     */
    private void initSuccess(Bundle bundle) {
        add(UI.makeSprite(textureAtlas, "successTitle"),
                397,
                371.5f);
        addStars(bundle.get("starN", 0));
        add(UI.makeSprite(textureAtlas, "titleComplete"),
                400,
                300+yOff);
        add_buttons("btnNext", B_NEXT);
        addStarEvaluations();
        final FontActor levelFont = makeLevel();
        levelFont.setScale(0.8f);
        add(levelFont, 400, 266+yOff);
    }

    /**
     * Draws one row per star evaluator, starting at y 238 (222 + 16) and stepping 42 down. The
     * first pass lays backgrounds, a second places a starO and a check for met goals or only a
     * starX for missed ones, and a third lets each evaluator add its own message at x 400.
     */
    private void addStarEvaluations(){
        StarEvaluateData evaluateData = bundle.getObject("starEvaluator", StarEvaluateData.class);
        int evaluatorNumber = evaluateData.getEvaluatorNumber();
        float lvBlockY = 222+yOff;
        float blockY = 222+yOff;
        float messageY = 222+yOff;
        final float DIFF_Y = -42;
        final short xLocationQuad = 220;
        final short xLocationCircle = 568;
        final short xLocationQuadName = 400;
        Xpatch xpatch = Xpatch.create(textureAtlas.findRegion("starMsgBg"), 7, 7);
        for (int i =0;i<evaluatorNumber; ++i){
            XpatchActor patchActor = new XpatchActor(xpatch);
            patchActor.setWidth(411);
            patchActor.setAnchorX(0.5f);
            Helper.add(this, patchActor, 400, blockY);
            blockY+=DIFF_Y;
        }
        TextureAtlas.AtlasRegion block_lock = textureAtlas.findRegion("blockBg");
        // Always adds three block backgrounds in a column at x 568, whatever evaluatorNumber is.
        Helper.addCol(this, 568, lvBlockY, DIFF_Y,
                new ScalableAnchorActor(block_lock), new ScalableAnchorActor(block_lock),
                new ScalableAnchorActor(block_lock));
        TextureAtlas.AtlasRegion o = textureAtlas.findRegion("starO"),
                x = textureAtlas.findRegion("starX"),
                check = textureAtlas.findRegion("check");
        for (int i =0; i<evaluatorNumber;++i){
            boolean isComplete = evaluateData.getEvaluatorAt(i).isComplete(evaluateData);
            TextureAtlas.AtlasRegion region = isComplete? o : x;
            ScalableAnchorActor quad = new ScalableAnchorActor(region);
            ScalableAnchorActor circle;
            if (isComplete) {
                circle = new ScalableAnchorActor(check);
            }else{
                circle = null;
            }
            Helper.add(this, quad, xLocationQuad, messageY);
            if (circle!=null)
                Helper.add(this, circle, xLocationCircle, messageY);
            messageY+=DIFF_Y;
        }
        // Reset so the message pass starts on the same row as the icon pass.
        messageY = 222+yOff;
        for(int i =0;i<evaluatorNumber;++i){
            evaluateData.getEvaluatorAt(i).addCheckoutMessage(this, xLocationQuadName, messageY);
            messageY+=DIFF_Y;
        }
    }

    /**
     * Failure layout: fixed title, caption and message sprites, the Menu, Retry and Shop row, and
     * the "fail" animation, which playAnimation starts without any listener.
     */
    public void initFailed(Bundle bundle) {
        add(UI.makeSprite(textureAtlas, "failedTitle"),
                397,
                373);
        add(UI.makeSprite(textureAtlas, "titleFailed"),
                400,
                303);
        add(UI.makeSprite(textureAtlas, "failedMsg"),
                400,
                196);
        add_buttons("btnShop", B_SHOP);
        animation = "fail";
        initAnimation("fail");
        final FontActor levelFont = makeLevel();
        levelFont.setScale(0.8f);
        add(levelFont, 400, 245+yOff);
    }

    /**
     * For example, starN 2 selects the animation "s2", stored in animation so onScaleInDone plays
     * it.
     */
    public void addStars(int numStars) {
        initAnimation(animation = "s" + numStars);
    }

    /**
     * The first numStars slots get the "star3" sprite and the rest get "star2". The outer two are
     * tilted by 6 degrees in opposite directions and scaled to 0.9, with the left one flipped.
     */
    public void addStars() {
        int numStars = getStars();
        ScalableAnchorActor[] stars = new ScalableAnchorActor[3];
        int i = 0;
        for (; i < numStars; ++i) {
            stars[i] = UI.makeSprite(textureAtlas, "star3");
        }
        for (; i < 3; ++i) {
            stars[i] = UI.makeSprite(textureAtlas, "star2");
        }
        stars[0].setFlipX(true);
        stars[0].setScale(0.9f);
        stars[0].setRotation(6);
        stars[1].setScale(1.0f);
        stars[2].setScale(0.9f);
        stars[2].setRotation(-6);
        add(stars[0], 290, 452);
        add(stars[1], 400, 452);
        add(stars[2], 510, 452);
    }

    public FontActor makeLevel() {
        FontActor levelFont = new FontActor(PlatformDC.get().tryGetBMF("font.fnt"), "LEVEL  " + glv);
        // Divides each byte by 255 to get a colour fraction: 0x84 gives about 0.518, 0x50 about
        // 0.314, 0x1d about 0.114, with alpha 1.
        levelFont.setColor(0x84 / 255.f, 0x50 / 255.f, 0x1d / 255.f, 1);
        return levelFont;
    }

    public void addLv() {
        FontActor levelFont = new FontActor(PlatformDC.get().tryGetBMF("font.fnt"), "LEVEL " + glv());
        add(levelFont, 400, yLv+yOff);
    }

    /**
     * Builds the button row centred on x 400 with a 112 spacing at y 89.5: Menu, Retry, then the
     * given third button. The third one is named so tryAddShopGuide can find "btnShop".
     */
    public void add_buttons(String name, int type) {

        Actor b = makeButton1(MyScaleButton.class, textureAtlas, name, type);
        b.setName(name);
        addRowCenter(400, 112, 89.5f,
                makeButton1(MyScaleButton.class, textureAtlas, "btnMenu", B_MENU),
                makeButton1(MyScaleButton.class, textureAtlas, "btnRetry", B_RETRY),
                b
        );
    }

    MyBaseButton.Clicker guide_clicker = null;
    GuideLayer guideLayer = null;

    public void try_show_rate() {}

    @Override
    public void onBack(BaseScreen screen) {
    }

    /**
     * Returns whatever pushHighScore returns for this score. setupEndless2 passes that value to
     * init_endless.
     */
    public long try_update_score(long endless_score_new, int endless_score_tms){
        Settings settings = PlatformDC.get().getSettings();
        return settings.pushHighScore(endless_score_tms, endless_score_new);
    }

    /**
     * Loads ui.atlas and the level digit glyphs. The mask region is cut down to the single texel
     * at offset (1, 1) inside maskPlane. This must run before any layout, because the layouts read
     * textureAtlas.
     */
    private TextureAtlas init(){
        TextureAtlas atlas = Utils.load_get("ui.atlas");
        maskRegion = atlas.findRegion("maskPlane");
        maskRegion = new TextureRegion(maskRegion,1,1,1,1);
        digits = new TextureString();
        digits.addDigits(atlas, "lv");
        digits.add('/', atlas.findRegion("lvSlash"));
        return atlas;
    }

    ComponentActor aniActor;
    SkeletonComponent skeletonComponent;
    SpineData starSpineData;

    /**
     * The switch matches the second argument against the B_ codes given to makeButton1. Retry and
     * Next store that code in AdBase.mType before the ad check.
     */
    @Override
    public void on_click(MyBaseButton myBaseButton, int pointer) {
        BaseGame game = Utils.getBaseGame();
        S.play(4);
        switch (pointer){
            case B_MENU:
                onMenu(game);
                break;
            case B_RETRY:
            case B_NEXT:
                // LibAds continues through doShowGameOverUiRetry / doShowGameOverUiNext
                AdBase.mType = pointer;
                LibAds.checkActiveGame();
                break;
            case B_SHOP:
                onShop(game);
                break;
            default:
                break;
        }
    }

    public void onShop(BaseGame game) {
        com.lorlario.mvvdgr.ShopScreen.pushShop(new ShopScreen(game).setup(false));
    }

    @Override
    public GameOverUI scale_in() {
        scale_in(0.4f, Interpolation.bounceOut);
        return this;
    }

    @Override
    public void onScaleInDone(){
        if (animation !=null){
            playAnimation(animation);
        }else {
            setTouchable(Touchable.enabled);
        }
        if (overState==STATE_SUCCESS)
            addBonus();
    }



    /**
     * Goes to the endless entry once past the last level. For example, with 60 levels, finishing
     * level 60 gives 61 > 60.
     */
    public void onNext() {
        BaseGame game = Utils.getBaseGame();
        int nextLayer = glv() + 1;

        if (nextLayer > Levels.level_count()){
            game.setScreen(new EndlessLevelEntry2(game).setup());
        }else {
            game.setScreen(new TransmitGame(game, nextLayer));
        }
    }

    public void onRetry() {
        BaseGame game = Utils.getBaseGame();
        game.setScreen(new TransmitGame(game, glv));
    }

    /**
     * Success leads to the level screen at the next level, failure to the same level, and endless
     * to the endless entry. Any other overState leaves the screen unchanged.
     */
    public void onMenu(BaseGame game) {
        BaseScreen nextScreen = null;
        switch (overState) {
            case STATE_SUCCESS:
            case STATE_FAIL:
                int nextLayer = glv;
                if (overState==STATE_SUCCESS)
                    nextLayer +=1;
                nextScreen = (new LevelScreen(game)).setup(nextLayer);
                break;
            case STATE_ENDLESS:
                EndlessLevelEntry2 scr = new EndlessLevelEntry2(game);
                scr.setup();
                nextScreen = scr;
                break;
        }
        if (nextScreen!=null)
            game.setScreen(nextScreen);
    }


    TextureAtlas textureAtlas;
    TextureRegion maskRegion;
    TextureString digits;
    /**
     * Registering this panel with the ad library lets it call the doShow* methods below on this
     * instance.
     */
    public GameOverUI(int layer) {
        super(layer);
        setName(TAG);
        LibAds.setInterShow(this);

    }

    /**
     * Loads the atlas first. Then it adds the full-screen mask, the shop background and three
     * half-circle holders under the button row, so they sit behind later actors.
     */
    private void initCommon(){
        textureAtlas = init();
        add(UI.makeMask(maskRegion), 400, 240);
        add(UI.makeSprite(Utils.load_get("shop.atlas"), "uiBg2"), 400, 256);
        TextureAtlas.AtlasRegion halfCycle = textureAtlas.findRegion("halfCycle");
        Helper.addRowCenter(this, 400, 112, 76-9.5f,
                new ScalableAnchorActor(halfCycle),
                new ScalableAnchorActor(halfCycle),
                new ScalableAnchorActor(halfCycle));
    }

    /**
     * Starts the music at once but builds the endless view 1.2 seconds later. setupEndless2 runs
     * before onEnterFunc, so overState is already ENDLESS when that method reads it.
     */
    public GameOverUI setupEndless(final Bundle bundle, final int endless_score_tms){
        PlatformDC.get().getPlayer().playBGM(1);
        addAction(Actions.delay(1.2f, new Action() {
            @Override
            public boolean act(float delta) {
                setupEndless2(bundle, endless_score_tms);
                onEnterFunc();
                return true;
            }
        }));
        return this;
    }

    public GameOverUI setupEndless2(Bundle bundle, int endless_score_tms){
        this.bundle = bundle;
        overState = STATE_ENDLESS;
        // A missing eScore parses as 0; a non-numeric value makes Long.valueOf throw
        // NumberFormatException.
        long endless_score_new = Long.valueOf(bundle.get("eScore", "0"));
        long endless_score_tms_new = try_update_score(endless_score_new, endless_score_tms);

        init_endless(endless_score_tms, endless_score_new, endless_score_tms_new);
        scale_in();
        return this;
    }

    /**
     * Same delayed pattern as setupEndless: the panel stays empty for 1.2 seconds, then setup2
     * builds it and onEnterFunc registers back-key handling and events.
     */
    public GameOverUI setup(Bundle bundle, final boolean success) {
        PlatformDC.get().getPlayer().playBGM(success?3:1);
        addAction(Actions.delay(1.2f, new Action() {
            @Override
            public boolean act(float delta) {
                setup2(bundle, success);
                onEnterFunc();
                return true;
            }
        }));
        return this;
    }

    public GameOverUI setup2(Bundle bundle, boolean success){

        this.bundle = bundle;
        // Set first, because try_update_data and every later step branch on it.
        overState = success ? STATE_SUCCESS : STATE_FAIL;
        boolean isSuccess = overState == STATE_SUCCESS;
        try_update_data();
        initCommon();


        if (isSuccess)
            initSuccess(bundle);
        else {
            initFailed(bundle);
        }

        // Touch stays off through scale-in and the star animation; playAnimation, onAnimationDone
        // or onScaleInDone turn it back on.
        setTouchable(Touchable.disabled);
        scale_in();

        return this;
    }

    /**
     * Pushes this panel as the back-key handler of the current screen and records an ad interrupt.
     * It then sends a win or fail level event; a first win switches the key to "level_first_win".
     * Only a failure tries the shop guide.
     */
    public void onEnterFunc() {
        StickScreen from = StickScreen.tryGet();
        if (from!=null) {
            BackKeyObject.push(from, this);
        }

        PlatformUtils.showFeatureView();
        PlatformDC.get().getAdPolicy().addInterrupt();

        if (overState==STATE_SUCCESS){
            FlurryMessage message = FlurryMessage.level("level_win", glv);
            if (PlatformDC.get().getSettings().testAndSetFirstWon(glv())){
                message.key = "level_first_win";
            }
        }else if (overState==STATE_FAIL){
            FlurryMessage.level("level_fail", glv);
            tryAddShopGuide();
        }
    }

    /**
     * Saves the star count and finished state only after a win, then flushes the settings.
     */
    private void try_update_data(){
        if (overState == STATE_FAIL) return;
        Settings settings = PlatformDC.get().getSettings();
        settings.updateLvStar(glv(), getStars());
        settings.finish(glv());
        settings.flush();
    }

    @Override
    public void doShowEndLesLevel(MyBaseButton button, int value) {

    }

    @Override
    public void doShowMapLayer4() {

    }

    @Override
    public void doShowMapLayer3() {

    }

    @Override
    public void doShowMainFirst() {

    }

    @Override
    public void doShowMainLess() {

    }

    @Override
    public void dowSShowPauseUI() {

    }

    @Override
    public void doShow() {

    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor actor = super.hit(x, y, touchable);
        return actor==null ? this : actor;
    }

    @Override
    public void doShowGameOverUiNext() {
        onNext();
    }

    @Override
    public void doShowGameOverUiRetry() {
        onRetry();
    }


}
