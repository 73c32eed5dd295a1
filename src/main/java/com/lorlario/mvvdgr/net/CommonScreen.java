/*
 * Base level screen. On setup it loads the level's row, its star evaluators and its preset buffs,
 * and it keeps the set of chosen buff ids that init_buf_list turns into a buff layer. The back key
 * goes first to a showing full-screen ad, then to the top of the back-op stack, then, if
 * enablePause is set, to the pause UI.
 */
package com.lorlario.mvvdgr.net;

import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.InputUtils;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.PlatformUtils;
import com.lorlario.mvvdgr.data.GlvObj;
import com.lorlario.mvvdgr.net.ui.BufLayer;
import com.lorlario.mvvdgr.net.ui.Bundle;
import com.lorlario.mvvdgr.net.ui.ReviveUI;
import com.lorlario.mvvdgr.net.ui.SelectUI;
import com.lorlario.mvvdgr.net.ui.WarningLayer;
import com.lorlario.mvvdgr.utils.BackKeyObject;

import java.util.HashSet;
import java.util.Set;

public class CommonScreen extends StickScreen {

    public boolean enablePause = true;
    protected GlvObj lvObj;
    protected int glv;

    protected int lastStar;
    protected StarEvaluateData starEvaluateData;
    protected TextEffect textEffect;
    /**
     * Selected buff ids: adding the same id twice keeps one entry, and the iteration order is not
     * defined.
     */
    private final Set<Integer> selected_bufs = new HashSet<>(4);

    public CommonScreen(BaseGame game) {
        super(game);
        starEvaluateData = new StarEvaluateData();
        textEffect = new TextEffect();
    }

    public static void showFailed(int levelId, long endlessMode_score){
        ReviveUI dialog = new ReviveUI(levelId);
        StickScreen scr = StickScreen.tryGet();
        // The dialog is built first, but nothing is shown when there is no current StickScreen.
        if(scr==null) return;

        Bundle bundle = PlatformDC.get().getBundle();
        // Endless levels also pass the score, as a string, under "eScore".
        if(Levels.isEndlessLv(levelId)) bundle.put("eScore", "" + endlessMode_score);

        scr.getUi_stage().addActor(dialog.setup(bundle));
        dialog.scale_in();
    }

    @Deprecated
    public CommonScreen TEST_select_all(int glvId){
        // Replaces the selection: each character of the level's available-buff string becomes an
        // id through SelectUI.bufCharToId.
        final String gi = StickScreen.glv_to_available_buf(glvId);
        final int len = gi.length();
        selected_bufs.clear();
        for(int i = 0; i < len; i++){
            char c = gi.charAt(i);
            selected_bufs.add(SelectUI.bufCharToId(c));
        }
        return this;
    }

    public void addBuf(int buf_id){ selected_bufs.add(Integer.valueOf(buf_id)); }

    public void addStarEvaluators(String... list){
        for(var s : list) starEvaluateData.addStarEvaluator(StarEvaluateData.build(s));
    }

    public void copyBuf(CommonScreen common_screen){
        selected_bufs.clear();
        selected_bufs.addAll(common_screen.selected_bufs);
    }

    public int getLastStar(){return lastStar;}

    /**
     * Returns the live set, so a caller's changes alter this screen's selection.
     */
    public Set<Integer> getSelectedBufIds() {return selected_bufs;}

    public StarEvaluateData getStarEvaluateData(){return this.starEvaluateData;}

    public void handleBack() {
        if(PlatformUtils.isShowingFullAd()){
            PlatformUtils.closeFullAd();
        }
        else {
            // backOp acts as a stack: only its top entry handles the back key.
            if(backOp.size > 0) {
                ((BackKeyObject.BackKeyOp) backOp.peek()).onBack(this);
            }
            else if(enablePause) com.lorlario.mvvdgr.net.ui.SceneUI.on_pause(glv);
        }
    }

    public void initBufs(String buf){
        // A null string keeps the current selection; any other string replaces it.
        if(buf == null) return;

        selected_bufs.clear();
        for(int i = 0,length = buf.length(); i < length; i++){
            // Letters map to fixed ids and any other character is ignored: "AC" selects ids 3 and
            // 1.
            switch (buf.charAt(i)){
                case 'A': addBuf(3); break;
                case 'B': addBuf(0); break;
                case 'C': addBuf(1); break;
                case 'D': addBuf(5); break;
                case 'E': addBuf(2); break;
                case 'F': addBuf(4); break;
            }
        }
    }

    /**
     * @param component_actor 需要能持有 BufLayer 的组件
    * */
    public BufLayer init_buf_list(com.lorlario.mvvdgr.net.ui.SceneUI component_actor, float[] available_buf){
        float w = 0;
        BufLayer buf_layer = new BufLayer();
        for(var i : selected_bufs){
            // Each selected id indexes available_buf directly, so every id must be below its
            // length.
            w = available_buf[0 + i];
            buf_layer.addBufObject(i, w);
        }
        this.getUi_stage().addActor(buf_layer);
        buf_layer.setRow(250, 550, 40);
        component_actor.setBufLayer(buf_layer);
        return buf_layer;
    }

    @Override
    public void onEnter() {
        super.onEnter();

        PlatformUtils.closeFeatureView();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        if (InputUtils.isBackKeyOK()) this.handleBack();
    }

    @Override
    public StickScreen setup(int glvId) {
        super.setup(glvId);
        this.glv = glvId;
        this.lastStar = PlatformDC.get().getSettings().getLvStar(glvId);
        starEvaluateData.textEffect = textEffect;
        this.lvObj = PlatformDC.get().csv().getGlvObj(glvId);
        // One evaluator is added per star string in the level row, each built by
        // StarEvaluateData.build.
        int number = lvObj.getStarNumber();
        for(int i = 0; i < number; i++) addStarEvaluators(lvObj.getStarAt(i));

        // The buff selection is replaced only for a level that has items.
        if(lvObj.getItems() != null) initBufs(lvObj.getItems());
        return this;
    }

    public void setupTextEffect(float x, float y, float width, float height) {
        textEffect.setup(getUi_stage().getRoot(), x, y, width, height);
    }

    @Override
    public void show() {
        super.show();

        // The SceneUI found by its tag is asked to refresh its buff counts each time the screen is
        // shown.
        var actor = getUi_stage().getRoot().findActor(com.lorlario.mvvdgr.net.ui.SceneUI.TAG);
        if(actor instanceof com.lorlario.mvvdgr.net.ui.SceneUI){
            ((com.lorlario.mvvdgr.net.ui.SceneUI) actor).receiveMessage(MessageChannels.UPDATE_BUF_NUMBER, null);
        }
    }

    /**
     * 同步更新 enablePause
     */
    @Override
    public void switch_buf(boolean enablePause) {
        super.switch_buf(enablePause);
        // Keeping the field in step means handleBack opens the pause UI only when the last
        // switch_buf call passed true.
        this.enablePause = enablePause;
    }

    public void tryAddTutorial(int glvId){
        // The tutorial for the level's type is shown when settings allow it; otherwise the warning
        // layer, built from the star data, is added instead.
        if(PlatformDC.get().getSettings().tryShowTutorial(Levels.type(glvId))){
            TutorialLayer layer = new TutorialLayer(this);
            getUi_stage().addActor(layer.setup(glvId));
        }
        else {
            this.tryAddWarningLayer();
        }
    }

    public void tryAddWarningLayer() {
        WarningLayer warn = new WarningLayer(this.glv).setup(starEvaluateData);
        getUi_stage().addActor(warn);
    }
}
