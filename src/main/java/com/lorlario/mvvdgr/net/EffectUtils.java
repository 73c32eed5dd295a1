/*
 * Builds short-lived visual effects as scene2d actors: text or images that rise by dy while fading
 * out and then remove themselves, and Spine animations that play once. Overloads that take a name
 * resolve the font, atlas or Spine data through PlatformDC or Utils, then delegate to the
 * overloads that take the resolved object. The caller only adds the returned actor to a group, and
 * cleanup is driven by the attached action or by the animation listener.
 */
package com.lorlario.mvvdgr.net;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.FontActor;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.SkeletonComponent;

public class EffectUtils {
	public static Actor float_up_image(TextureAtlas atlas,String name,float dy,float duration)
	{
		return float_up_image(atlas.findRegion(name), dy, duration);
	}
	public static Actor float_up(BitmapFont font,CharSequence text,float dy,float duration)
	{
		Actor a = new FontActor(font, text);
		a.addAction(float_up_action(dy, duration));
		return a;
	}
	public static Actor float_up(String font,CharSequence text,float dy,float duration)
	{
		return float_up(PlatformDC.get().tryGetBMF(font),text,dy,duration);
	}
	public static Actor float_up_image(String atlas,String region,float dy,float duration)
	{
		return float_up_image(Utils.load_get(atlas), region,dy,duration);
	}
	public static Actor float_up_image(TextureRegion region,float dy,float duration)
	{
		Actor a=new ScalableAnchorActor(region);
		a.addAction(float_up_action(dy, duration));
		return a;
	}
	/**
	 * Looks up the SpineData for the file through the CSV center, then delegates.
	 */
	public static ComponentActor play(String file,String name)
	{
		return play(PlatformDC.get().csv().getSpineData(file), name);
	}
	/**
	 * Takes a ComponentActor from the Objects pool, attaches a skeleton component built from the
	 * Spine data, and plays the named animation once on track 0.
	 */
	public static ComponentActor play(SpineData sd,String name)
	{
		SkeletonComponent sc=Objects.skeletonDataToComponent(PlatformDC.get().getSkeletonData(sd, false));
		sc.setPolygonSpriteBatch(PlatformDC.get().getPolygonSpriteBatch());
		final ComponentActor ca=Objects.getCA();
		ca.addComponent(sc);
		// Puts the slots in the setup pose before the first animation frame is applied.
		sc.getSkeleton().setSlotsToSetupPose();
		AnimationState as=sc.getAnimationState();
		// Looping is false, so the complete event fires after a single play and triggers the
		// cleanup below.
		as.setAnimation(0, sd.s(name), false);
		// return the actor to the pool once the animation has completed
		as.addListener(new AnimationState.AnimationStateAdapter()
		{
			@Override
			public void complete(int trackIndex, int loopCount) 
			{
				// The actor is detached from its parent before it is put back in the pool, so a
				// reused actor does not stay on the old parent.
				ca.destroy();
				ca.remove();
				Objects.putCA(ca);
			}
		});
		return ca;
	}
	/**
	 * The move and the fade run in parallel over the same duration, and removeActor runs only
	 * after both finish. For example, dy = 50 and duration = 1 move the actor up 50 units while
	 * alpha falls to 0 over one second, then the actor leaves its parent.
	 */
	public static Action float_up_action(float dy,float duration)
	{
		return sequence(parallel(moveBy(0, dy, duration),alpha(0,duration)),removeActor());
	}
}
