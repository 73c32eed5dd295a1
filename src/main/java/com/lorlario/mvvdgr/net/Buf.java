/*
 * Timed effects applied to an actor through a BufList: each Buf holds a duration and integer
 * values, start runs when it is added, update adds up elapsed time and reports expiry, and end
 * runs when it is removed. BufHP heals a percentage of maximum HP once and plays a spine effect.
 * Shield and Stimulant pass start and end to proxy objects that build, move and remove visual
 * effects following the actor. Those proxies call back callStart so that Buf.start still resets
 * the elapsed time. Ice only posts a message when it ends.
 */
package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.SkeletonActor;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.action.AnimateAction;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.pay.ComponentActor;

public class Buf {
	float effect_duration = 0;
	float elapsed_;
	int id_;
	int[] values=null;
	

	
	/**
	 * With no vals the varargs array is empty, so getValueLength returns 0 and getValueAt throws.
	 */
	public Buf(float effect_duration, int... vals) {
		this.effect_duration = effect_duration;
		this.values = vals;
	}
	public Buf(){
		
	}
	
	/**
	 * hpScale is a percentage: the default 100 gives scale 1.0 and 150 gives 1.5; the effect joins
	 * ca's parent so it shares the coordinates of ca's getX and getY.
	 */
	public static void play_buf_hp(ComponentActor ca,CharacterData charData){
		int hp_scale = charData.getInt("hpScale", 100);
		float hpScale=hp_scale/100f;
		float x = ca.getX() + charData.getInt("hpOffx", 0);
		float y = ca.getY() + charData.getInt("hpOffy", 0);
		SpineData spineData=PlatformDC.get().csv().getSpineData("BufHp");
		Actor actor= EffectUtils.play(spineData,"animation");
		actor.setPosition(x, y);
		actor.setScale(hpScale);
		ca.getParent().addActor(actor);

	}
	public void end(BufList m){}
	/**
	 * No bounds check; n must be below getValueLength.
	 */
	public int getValueAt(int n) {
		return values[n];
	}
	public int getValueLength(){
		return null==values?0:values.length;
		
	}
	public boolean has_effect_duration() {

		return effect_duration > 0;
	}
	public void start(BufList m){
		elapsed_=0;
	}

	/**
	 * Expires only once elapsed is strictly past the duration: with duration 2, elapsed 2.0 keeps
	 * it and 2.01 ends it; a duration of 0 ends on the first update with positive dt.
	 */
	public boolean update(float dt) {
		elapsed_ += dt;
		if (elapsed_ > effect_duration) {
			return true;
		}
		return false;
	}
	/**
	 * Adapts an actor to PosIntf by reading its current position; the begin and end hooks do
	 * nothing.
	 */
	public static class ActorWrapper implements PosIntf{
		Actor actor;
		public ActorWrapper(Actor actor){
			this.actor=actor;
		}
		@Override
		public void beginGetPos() {

		}
		@Override
		public void endGetPos() {

		}
		@Override
		public float getX(){
			return actor.getX();
		}
		@Override
		public float getY() {
			return actor.getY();
		}
	}

	/**
	 * Duration 0 makes BufList drop it on the first update after adding, so the heal happens once,
	 * in start.
	 */
	public static class BufHP extends Buf{
		public BufHP(int i){
			super(0,i);
		}
		@Override
		public void start(BufList m) {
			super.start(m);
			ComponentActor ca=m.getActor();
			if(ca==null)return;
			Health h=(Health)ca.getPartComponentByTag("hp");
			if(h==null)return;	
			int hp_max = h.getMax();
			// the value is a percentage of the maximum HP
			int hp_buf=getValueAt(0)*hp_max/100;
			h.getHp();
			h.addHP(hp_buf);
			ObjectPart op= (ObjectPart)ca.getPartComponentByTag(CharacterData.TAG);

			play_buf_hp(ca, (CharacterData) op.attachment());
		
		}
		
	}

