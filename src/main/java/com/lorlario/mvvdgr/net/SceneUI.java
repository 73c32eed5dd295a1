/*
 * Builds a heads-up layer that shows an HP bar, a coin counter with its icon, a pause button and
 * four buff buttons, all at fixed coordinates. Hub messages and the public on_* methods only set
 * target values: the HP width and dest_coin. The per-frame draw and act overrides then ease the
 * shown values toward those targets. Button clicks go back out through the StickScreen hub, and
 * on_collect animates a coin flying from a scene actor to the gold icon. The ground group must be
 * set with setGround before on_collect is called.
 */
package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorlario.mvvdgr.Hub;
import com.lorlario.mvvdgr.MyNinePatch;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.Image;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MySimpleButton;

@Deprecated
public class SceneUI extends Group implements Hub.Listener<MessageChannels.Message> {
    //金币
    ScalableAnchorActor gold;
    TexStringActor coin_value;
    /**
     * current_coin is the number being shown, and dest_coin is the number it counts toward each
     * frame.
     */
    long current_coin;
    long dest_coin;
    private static final int digit_width = 28;

    NinePatch bg_9;
    //hp
    ScalableAnchorActor hp;
    MyNinePatch patch;

    /**
     * Full width of the HP bar in pixels, set to 200 in init.
     */
    float hp_L;

    Actor hp_proxy;
    /**
     * Width last drawn for the HP bar; it eases toward hp_proxy's width, which holds the target
     * width.
     */
    float current_hp_value;

    //pause
    MyBaseButton pause;

    //buf
    MyBaseButton[] buf_btns;

    //ground
    Group ground;
    /**
     * One message instance is reused for every buff click, so its field is overwritten before each
     * send.
     */
    final MessageChannels.Message message=new MessageChannels.Message();
    final int glv;

    @Override
    public boolean receiveMessage(int channel, MessageChannels.Message message) {
        switch (channel) {
            case MessageChannels.UPDATE_COIN_i2: {
                on_gold_changed(dest_coin = message.i2);
                break;
            }
            case MessageChannels.UPDATE_HP_f:
            case MessageChannels.UPDATE_SCORE_i: {
                on_hp_changed(message.f);
                break;
            }
            case MessageChannels.UI_PAUSE:
            case MessageChannels.UI_RESUME: {
                // handled elsewhere, only acknowledged here
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    public void on_gold_changed() {
        on_gold_changed(PlatformDC.get().getSettings().getCoin());
    }

    public void on_gold_changed(long value) {
        dest_coin = value;
    }

    public void on_hp_changed() {
        on_hp_changed(1);
    }

    /**
     * The rate is clamped to 0..1 and scaled by hp_L, so 0.25 gives a target width of 50 and 1.5
     * gives 200.
     */
    public void on_hp_changed(float rate) {
        rate = MathUtils.clamp(rate, 0, 1);
        hp_proxy.setWidth(rate * hp_L);
    }

    public SceneUI(int level) {
        this.glv = level;
        init();
        layout();
        // Scene2d removes an action once its act returns true, so on_enter runs exactly once, on
        // the first act after construction.
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                on_enter();
                return true;
            }
        });
    }

    /**
     * Counts decimal digits by repeated division: 0 and 9 give 1, 10 gives 2, and 12345 gives 5.
     * Any negative value gives 1.
     */
    public static int digits(long total) {
        int count = 1;
        while (total > 9) {
            ++count;
            total /= 10;
        }
        return count;
    }

