/*
 * One tappable buff slot made of a button, a count label and a cooldown timer. setup must run
 * before setPos, drawing or take, because it creates the button and the label; the cooldown starts
 * out finished. A click calls take once the cooldown is over. take needs the parent layer to be
 * touchable and a StickScreen to exist, consumes one use from the settings or opens the shop if
 * none is left, plays a sound, refreshes the label, sends a BUF_ORDER_i message carrying the id,
 * and restarts the cooldown. BufLayer ticks update every frame and calls the draw methods.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.lorlario.mvvdgr.TextureString;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.MessageChannels;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MySimpleButton;

public class BufObject {

    /**
     * Radius of the cooldown arc, centred on x and y.
     */
    static final float radius = 29;
    /**
     * Offset of the count badge from the slot position, shared by setPos and drawNumber.
     */
    private static final float v_off_x = 20;
    private static final float v_off_y = -20;

    public BufObject(int id) {
        this.id = id;
    }

    /**
     * The id argument only reaches not_available, which does nothing here; take uses the id field.
     */
    public void click_buf(int id) {
        if (mayTake()) {
            take();
        } else {
            not_available(id);
        }
    }

    /**
     * underP is the fraction of cooldown still left, drawn as an arc from 90 degrees. The segment
     * count scales with the sweep, for example 400 segments at half remaining, and never drops
     * below 10. Near-zero sweeps are skipped so a finished cooldown draws nothing.
     */
    public void drawFilled(ShapeRenderer renderer) {
        float underP = 1 - getCoolingPercent();
        if (underP <= 1e-4f)
            return;
        int div = Math.max((int) (underP * 800), 10);
        renderer.arc(x, y, radius, 90, 360 * underP, div);
    }

    /**
     * Same geometry as drawFilled; the outline or fill comes from the shape type the caller began
     * the renderer with.
     */
    public void drawLine(ShapeRenderer renderer) {
        float underP = 1 - getCoolingPercent();
        if (underP <= 1e-4f)
            return;
        int div = Math.max((int) (underP * 800), 10);
        renderer.arc(x, y, radius, 90, 360 * underP, div);
    }

    /**
     * Draws the background centred on the badge point, scaled about its centre to match the label,
     * and then draws the label on top of it.
     */
    public void drawNumber(SpriteBatch b, TextureRegion bg) {
        float cx = getX() + v_off_x;
        float cy = getY() + v_off_y;
        float w2 = bg.getRegionWidth() / 2.0f;
        float h2 = bg.getRegionHeight() / 2.0f;
        b.draw(bg, cx - w2, cy - h2, w2, h2, bg.getRegionWidth(), bg.getRegionHeight(), value.getScaleX(), value.getScaleY(), 0);
        value.drawMe(b, 1);
    }

    /**
     * A null argument falls back to the platform settings, which is what setup passes.
     */
    public int getAvailableNumber(Settings settings) {
        if (settings == null)
            settings = PlatformDC.get().getSettings();
        return settings.getBufNumber(id);
    }

    public float getCoolingPercent() {
        float p = elapsed / coolingTime;
        return MathUtils.clamp(p, 0, 1);
    }

    public float getCoolingTime() {
        return coolingTime;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void gotoShop() {
        S.play(3);
        com.lorlario.mvvdgr.ShopScreen.pushShop(new ShopScreen(Utils.getBaseGame()).setup(false));
    }

    /**
     * True right after setup, because elapsed starts equal to coolingTime.
     */
    public boolean mayTake() {
        return elapsed >= coolingTime;
    }

    public void not_available(int idx) {}

    /**
     * Keeps the button, the label and the x and y fields in step; x and y centre the cooldown arc.
     */
    public void setPos(float x, float y) {
        button.setPosition(x, y);
        value.setPosition(x + v_off_x, y + v_off_y);
        this.x = x;
        this.y = y;
    }

    public BufObject setup(float cooling, TextureString digits) {
        coolingTime = cooling;
        elapsed = coolingTime;
        TextureAtlas atlas = Utils.load_get("sceneui.atlas");
        final int id = this.id;
        // id is copied into a final local so the anonymous button's onClick can capture it.
        button = new MySimpleButton(atlas.findRegion("buf" + Const.buf_id_to_name(id))) {
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                return super.hit(x, y, touchable);
            }

            @Override
            public void onClick() {
                click_buf(id);
            }
        };
        button.setScale(0.8f);
        value = new TexStringActor(digits, "" + getAvailableNumber(null));
        value.setScale(0.8f);
        return this;
    }

    /**
     * Maps buff ids 0 through 5 to sound ids offset from a base; id 1, for example, plays 43. Any
     * other id plays nothing.
     */
    public void start_buf_sound_effect(int buf_id) {
        final int magic = 40;
        int sound_id;
        switch (buf_id) {
            case 0:
                sound_id = magic;
                break;
            case 1:
                sound_id = magic + 3;
                break;
            case 2:
                sound_id = magic + 1;
                break;
            case 3:
                sound_id = magic + 4;
                break;
            case 4:
                sound_id = magic + 6;
                break;
            case 5:
                sound_id = magic + 5;
                break;
            default:
                return;
        }
        S.play(sound_id);
    }

    public void take() {
        // A disabled layer blocks taking even though the button still receives clicks.
        if (button.getParent().getTouchable() != Touchable.enabled)
            return;
        StickScreen screen = StickScreen.tryGet();
        if (screen == null) return;
        Settings settings = PlatformDC.get().getSettings();
        if (!settings.tryUseBuf(id)) {
            gotoShop();
            return;
        }

        start_buf_sound_effect(id);
        value.setString("" + getAvailableNumber(settings));

        MessageChannels.Message msg = screen.getShareMessage();
        msg.i = id;
        screen.getHub().sendMessage(msg, MessageChannels.BUF_ORDER_i);
        // A value of -1 makes the next update reset elapsed to 0 without adding delta, so the
        // frame of the click does not count toward the cooldown.
        elapsed = -1;
    }

    /**
     * Counts up until coolingTime is reached; the last step can overshoot, and getCoolingPercent
     * clamps that.
     */
    public void update(float delta) {
        if (elapsed < 0) {
            elapsed = 0;
        } else if (elapsed < coolingTime) {
            elapsed += delta;
        }
    }

    public void updateBufNumber(Settings settings) {
        int number = getAvailableNumber(settings);
        value.setString("" + number);
    }

    final int id;
    float elapsed;
    float coolingTime;
    float x, y;

    MyBaseButton button;
    private TexStringActor value;
}
