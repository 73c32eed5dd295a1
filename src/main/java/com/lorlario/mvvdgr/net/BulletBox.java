/*
 * Hit box component for a bullet actor. The box is the BulletConfig size plus offsets, all
 * multiplied by scale and placed relative to the actor's position. It is tested for overlap
 * against rectangles, other boxes and points. start_crash stops movement and may play an impact
 * animation; clean_crash then fades the actor out and returns it to the Objects pool. reset
 * restores the fields to their defaults.
 */
package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.DynamicComponent;
import com.lorlario.mvvdgr.pay.HitComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;

public class BulletBox extends HitComponent {
	BulletConfig data;
	float off_x, off_y;
	float scale = 1;
	String effect_name;
	int power;
	int type_;


	public boolean isOverlap(Rectangle r) {
		ComponentActor ca = getActor();
		if (ca == null) {
			return false;
		} else {

			float x = ca.getX() + getOffX();
			float y = ca.getY() + getOffY();
			// Writes into the shared static Rectangle.tmp, overwriting whatever it held.
			Rectangle.tmp.set(x, y, getWidth(), getHeight());
			return Rectangle.tmp.overlaps(r);
		}

	}
	public BulletBox set(BulletConfig cfg) {
		// Centres the box on the actor: width 40 and height 20 give offsets -20 and -10; integer
		// division makes width 41 give -20.
		return set(cfg, -cfg.getWidth() / 2, -cfg.getHeight() / 2);
	}
	public boolean isOverlap(BulletBox v) {
		ComponentActor ca = getActor();
		ComponentActor ca2 = v.getActor();
		if (ca == null || ca2 == null) {
			return false;
		}

		float x1 = ca.getX()+getOffX();
		float y1 = ca.getY()+getOffY();
		float x2 = ca2.getX()+v.getOffX();
		float y2 = ca2.getY()+v.getOffY();
		// Strict comparisons, so boxes that only touch at an edge do not overlap, whereas contains
		// includes edges.
		if (x1 < x2 + v.getWidth() && x2 < x1 + getWidth()) {
			if (y1 < y2 + v.getHeight() && y2 < y1 + getHeight()) {
				return true;
			}
		}
		return false;
	}
	public BulletBox set(BulletConfig cfg, int ox, int oy) {
		this.data = cfg;
		off_x = ox;
		off_y = oy;
		return this;
	}

	public void clean_crash_(ComponentActor actor) {
		// Destroys the actor, takes it off the stage, then hands it back to the pool.
		actor.destroy();
		actor.remove();
		
		Objects.putCA(actor);
	}

	public void clean_crash() {
		final ComponentActor ca = getActor();
		if (ca == null) {
			return;
		}

		// Stops movement before the 0.05s fade starts.
		remove_dc();
		// Runs once after the fade; returning true finishes the action.
		ca.addAction(Actions.sequence(Actions.alpha(0, 0.05f), new Action() {

				@Override
				public boolean act(float delta)
				{

					clean_crash_(ca);
					return true;
				}
			}));

	}
	public boolean contains(float tx, float ty) {
		ComponentActor ca = getActor();
		if (ca != null) {
			float x = ca.getX()+getOffX();
			float y = ca.getY()+getOffY();
			float w = this.getWidth();
			float h = this.getHeight();
			if (x <= tx && tx <= x + w)
				if (y <= ty && ty <= y + h) {
					return true;
				}
		}
		return false;
	}
	public String getEffectName() {
		return effect_name;
	}
	public float getHeight() {
		// data must be set, via set, before the size is read.
		return data.getHeight() * scale;
	}
	public float getOffX() {
		return off_x * scale;
	}
	public float getOffY() {
		return off_y * scale;
	}
	public int getPower() {
		return power;
	}
	public float getScale() {
		return scale;
	}
	public int getType() {
		return type_;
	}
	public float getWidth() {
		return data.getWidth() * scale;
	}
	@Override
	public Actor hit(float x, float y, boolean touched) {
		return null;
	}
	public void remove_dc() {
		ComponentActor ca = getActor();
		if (ca != null) {
			DynamicComponent dc = ca.getComponentByType(DynamicComponent.class);
			if (null != dc) {
				ca.removeComponent(dc);
			}
		}

	}
	
	@Override
	public void reset() {
		super.reset();
		// Restores scale 1 and clears every other field, ready for reuse.
		scale = 1;
		off_y = 0;
		off_x = 0;
		data = null;
		effect_name = null;
		power = 0;
		type_ = 0;
	}
	public void setEffectName(String effect_name) {
		this.effect_name = effect_name;
	}
	public void setPower(int power) {
		this.power = power;
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
	public void setType(int type_) {
		this.type_ = type_;
	}

	public void start_crash() {

		ComponentActor ca = getActor();
		if (ca == null) {
			return;
		}
		DynamicComponent dc = ca.getComponentByType(DynamicComponent.class);
		if (null != dc) {
			ca.removeComponent(dc);
		}
		if(null!=data){
			String effectName=data.getEffectName();
			if(effectName!=null){
				// The skeleton is built and added before the animation is chosen on its state.
				SkeletonComponent sc=data.buildSkeleton(effectName);
				ca.addComponent(sc);
				AnimationState state=sc.getAnimationState();
				// effect name has the form "spineName:animationName"
				String[] names=effectName.split(":");
				PlatformDC pdc=PlatformDC.get();
				SpineData sd=pdc.csv().getSpineData(names[0]);
				// names[1] must exist, so an effect name without a colon throws here; false plays
				// the animation once.
				state.setAnimation(0, sd.s(names[1]), false);
				state.addListener(new AnimationState.AnimationStateAdapter(){
						@Override
						public void complete(int trackIndex, int loopCount)
						{
							// Cleanup waits until the one-shot impact animation completes.
							clean_crash();
						}
					});
					// Returns so that clean_crash does not run at once while the animation plays.
					return;
			}
			
		}
		// With no config or no effect name, cleanup happens at once.
		clean_crash();


	}

}
