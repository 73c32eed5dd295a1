/*
 * Wraps a Spine skeleton and its animation state as a scene2d actor. Each act call advances and
 * applies the animation through updateSpine. Each draw copies the actor's position, rotation and
 * scale onto the skeleton, computes world transforms and hands the skeleton to the
 * SkeletonRenderer. Callers share the skeleton, state and renderer through getters and setters, so
 * replacing one affects the next act or draw.
 */
package com.lorlario.mvvdgr.actor;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

public class SkeletonActor extends Actor {
	Skeleton skeleton;
	AnimationState state;
	SkeletonRenderer renderer;
	PolygonSpriteBatch polygonSpriteBatch;

	/**
	 * Builds a fresh skeleton and animation state from the shared state data but leaves the
	 * renderer unset, so setRenderer is needed before drawing.
	 */
	public SkeletonActor(AnimationStateData stateData) {
		this.skeleton = new Skeleton(stateData.skeletonData);
		this.state = new AnimationState(stateData);
	}

	/**
	 * Runs after the animation pose is applied, so bone edits here take precedence until the next
	 * update.
	 */
	public void adjustBones(float delta) {

	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Skeleton skeletonInner = this.skeleton;
		skeletonInner.x = getX();
		skeletonInner.y = getY();
		Bone rootBone = skeleton.getRootBone();
		//save the root bone transform, then apply the actor transform to it
		float rotation = rootBone.rotation;
		float skeletonScaleX = rootBone.scaleX;
		float skeletonScaleY = rootBone.scaleY;
		// The root bone takes the actor's transform only for this draw. updateWorldTransform must
		// run after it so the renderer sees the combined pose.
		rootBone.rotation = getRotation();
		rootBone.scaleX = getScaleX();
		rootBone.scaleY = getScaleY();
		skeletonInner.updateWorldTransform();
		this.drawSkeleton(batch);
		//restore the original root bone transform
		rootBone.scaleX = skeletonScaleX;
		rootBone.scaleY = skeletonScaleY;
		rootBone.rotation = rotation;
	}

	public SkeletonActor(Skeleton skeleton, AnimationState animationState, SkeletonRenderer renderer) {
		this.skeleton = skeleton;
		this.state = animationState;
		this.renderer = renderer;
	}

	public SkeletonActor(SkeletonData skeletonData) {
		this.skeleton = new Skeleton(skeletonData);
		this.state = new AnimationState(new AnimationStateData(skeletonData));
	}

	@Override
	public void act(float delta) {
		// The animation advances before the scene2d actions run.
		updateSpine(delta);
		super.act(delta);
	}

	public void drawPolygonSkeleton(PolygonSpriteBatch polygonSpriteBatch) {
		this.renderer.draw(polygonSpriteBatch, this.skeleton);
	}

	public void drawSkeleton(SpriteBatch spriteBatch) {
		this.renderer.draw(spriteBatch, this.skeleton);
	}

	public void drawSpineSkeleton(SpriteBatch spriteBatch) {
		this.renderer.draw(spriteBatch, this.skeleton);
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

	public void setAnimationState(AnimationState animationState) {
		this.state = animationState;
	}

	public void setRenderer(SkeletonRenderer renderer) {
		this.renderer = renderer;
	}

	public void setSkeleton(Skeleton skeleton) {
		this.skeleton = skeleton;
	}

	public void updateSpine(float delta) {
		this.state.update(delta);
		this.state.apply(this.skeleton);
		adjustBones(delta);
	}

}
