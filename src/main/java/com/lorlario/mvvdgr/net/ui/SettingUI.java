/*
 * Settings dialog made of a full-screen mask, a background panel and a settingOps group. The group
 * holds a title, three switches for music, sound and notifications, and a credits button; a
 * separator line and the close button sit outside it. Each switch flips its Settings value,
 * flushes it and sets the switch's on flag so its check mark shows. toggle_credits swaps
 * settingOps for a credits group that is built lazily. close and the back key first return from
 * credits to the options, and only then pop the back-key entry pushed in onEnter, unload the atlas
 * and remove the dialog. setup must run first, as it creates settings and settingOps.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lorlario.mvvdgr.BaseScreen;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.FontActor;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.PlatformUtils;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MyScaleButton;
import com.lorlario.mvvdgr.ui.button.MySimpleButton;
import com.lorlario.mvvdgr.utils.BackKeyObject;

public class SettingUI extends UIEffect implements BackKeyObject.BackKeyOp {
    private static final int TAG_BTN_TUTORIAL = 1;
    private static final int TAG_BTN_CREDITS = 2;
    /**
     * Switch tags start at 3: music is 3, sound 4 and notification 5.
     */
    private static final int TAG_BASE_0 = 3;
    private static final int TAG_MUSIC = TAG_BASE_0 + 0;
    private static final int TAG_SFX = TAG_BASE_0 + 1;
    private static final int TAG_NOTIFICATION = TAG_BASE_0 + 2;
    private static final int TAG_CLOSE = 6;
    private static final int TAG_CLOSE_CREDITS = 7;

    Group settingOps;
    Group credits;
    Actor maskActor;
    TextureRegion maskRegion;
    final String atlas = "settings.atlas";
    Settings settings;

    public void close() {
        // settingOps has a parent only while the options page is shown; otherwise the credits are
        // up, and closing returns to the options instead.
        if (settingOps.getParent() != null) {
            BackKeyObject.pop(Utils.getBaseGame().getBaseScreen(), this);
            onExit();
            remove();
        } else {
            toggle_credits();
        }
    }

    public Group createCredits() {
        Group g = new Group();

        String[] titles = {
                "",
                "",
                "",
                "",
                "QA TESTER"
        };

        String[] names = {
                "",
                "",
                "",
                "",
                ""
        };

        TextureAtlas textureAtlas = Utils.load_get("settings.atlas");
        Helper.add(
                g, UI.makeSprite(textureAtlas, "creditsTitle"),
                400, 365
        );

        BitmapFont fnt = PlatformDC.get().tryGetBMF("font.fnt");

        FontActor[] line_1 = new FontActor[titles.length];
        final Color tColor = new Color(0.6313726f, 0.4392157f, 0.30588236f, 1f);
        // rows are listed top-down but laid out bottom-up, hence the reversed index
        for (int i = 0; i < line_1.length; i++) {
            String txt = titles[i];
            FontActor label = new FontActor(fnt, txt);
            label.setAnchorX(0);
            label.setColor(tColor);
            label.setScale(0.7f);
            line_1[line_1.length - 1 - i] = label;
        }
        Helper.addCol(g, 230, 140, 40, line_1);

        // Sized from titles, so names needs at least as many entries as titles.
        FontActor[] line_2 = new FontActor[titles.length];
        for (int i = 0; i < line_2.length; i++) {
            String txt = names[i];
            FontActor label = new FontActor(fnt, txt);
            label.setAnchorX(0);
            label.setColor(tColor);
            label.setScale(0.7f);
            line_2[line_2.length - 1 - i] = label;
        }
        Helper.addCol(g, 440, 140, 40, line_2);
        return g;
    }

    @Override
    public void onBack(BaseScreen screen) {
        close();
    }

    @Override
    public void onEnter() {
        super.onEnter();
        BackKeyObject.push(Utils.getBaseGame().getBaseScreen(), this);
    }

    @Override
    public void onExit() {
        // Releases settings.atlas, which setup and createCredits load.
        Utils.unload(atlas);
    }

    @Override
    public void on_click(MyBaseButton btn, int tag) {
        switch (tag) {
            case TAG_CLOSE : { close(); break; }
            case TAG_MUSIC: {
                toggleMusic(btn);
                break;
            }

            case TAG_SFX : {
                toggleSound(btn);
                break;
            }

            case TAG_NOTIFICATION : {
                toggleNotification(btn);
                break;
            }

            case TAG_BTN_CREDITS : {
                toggle_credits();
                break;
            }
        }
    }

    private void toggleNotification(MyBaseButton btn) {
        System.out.printf("notification switch");
        // Inverts the stored value rather than the switch's flag, and flushes at once so the
        // change is written right away.
        boolean on = !settings.isNotificationOn();
        settings.setNotification(on);
        settings.flush();
        // The cast holds because each tag handled here belongs to an S switch built in setup.
        S tBtn = (S) btn;
        tBtn.on = on;
        PlatformUtils.call0(31);
    }

    private void toggleSound(MyBaseButton btn) {
        final boolean on = !settings.isSoundOn();
        settings.setSound(on);
        settings.flush();
        S tBtn = (S) btn;
        tBtn.on = on;
    }

    private void toggleMusic(MyBaseButton btn) {
        boolean on = !settings.isMusicOn();
        settings.setMusic(on);
        settings.flush();

        S tBtn = (S) btn;
        tBtn.on = on;
        // Passes the new state on to the player.
        PlatformDC.get().getPlayer().toggleMusic(on);
    }

    private void addBGUI() {
        TextureAtlas textureAtlas = Utils.load_get("shop.atlas");
        ScalableAnchorActor bg = UI.makeSprite(textureAtlas, "uiBg2");
        add(bg, 400, 240);
    }

    public SettingUI setup() {
        this.settings = PlatformDC.get().getSettings();
        this.settingOps = new Group();
        TextureAtlas textureAtlas = Utils.load_get(atlas);

        // Takes the single pixel at (1, 1) of maskPlane, which is stretched to 800x480 and tinted
        // with Const.mask_color to make a flat full-screen overlay.
        TextureRegion mask = new TextureRegion(textureAtlas.findRegion("maskPlane"), 1, 1, 1, 1);
        this.maskRegion = mask;

        Actor actor = new ScalableAnchorActor(mask) {
            @Override
            public void draw(SpriteBatch batch, float parentAlpha) {
                Actor p = getParent();
                if (p == null) return;

                // Counters the parent's scale so the mask keeps its full size while the dialog
                // scales, e.g. at a parent scale of 0.5 the mask is drawn at 2.
                setScale(1f / p.getScaleX(), 1f / p.getScaleY());
                super.draw(batch, parentAlpha);
            }
        };
        actor.setSize(800, 480);
        actor.setColor(Const.mask_color);
        maskActor = actor;
        // Added before the panel and the groups, so it draws beneath them.
        add(actor, 400, 240);
        addBGUI();

        Group g = this.settingOps;

        Helper.add(
                g, UI.makeSprite(textureAtlas, "settingTitle"),
                400, 365
        );

        // The line, like the close button below, goes on the dialog itself rather than settingOps,
        // so it stays when the credits replace the options.
        add(UI.makeSprite(textureAtlas, "line"), 400, 340);

        MyBaseButton btnCreditls = makeButton1(MyScaleButton.class, textureAtlas, "btnCredits", TAG_BTN_CREDITS)
                .setSoundID(4);
        Helper.add(g, btnCreditls, 400, 120);

        btnCreditls = makeButton1(MyScaleButton.class, textureAtlas, "x", TAG_CLOSE)
                .setSoundID(4);
        add(btnCreditls, 646, 405);

        final int len = 3;
        ScalableAnchorActor[] lbs = new ScalableAnchorActor[len];

        for (int i = len - 1; i >= 0; i--) {
            // Label sprites L0 to L2, left-anchored so the rows align on their left edges.
            ScalableAnchorActor labelSprite = UI.makeSprite(textureAtlas, "L"+i);
            labelSprite.setAnchorX(0);
            lbs[i] = labelSprite;
        }

        S[] switches = new S[len];
        TextureAtlas.AtlasRegion check = textureAtlas.findRegion("check");
        TextureAtlas.AtlasRegion box = textureAtlas.findRegion("checkBox");

        for (int i = 0; i < len; i++) {
            // The tag is 1 + i + 2, i.e. 3 + i, which matches TAG_MUSIC, TAG_SFX and
            // TAG_NOTIFICATION for i = 0, 1 and 2.
            S tb = makeButton1(S.class, box, TAG_BTN_TUTORIAL + i + 2);
            tb.setSoundID(4);
            switches[i] = tb;
            tb.check = check;
        }

        // Switch states start from the stored settings: index 0 is music, 1 sound and 2
        // notification.
        switches[0].on = settings.isMusicOn();
        switches[1].on = settings.isSoundOn();
        switches[2].on = settings.isNotificationOn();

        // Labels and switches are passed in the same reversed order, so each label lines up with
        // its switch.
        Helper.addCol(g, 225, 320-134, 58, lbs[2], lbs[1], lbs[0]);
        Helper.addCol(g, 553, 320-134, 58, switches[2], switches[1], switches[0]);

        addActor(g);

        this.scale_in(0.2f);
        return this;
    }

    public void toggle_credits() {
        // Built on first use and kept for later toggles.
        if (this.credits == null)
            this.credits = createCredits();
        
        Group act;
        // Whichever group is shown is removed and the other one added.
        if (settingOps.getParent() != null) {
            settingOps.remove();
            act = credits;
        }

        else {
            credits.remove();
            act = settingOps;
        }

        addActor(act);
    }

    /**
     * Check-box button that draws its box and, while on is set, the check region over it.
     */
    public static class S extends MySimpleButton {
        TextureRegion check;
        boolean on;

        public S(TextureRegion region) {
            super(region);
        }

        @Override
        public void drawMe(SpriteBatch batch, float parentAlpha) {
            drawRegion(batch, region);
            if (on) {
                drawRegion(batch, check);
            }
        }

        /**
         * Draws a region at its own pixel size around the anchor, rotating about its centre, e.g.
         * a 40x40 box anchored at 0.5 at (553, 200) starts at (533, 180).
         */
        public void drawRegion(SpriteBatch batch, TextureRegion region) {
            if (region == null) return;

            float w = region.getRegionWidth();
            float h = region.getRegionHeight();
            float originX = w * getAnchorX();
            float originY = h * getAnchorY();
            float x = getX() - originX;
            float y = getY() - originY;
            batch.draw(region, x, y, w/2, h/2, w, h, getScaleX(), getScaleY(), getRotation());
        }
    }
}