	/**
	 * Position source for effects that follow a target; the shown callers bracket getX and getY
	 * with beginGetPos and endGetPos.
	 */
	public static interface PosIntf{
		float getX();
		float getY();
		void beginGetPos();
		void endGetPos();
	}
	public static class ShieldOld implements ShieldProxy {
		ScalableAnchorActor effect;
		PosIntf pos;
		public ShieldOld(){
			
		}

		@Override
		public void end(Buf buf, BufList m) {
			// start leaves effect null when there is no actor or no character data, and then there
			// is nothing to fade.
			if(effect==null)return;
			effect.clearActions();
			// Fades out over 0.15s, then removes the effect from its parent.
			SequenceAction action=Actions.sequence(Actions.alpha(0, 0.15f),Actions.removeActor());
			effect.addAction(action);
			
		}

		@Override
		public ScalableAnchorActor getEffect() {
			return effect;
		}

		public PosIntf getPos(){
			return pos;
		}

		public void setPos(PosIntf pos) {
			this.pos = pos;
		}

		@Override
		public void start(Buf buf, BufList m) {
			ComponentActor ca = m.getActor();
			if (null != ca) {
				
				Shield shield = (Shield) buf;
				// Shield overrides start with this proxy call, so callStart is what still runs
				// Buf.start and resets elapsed.
				shield.callStart(m);

			// A pos set through setPos or by an earlier start is kept and reused.
			if(pos==null)pos=new ActorWrapper(ca);

			ObjectPart op = (ObjectPart) ca.getPartComponentByTag(CharacterData.TAG);
			CharacterData charData = (CharacterData) op.attachment();
			if (null != charData) {
				int off_x = charData.getInt("shieldOffx", 0);
				int off_y = charData.getInt("shieldOffy", 0);
				int shield_scale = charData.getInt("shieldScale", 100);
				
				float shieldScale = shield_scale / 100f;
				// draw reads pos again every frame so the shield follows a moving target; the
				// offsets are captured as effectively final locals.
				effect=new ScalableAnchorActor(null){@Override
					public void draw(SpriteBatch batch, float parentAlpha)
					{
					pos.beginGetPos();
					setPosition(pos.getX()+off_x, pos.getY()+off_y);
					pos.endGetPos();
					super.draw(batch,parentAlpha);
				}
				};
				// Set once here as well, so the position is right before the first draw.
				effect.setPosition(pos.getX()+off_x, pos.getY()+off_y);
				effect.setScale(shieldScale);
				TextureAtlas atlas = Utils.load_get("bomb.atlas");
				Array<TextureRegion> arr = new Array<TextureRegion>(4);
				// collect the frames wudi1, wudi2, ... until one is missing
				int i = 1;
				while (true) {
					TextureAtlas.AtlasRegion ar = atlas.findRegion("wudi" + i);
					if (ar == null) {
						break;
					} else {
						arr.add(ar);
						i++;
					}

				}
				Action a = new AnimateAction(1f, arr);

				// A count of -1 repeats the animation until end clears the actions.
				effect.addAction(Actions.repeat(-1, a));
				Group p = ca.getParent();
				// When the actor sits inside a PolyGroup, the effect goes one level up, into that
				// group's parent.
				if(p instanceof PolyGroup) {
					p=p.getParent();
				}
				if(null!=p){
					p.addActor(effect);
				}
			}

		}

		}
		
	}

	public static interface ShieldProxy extends BufProxy {

		ScalableAnchorActor getEffect();
	}

	public static class Shield extends Defence{
		ShieldProxy proxy;
		public Shield(float eft){
			// Uses ShieldOld as the default proxy.
			this(eft,new ShieldOld());
		}
		
		public Shield(float effect_duration,
				ShieldProxy proxy) {
			// Passes 100 as the single defence value.
			super(effect_duration,100);
			this.proxy=proxy;
		}
		@Override
		public void start(BufList m)
		{
			proxy.start(this, m);
		}
			/**
			 * Runs Buf.start directly, past this class's override.
			 */
			public void callStart(BufList m){
				super.start(m);
			}		
		@Override
		public void end(BufList m)
		{
			proxy.end(this, m);
		}
		
