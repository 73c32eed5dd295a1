/*
 * Shows a level-selection screen of numbered buttons laid out fifteen to a page, with left and
 * right arrow buttons that slide between page indexes 0 and MAX_PAGE - 1. Each Page builds its
 * buttons and labels from the font and atlas region loaded in init, so init must set those before
 * any Page is created. Clicking a button turns its page and slot into a level number and asks
 * Levels for a screen to switch to. The back key returns to MainMenuScreen.
 */
package com.lorlario.mvvdgr.entry;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.BaseScreen;
import com.lorlario.mvvdgr.GridHelper;
import com.lorlario.mvvdgr.InputUtils;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.AnchorActor;
import com.lorlario.mvvdgr.actor.FontActor;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MySimpleButton;

public class MenuScreen extends BaseScreen {

    final int row = 3;
    final int col = 5;
    final int MAX_PAGE = 5;

    public MenuScreen(BaseGame g) {
        super(g);
        init();
    }
    /**
     * Shared by every Page for its buttons and labels, and set in init before the first Page is
     * built.
     */
    BitmapFont fnt;
    TextureRegion region;
    private void init() {
        fnt = PlatformDC.get().tryGetBMF("font.fnt");
        TextureAtlas atlas = Utils.load_get("ui.atlas");

        region = atlas.findRegion("cell0");

        AnchorActor actor = new ScalableAnchorActor(atlas.findRegion("beijing"));
        actor.setAnchor(0, 0);
        stage.addActor(actor);

        // Page 0 is built here and later replaced by move, so this field holds the page currently
        // shown.
        page = new Page(0);
        stage.addActor(page);

        left = new MySimpleButton(atlas.findRegion("xiangzuo")) {
            @Override
            public void onClick() {
                move(true);
            }
        };
        right = new MySimpleButton(atlas.findRegion("xiangyou")) {
            @Override
            public void onClick() {
                move(false);
            }
        };
        left.setPosition(320, 70);
        right.setPosition(480, 70);
        stage.addActor(left);
        stage.addActor(right);
        update_direction_visible();
    }

    MyBaseButton left;
    MyBaseButton right;

    Page page;

    /**
     * Builds the neighbouring page off-screen and slides both pages by the same offset so the new
     * one ends at x 0. For example, going right from page 1 puts page 2 at -800, then the old page
     * moves to 800 and the new one to 0. At the first or last page the method returns without
     * change.
     */
    public void move(boolean is_move2left) {
        int page_num = page.page;
        if (page_num == 0 && is_move2left) return;
        if (page_num == MAX_PAGE - 1 && !is_move2left) return;
        int new_page_num = is_move2left ? page_num - 1 : page_num + 1;
        int offset = is_move2left ? -800 : 800;
        Page new_page = new Page(new_page_num);
        new_page.setPosition(-offset, 0);
        // Inserting directly after the current page places the new page before the arrow buttons
        // in the root, so the arrows still draw on top.
        stage.getRoot().addActorAfter(page, new_page);

        // Input stays off during the slide, so no second click can start another move from the
        // page that is leaving.
        page.setTouchable(Touchable.disabled);
        new_page.setTouchable(Touchable.disabled);
        left.setTouchable(Touchable.disabled);
        right.setTouchable(Touchable.disabled);
        float t = 0.1f;
        // The old page is removed from the stage only at the end of this sequence, after it has
        // slid and faded.
        SequenceAction seq = Actions.sequence(
                Actions.moveBy(offset, 0, t, Interpolation.elasticOut),
                Actions.alpha(0.5f, t),
                Actions.removeActor()
        );
        page.addAction(seq);
        new_page.addAction(Actions.moveBy(offset, 0, t, Interpolation.elasticOut));
        // The swap waits 0.05 s past the slide so both animations have finished before the field
        // points at the new page and input is turned back on.
        stage.addAction(Actions.delay(t + 0.05f,
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        page = new_page;
                        page.setTouchable(Touchable.enabled);
                        left.setTouchable(Touchable.enabled);
                        right.setTouchable(Touchable.enabled);
                        update_direction_visible();
                    }
                })

        ));
    }
    public void update_direction_visible() {
    }
    public class Page extends Group {
        /**
         * Both arrays hold one entry per grid cell, indexed as row * 5 + column, the same scheme
         * at(line, col) uses.
         */
        MyBaseButton[] btns = new MyBaseButton[15];
        FontActor[] labels = new FontActor[15];

        public MyBaseButton at(int idx) {
            return btns[idx];
        }
        public MyBaseButton at(int line, int col) {
            return btns[line * 5 + col];
        }

        int page;

        public Page(int page) {
            this.page = page;
            init();
            layout();
        }

        /**
         * Maps a slot to a 1-based level number. Page 2, slot 4 gives 2 * 15 + 4 + 1 = 35.
         */
        public void click(int idx) {
            int lv = page * 3 * 5 + idx + 1;
            onclick(lv);
        }
        public void init() {
            // Starts at the first level of this page, for example 16 on page 1, and counts up once
            // per button.
            int lv = page * 3 * 5 + 1;
            for (int i = 0; i < 15; i++) {
                // A final copy of i, so each anonymous button and label keeps its own slot.
                final int idx = i;
                btns[i] = new MySimpleButton(region) {
                    @Override
                    public void onClick() {
                        click(idx);
                    }
                };
                labels[i] = new FontActor(fnt, "" + lv) {
                    @Override
                    public void draw(SpriteBatch batch, float parentAlpha) {
                        setPosition(btns[idx].getX(), btns[idx].getY());
                        super.draw(batch, parentAlpha);
                    }
                };
                // Labels ignore touches, so clicks on a number reach the button beneath it.
                labels[i].setTouchable(Touchable.disabled);
                labels[i].setColor(Color.RED);
                lv++;
            }
        }
        /**
         * Places slot i at row i / 5 and column i % 5 of a 3-by-5 grid, so slot 7 lands in row 1,
         * column 2.
         */
        public void layout() {
            GridHelper gh = new GridHelper(100f, 120, 600f, 340f);
            gh.setSize(3, 5);
            for (int i = 0; i < 15; i++) {
                int r = i / 5;
                int idx = i % 5;
                float x = gh.xAt(idx), y = gh.yAt(r);
                btns[i].setPosition(x, y);
                labels[i].setPosition(x, y);
            }
            // Buttons are added before labels, so each label draws on top of its button.
            for (MyBaseButton b : btns) addActor(b);
            for (FontActor b : labels) addActor(b);
        }
    }


    /**
     * Switches only when setup returns a screen. A null result leaves the menu showing.
     */
    public void onclick(int g) {
        StickScreen screen = Levels.make2(g).setup(g);
        if (screen != null) game.setScreen(screen);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        if (InputUtils.isBackKeyOK()) {
            game.setScreen(new MainMenuScreen(game));
        }
    }
}
