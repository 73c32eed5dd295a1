/*
 * Wraps a Spine skeleton and its animation state as a scene2d actor. Each frame, act advances and
 * applies the animation and then calls the adjustBones hook. draw and drawPoly copy the actor's
 * position, colour, scale and rotation onto the skeleton and its root bone, recompute the world
 * transform and render. The root bone's original scale is restored after rendering.
 */
package com.lorlario.mvvdgr;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.lorlario.mvvdgr.net.PolyGroup;
import com.lorlario.mvvdgr.net.SpineData;

public class SkeletonActor extends Actor implements PolyGroup.PolyDrawable {

    AnimationState state;
    Skeleton skeleton;
    SkeletonRenderer renderer;
    SpineData spineData;

    public SkeletonActor(Skeleton skeleton, AnimationState state, SkeletonRenderer renderer) {
        this.skeleton = skeleton;
        this.state = state;
        this.renderer = renderer;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        skeleton.x = getX();
        skeleton.y = getY();
        batch.setColor(getColor());
        // apply the actor's scale and rotation to the root bone while drawing
        Bone rb = skeleton.getRootBone();
        // The root bone's animated scale is saved so it can be restored once the actor's scale has
        // been used for this draw.
        float rx = rb.scaleX;
        float ry = rb.scaleY;
        rb.scaleX = getScaleX();
        rb.scaleY = getScaleY();
        rb.rotation = getRotation();
        // Must run after position and root bone are changed, or the renderer would draw bones at
        // their previous world positions.
        skeleton.updateWorldTransform();
        drawSpineSkeleton(batch);
        rb.scaleX = rx;
        rb.scaleY = ry;
    }
    /**
     * Builds its own renderer, skeleton and animation state from the shared data; spineData stays
     * null until setSpineData is called.
     */
    public SkeletonActor(SkeletonData skeletonData) {
        renderer = new SkeletonRenderer();
        skeleton = new Skeleton(skeletonData);
        state = new AnimationState(new AnimationStateData(skeletonData));
    }

    public void act(float delta) {
        updateSpine(delta);
        super.act(delta);
    }

    /**
     * Empty hook run each frame after the animation pose is applied, so bone changes made here are
     * not overwritten by the animation.
     */
    public void adjustBones(float delta) {

    }

    public void drawSpineSkeleton(SpriteBatch batch) {
        renderer.draw(batch, skeleton);
    }

    public AnimationState getAnimationState() {
        return state;
    }

    public SkeletonRenderer getRenderer() {
        return renderer;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public SpineData getSpineData() {
        return spineData;
    }

    public void setAnimationState(AnimationState state) {
        this.state = state;
    }

    public void setRenderer(SkeletonRenderer renderer) {
        this.renderer = renderer;
    }

    public void setSkeleton(Skeleton skeleton) {
        this.skeleton = skeleton;
    }

    public void setSpineData(SpineData spineData) {
        this.spineData = spineData;
    }

    /**
     * The state is updated by the elapsed time first and then applied, so adjustBones sees the
     * current frame's pose.
     */
    public void updateSpine(float delta) {
        state.update(delta);
        state.apply(skeleton);
        adjustBones(delta);

    }

    /**
     * Uses the renderer passed in by the caller, not this actor's own renderer field.
     */
    @Override
    public void drawPoly(PolygonSpriteBatch batch, SkeletonRenderer renderer) {
            skeleton.x = getX();
            skeleton.y = getY();
            batch.setColor(getColor());
            Bone rootBone = skeleton.getRootBone();
            float rx = rootBone.scaleX;
            float ry = rootBone.scaleY;
            rootBone.scaleX = getScaleX();
            rootBone.scaleY = getScaleY();
            rootBone.rotation = getRotation();
            skeleton.updateWorldTransform();
            renderer.draw(batch, skeleton);
            rootBone.scaleX = rx;
            rootBone.scaleY = ry;
    }
}
