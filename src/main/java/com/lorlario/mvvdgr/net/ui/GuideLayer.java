/*
 * Builds a tutorial overlay from a touchable tinted mask and a Spine-animated finger actor, both
 * created once in setup from "guide.atlas" and the "finger" spine data. Callers reset the layer to
 * just the mask with prepare, optionally fading it in. They then place and animate the finger with
 * hintTapPoint, holdFinger, circle or tapAction, and detach it with clearFingure. Every animation
 * method drives the one skeletonComponent held by finger, always on track 0 followed by a
 * setup-pose reset. Static helpers build detached copies of buttons and anchor actors that keep
 * the source's region, sound and transform.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.SkeletonData;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.AnchorActor;
import com.lorlario.mvvdgr.actor.LayerGroup;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MyScaleButton;
import com.lorlario.mvvdgr.ui.button.MySimpleButton;

public class GuideLayer extends LayerGroup implements Disposable {
    /**
     * Made touchable in setup, so while it is on the layer it catches touches aimed at actors
     * beneath it.
     */
    ScalableAnchorActor mask;
    ComponentActor finger;
    SkeletonData skeletonData;
    SpineData finger_spine_data;
    SkeletonComponent skeletonComponent;

    /**
     * Only MySimpleButton and MyScaleButton are handled; any other MyBaseButton subclass returns
     * null. For scale buttons the scale factor is carried over as well.
     */
    public static MyBaseButton cloneButton(MyBaseButton button) {
        MyBaseButton copy = null;

        if (button instanceof MySimpleButton) {
            copy = new MySimpleButton(button.getTextureRegion());
        } else if (button instanceof MyScaleButton) {
            MyScaleButton scaleButton = (MyScaleButton) button;
            MyScaleButton scaleCopy = new MyScaleButton(button.getTextureRegion());
            scaleCopy.setScaleFactor(scaleButton.getScaleFactor());
            copy = scaleCopy;
        }

        if(copy != null) {
            copy.setSoundID(button.getSoundID());
            copyActor(button, copy);
        }
        return copy;
    }

    public static TexStringActor cloneActor(TexStringActor button) {
        TexStringActor actor = new TexStringActor(button.getMap(), button.getString());
        copyActor(button, actor);
        return actor;
    }

    public static ScalableAnchorActor cloneActor(ScalableAnchorActor button) {
        ScalableAnchorActor actor = new ScalableAnchorActor(button.getTextureRegion());
        copyActor(button, actor);
        return actor;
    }

    /**
     * Copies position, size, anchor, origin, scale and rotation onto target, so the copy lands
     * exactly where the source sits when both share the same parent coordinates.
     */
    public static void copyActor(AnchorActor source, AnchorActor target) {
        target.setPosition(source.getX(), source.getY());
        target.setSize(source.getWidth(), source.getHeight());
        target.setAnchor(source.getAnchorX(), source.getAnchorY());
        target.setOrigin(source.getOriginX(), source.getOriginY());
        target.setPosition(source.getX(), source.getY());
        target.setScale(source.getScaleX(), source.getScaleY());
        target.setRotation(source.getRotation());
    }

    /**
     * Loops the "circle" animation. The setup-pose reset clears any bones left over from the
     * previous animation.
     */
    public void circle() {
        String anim = finger_spine_data.s("circle");
        skeletonComponent.getAnimationState().setAnimation(0, anim, true);
        skeletonComponent.getSkeleton().setToSetupPose();
    }

    /**
     * Does nothing unless the finger is currently attached. Resetting slots means the next show
     * starts from a clean pose.
     */
    public void clearFingure() {
        if (finger != null && finger.getParent() != null) {
            finger.remove();
            skeletonComponent.getSkeleton().setSlotsToSetupPose();
        }
    }

    public void slideFinger(float src_x, float src_y, float dest_x, float dest_y, float time, float delay) {

    }

    /**
     * The first action starts a non-looping tap and returns true, so it finishes in the same
     * frame. The whole sequence therefore lasts only the given delay, e.g. 0.5 seconds for delay
     * 0.5.
     */
    public Action tapAction(float delay) {
        return Actions.sequence(new Action() {
            @Override
            public boolean act(float delta) {
                String anim = finger_spine_data.s("tap");
                skeletonComponent.getAnimationState().setAnimation(0, anim, false);
                skeletonComponent.getSkeleton().setToSetupPose();
                return true;
            }
        },
                Actions.delay(delay)
        );
    }

    /**
     * Runs setup at once, so mask, finger and the skeleton exist before any other method is
     * called.
     */
    public GuideLayer() {
        setup(Utils.load_get("guide.atlas"));
    }

    /**
     * Releases the finger's spine atlas that was loaded through the spine data.
     */
    @Override
    public void dispose() {
        finger = null;
        Utils.unload(finger_spine_data.spineAtlas());
    }

    public ComponentActor getFinger() {
        return finger;
    }

    public ScalableAnchorActor getMask() {
        return mask;
    }

    public void holdFinger() {
        String anim = finger_spine_data.s("hold");
        skeletonComponent.getAnimationState().setAnimation(0, anim, true);
        skeletonComponent.getSkeleton().setToSetupPose();
    }

    /**
     * Removes every child, including the finger, and leaves only the mask.
     */
    public void prepare() {
        clear();
        addActor(mask);
    }


    /**
     * The alpha is read before setColor because setColor writes into the same Color object that
     * getColor returns. For example, a mask alpha of 0.6 with alpha_time 0.3 fades from 0 to 0.6
     * over 0.3 seconds.
     */
    public void prepare(float alpha_time) {
        prepare();
        Color color = mask.getColor();
        float originAlpha = color.a;
        mask.setColor(color.r, color.g, color.b, 0);
        mask.addAction(Actions.alpha(originAlpha, alpha_time));
    }

    /**
     * Clearing the tracks stops all animation, so the finger stays in its setup pose.
     */
    public void setSlideFinger() {
        skeletonComponent.getSkeleton().setSlotsToSetupPose();
        skeletonComponent.getAnimationState().clearTracks();
    }

    /**
     * Returns the length in seconds of one tap cycle, looked up by animation name in the skeleton
     * data. Callers can use it to time the next step.
     */
    public float hintTapPoint(float x, float y) {
        addActor(finger);
        finger.setPosition(x, y);
        String anim = finger_spine_data.s("tap");
        skeletonComponent.getAnimationState().setAnimation(0, anim, true);
        skeletonComponent.getSkeleton().setToSetupPose();
        return skeletonComponent.getSkeleton().data.findAnimation(anim).duration;
    }

    public void setup(TextureAtlas atlas) {
        // Uses a 1x1 texel at offset (1,1) inside "maskPlane", stretched to the 800x480 screen.
        mask = new ScalableAnchorActor(new TextureRegion(atlas.findRegion("maskPlane"), 1, 1, 1, 1));
        mask.setTouchable(Touchable.enabled);
        mask.setSize(800, 480);
        mask.setAnchor(0, 0);
        mask.setColor(Const.mask_color);

        // The skeleton data comes from the platform for the csv-defined "finger" entry. Rendering
        // uses the platform's shared polygon sprite batch.
        finger_spine_data = PlatformDC.get().csv().getSpineData("finger");
        skeletonData = PlatformDC.get().getSkeletonData(finger_spine_data, true);
        skeletonComponent = new SkeletonComponent();
        skeletonComponent.setup(skeletonData);
        skeletonComponent.setPolygonSpriteBatch(PlatformDC.get().getPolygonSpriteBatch());
        finger = new ComponentActor();

        finger.addComponent(skeletonComponent);

        skeletonComponent.getSkeleton().setSlotsToSetupPose();
    }
}