		public ScalableAnchorActor getEffect() {
			return proxy.getEffect();
		}
		public ShieldProxy getProxy() {
			return proxy;
		}
	}
	public interface BufProxy {
	
		public void end(Buf buf, BufList m);
	
		public void start(Buf buf, BufList m);
	}
	public static class Defence extends Buf {

		public Defence(float e, int defence) {
			super(e, defence);
		}

	}
	public static class Ice extends Buf {

		public Ice(float e) {
			super(e);

		}
		@Override
		public void end(BufList m) {
			StickScreen ss=StickScreen.tryGet();
			
			
			if(null==ss)return;
			
			// Posts BUF_ICE_END on the screen's hub; does nothing when no StickScreen exists.
			ss.getHub().sendMessage(null, MessageChannels.BUF_ICE_END);
		}

		@Override
		public void start(BufList m) {
			
		}

	}
	public static class Stimulant extends Buf {
		StimulantProxy proxy;
		public Stimulant(float effect_duration,StimulantProxy proxy) {
			super(effect_duration);
			this.proxy=proxy;
		}

		public Stimulant(float e) {
			this(e,new StimulantOld());

		}
		@Override
		public void end(BufList m) {
			proxy.end(this, m);
			
		}
		public StimulantProxy getProxy() {
			return proxy;
		}
		@Override
		public void start(BufList m)
		{
			proxy.start(this, m);
		}
		/**
		 * Runs Buf.end, which does nothing in Buf itself.
		 */
		public void callEnd(BufList m){
			super.end(m);
		}
		public void callStart(BufList m){
			super.start(m);
		}
	}

	public static interface StimulantProxy extends BufProxy {

	}
	public static class StimulantOld implements StimulantProxy
	{
		SkeletonActor effect;
		PosIntf pos;
		SpineData spineData;
	

		@Override
		public void end(Buf buf, BufList m)
		{
			// The end message is sent even when start never built an effect.
			StickScreen ss=StickScreen.tryGet();
			if(ss!=null){
				ss.getHub().sendMessage(null, MessageChannels.BUF_STIMULANT_END);
			}
			if(effect!=null){
				effect.clearActions();
				effect.remove();
			}
		}

		public void setPos(PosIntf pos)
		{
			this.pos = pos;
		}

		@Override
		public void start(Buf buf, BufList m)
		{
			ComponentActor ca = m.getActor();
			Stimulant stimulant = (Stimulant) buf;
			stimulant.callStart(m);
			// Reuses a pos set earlier; otherwise follows the buf's actor.
			if (pos == null)
				pos = new ActorWrapper(ca);
			ObjectPart op = (ObjectPart) ca.getPartComponentByTag(CharacterData.TAG);
			if (null != op)
			{
				CharacterData charData = (CharacterData) op.attachment();
				int x = charData.getInt("xxOffx", 0);
				int y = charData.getInt("xxOffy", 0);
				int scale = charData.getInt("xxScale", 100);
				float effectScale = scale / 100f;
				spineData = PlatformDC.get().csv().getSpineData("BufStimulant");

				// Moves in act rather than draw, updating the position each tick after the
				// animation advances.
				SkeletonActor sa = new SkeletonActor(SpineCharacter.getSkeletonDataBySpineData(spineData))
				{

					@Override
					public void act(float dt)
					{
						super.act(dt);

						pos.beginGetPos();
						setPosition(pos.getX() + x, pos.getY() + y);
						pos.endGetPos();
					}
				};
				effect = sa;
				sa.setPosition(pos.getX() + x, pos.getY() + y);
				sa.setScale(effectScale);
				// The last argument true makes the animation loop until end removes the actor.
				sa.getAnimationState().setAnimation(0, spineData.s("animation"), true);
				// Joins the stage root rather than the parent; an actor off stage gets an effect
				// that is never shown.
				Stage s = ca.getStage();
				if (s != null)
				{
					s.addActor(sa);
				}
			}
		}

	}

}
