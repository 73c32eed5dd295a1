package com.lorlario.mvvdgr.pay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * Renders a spine skeleton for its actor. While attached, a behavior of its own advances and
 * applies the animation state with the actor's (time-scaled) delta, so a paused or frozen actor
 * holds its pose. Each draw puts the skeleton at the actor's position, gives the root bone the
 * actor's scale, runs the hook, updates the world transform and draws with the polygon batch.
 * The actor's rotation is not copied; hooks do that where it is wanted.
 */
public class SkeletonComponent extends RenderComponent {
    static final SkeletonRenderer renderer = new SkeletonRenderer();

    Skeleton skeleton;
    AnimationState state;
    PolygonSpriteBatch polygonSpriteBatch;
    Hook hook;
    final Animator animator = new Animator();

    /**
     * Runs before every world transform update; bone changes made here are drawn this frame.
     */
    public interface Hook {
        default void update(Skeleton skeleton) {
        }
    }

    class Animator extends BaseBehavior {
        @Override
        public void update(float delta) {
            // Locals, because a listener run by the update may destroy the actor and reset us.
            AnimationState state = SkeletonComponent.this.state;
            Skeleton skeleton = SkeletonComponent.this.skeleton;
            if (state == null || skeleton == null) return;
            state.update(delta);
            state.apply(skeleton);
        }
    }

    public void setup(SkeletonData data) {
        skeleton = new Skeleton(data);
        state = new AnimationState(new AnimationStateData(data));
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public void setSkeleton(Skeleton skeleton) {
        this.skeleton = skeleton;
    }

    public AnimationState getAnimationState() {
        return state;
    }

    public void setAnimation(int track, String name, boolean loop) {
        state.setAnimation(track, name, loop);
    }

    public void setPolygonSpriteBatch(PolygonSpriteBatch polygonSpriteBatch) {
        this.polygonSpriteBatch = polygonSpriteBatch;
    }

    public Hook getHook() {
        return hook;
    }

    public void setHook(Hook hook) {
        this.hook = hook;
    }

    @Override
    public void enter() {
        super.enter();
        getActor().addBehavior(animator);
    }

    @Override
    public void exit() {
        animator.remove();
        super.exit();
    }

    /**
     * With a polygon batch the sprite batch is ended for the skeleton and begun again after it,
     * so the sprite batch must be drawing when this is called.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        Skeleton skeleton = this.skeleton;
        if (skeleton == null) return;
        ComponentActor actor = getActor();
        skeleton.x = actor.getX();
        skeleton.y = actor.getY();
        skeleton.getRootBone().scaleX = actor.getScaleX();
        skeleton.getRootBone().scaleY = actor.getScaleY();
        if (hook != null) hook.update(skeleton);
        skeleton.updateWorldTransform();

        Color color = actor.getColor();
        float alpha = color.a * parentAlpha;
        PolygonSpriteBatch poly = polygonSpriteBatch;
        if (poly == null) {
            batch.setColor(color.r, color.g, color.b, alpha);
            renderer.draw(batch, skeleton);
            return;
        }
        batch.end();
        poly.setProjectionMatrix(batch.getProjectionMatrix());
        poly.setTransformMatrix(batch.getTransformMatrix());
        poly.begin();
        poly.setColor(color.r, color.g, color.b, alpha);
        renderer.draw(poly, skeleton);
        poly.end();
        batch.begin();
    }

    @Override
    public void reset() {
        super.reset();
        skeleton = null;
        state = null;
        polygonSpriteBatch = null;
        hook = null;
    }
}