    private void init() {
        TextureAtlas atlas = Utils.load_get("tower.atlas");
        hp = new ScalableAnchorActor(atlas.findRegion("HP"));
        gold = new ScalableAnchorActor(atlas.findRegion("jinbi"));

        //pause
        pause = new MySimpleButton(atlas.findRegion("pause")) {
            @Override
            public void onClick() {
                onPause();
            }
        };
        TextureRegion hpBg = atlas.findRegion("xueliang1");
        (patch = new MyNinePatch(atlas.findRegion("xueliang"), 5, 5, 5, 5))
                .setAnchor(0, 0);

        bg_9 = new NinePatch(hpBg, 5, 5, 5, 5);

        hp_L = 200;

        float h = hpBg.getRegionHeight();
        (hp_proxy = new Actor() {
            @Override
            public void draw(SpriteBatch batch, float parentAlpha) {
                // The bar is centred vertically on the actor's y; barHeight / 2 is integer
                // division.
                int barHeight = ((int) getHeight());
                float x = getX(), y = getY() - barHeight / 2;
                // ease the drawn width towards the target width
                float width = current_hp_value * 0.9f;
                // Each frame keeps 90% of the old width and takes 10% of the target, rounded. For
                // example, going from 200 to a target of 100 gives (int)(180 + 10 + 0.5) = 190.
                float next = (int) (width + getWidth() * 0.1f + 0.5f);
                // Once within one pixel, the width snaps to the target; without this, rounding
                // could leave the bar one pixel short for good.
                current_hp_value = Math.abs(current_hp_value - next) <= 1 ? getWidth() : next;
                batch.setColor(getColor());
                bg_9.draw(batch, x, y, hp_L, barHeight);
                patch.draw(batch, x, y, ((int) current_hp_value), barHeight);
            }
        }).setSize(hp_L, h);
        coin_value = new TexStringActor(
                PlatformDC.get().getTextureString("wx")) {
            @Override
            public void act(float delta) {
                super.act(delta);
                // Steps a twentieth of the remaining gap each frame, at least one in either
                // direction. Integer division truncates toward zero, so the count never
                // overshoots: from 0 to 100 it steps 5, then 4 (95/20), and so on.
                if (current_coin != dest_coin) {
                    long diff = dest_coin - current_coin;
                    long step = diff / 20;
                    if (step == 0) {
                        step = diff > 0 ? 1 : -1;
                    }
                    current_coin = current_coin + step;
                    coin_value.setString("" + current_coin);
                    update_gold_position();
                }
            }
        };
        buf_btns = new MyBaseButton[4];
        TextureAtlas.AtlasRegion bufRegion = atlas.findRegion("jineng");
        for (int i = 0; i < buf_btns.length; ++i) {
            final int idx = i;
            buf_btns[i] = new MySimpleButton(bufRegion) {
                @Override
                public void onClick() {
                    on_click_buf(idx);
                }
            };
        }
    }

    private void layout() {
        // All UI elements sit on the row y = 452, except the buff buttons near the bottom.
        hp.setPosition(45, 452);
        hp_proxy.setPosition(90, 452);
        coin_value.setAnchor(1, 0.5f);
        coin_value.setPosition(745, 452);
        coin_value.setColor(Const.coin_color);
        coin_value.setScale(0.7f);
        gold.setY(452);
        pause.setPosition(775, 452);

        // The buff buttons are spaced 80 pixels apart, at x = 280, 360, 440 and 520.
        int start = 280;

        for (int i = 0; i < buf_btns.length; ++i) {
            buf_btns[i].setPosition(start, 35);
            start += 80;
        }
        // The add order sets the drawing order: later actors draw on top.
        this.addActor(hp);
        this.addActor(pause);
        this.addActor(hp_proxy);
        this.addActor(gold);
        this.addActor(coin_value);
        for (int i = 0; i < buf_btns.length; ++i) {
            this.addActor(buf_btns[i]);
        }
    }

    private void update_gold_position() {
        // The icon moves left by digit_width for each digit shown; a 4-digit value puts it 112
        // pixels left of the text position, less half the icon width.
        float x = coin_value.getX() - digits(current_coin) * digit_width - gold.getWidth() / 2;
        gold.setX(x);
    }

    public Group getGround() {
        return ground;
    }

    public void onPause() {
        // If no StickScreen is active, the click does nothing.
        StickScreen screen = StickScreen.tryGet();
        if (null != screen) {
            screen.getHub().sendMessage(null, MessageChannels.UI_PAUSE);
        }
    }

    public void on_click_buf(int idx) {
        StickScreen screen = StickScreen.tryGet();
        message.i = idx;
        if (null != screen) {
            screen.getHub().sendMessage(message, MessageChannels.BUF_ORDER_i);
        }
    }

    public void on_collect(Actor src) {
        TextureAtlas.AtlasRegion goldRegion = Utils.getTextureAtlas("tower.atlas")
                .findRegion("jinbi");
        ComponentActor actor = new ComponentActor();
        Image img = new Image();
        img.setRegion(goldRegion);
        actor.addComponent(img);
        ground.addActor(actor);
        actor.setPosition(src.getX(), src.getY());
        // The scale sequence lasts 1.7 s and the move lasts 1.5 s. The parallel ends with the
        // longer one, and then the coin actor is removed from ground.
        actor.addAction(Actions.sequence(Actions.parallel(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.scaleTo(0.3f, 0.3f, 1.5f))
                , Actions.moveTo(gold.getX(), gold.getY(), 1.5f, Interpolation.exp10Out)), Actions.removeActor()));
    }

    public void on_enter() {
        on_hp_changed();
        on_gold_changed();
        // Copying the target widths and coin value here makes the first frame show them directly,
        // with no easing or count-up from zero.
        current_hp_value = hp_proxy.getWidth();
        current_coin = dest_coin = PlatformDC.get().getSettings().getCoin();
        coin_value.setString("" + current_coin);
        update_gold_position();
    }

    public void setGround(Group ground) {
        this.ground = ground;
    }
}
