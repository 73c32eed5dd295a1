/*
 * Component that holds an actor's active bufs: addBuf starts a buf and then stores it, update ends
 * and drops each one that has expired, and end ends them all and clears the list. Static helpers
 * drive the ice effect. One is a screen-wide spine animation on the UI stage, found again later by
 * name. The other freezes a single actor through IcePart, which sets its time scale to zero and
 * shows an ice sprite until the part is removed.
 */
package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.esotericsoftware.spine.AnimationState;
import com.lorlario.mvvdgr.SkeletonActor;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.pay.BaseBehavior;
import com.lorlario.mvvdgr.pay.ComponentActor;

import java.util.ArrayList;
import java.util.List;

public class BufList extends BaseBehavior {
	List<Buf> list = new ArrayList<Buf>();
	final static String TAG_ICE ="ice-actor";
	
	public static void end_buf_ice(){
		StickScreen ss = StickScreen.tryGet();
		if (ss == null) {
			return;
		}
	
		// Locates the screen-wide ice actor by the name start_buf_ice gave it; when none is found
		// nothing happens.
		Actor actor= ss.getUi_stage().getRoot().findActor(BufList.TAG_ICE);
		if (actor != null) {
			SkeletonActor sa = (SkeletonActor) actor;
			SpineData spineData= PlatformDC.get().csv().getSpineData("BufIce");
			
			AnimationState s=sa.getAnimationState();
		
			s.setAnimation(0, spineData.s("out"), false);
			
			// fade out over the length of the "out" animation
			 float du = s.getCurrent(0).animation.duration + 0.05f;
			
			sa.addAction(Actions.sequence(Actions.alpha(0, du),Actions.removeActor()));
		}
	}

	public static void end_buf_ice(ComponentActor ca){
		IcePart ip= ca.getComponentByType(IcePart.class);
		if(null!=ip){
			ca.removeComponent(ip);
		}
		
	}
	public static Actor start_buf_ice(ComponentActor ca){
		// Freezes the actor; IcePart.exit restores time scale 1 once its fade finishes.
		ca.setTimeScale(0);
		IcePart ip=new IcePart();
		ca.addComponent(ip);
		// ice is set only in IcePart.enter, so this is non-null only if adding the component has
		// entered it.
		return ip.ice;
	}
	public static Actor start_buf_ice(){
		PlatformDC pc=PlatformDC.get();
		SpineData spineData= pc.csv().getSpineData("BufIce");
		Utils.load_get(spineData.spineAtlas());
		SkeletonActor sa = new SkeletonActor(pc.getSkeletonData(spineData, false));
		 sa.getSkeleton().setSlotsToSetupPose();
		sa.setPosition(400, 0);
	
		sa.getAnimationState().setAnimation(0, spineData.s("animation"), false);
		StickScreen ss = StickScreen.tryGet();
		if (ss!=null)
		{

			ss.getUi_stage().addActor(sa);
			// Placed at a fixed (400, 0) on the UI stage and sent behind the other UI actors.
			sa.toBack();

		}
		sa.setName(TAG_ICE);
		return sa;


	}
	
	
	
	/**
	 * Needs an exact class match: asking for Defence does not find a Shield. The first match in
	 * list order is returned.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getBufByType(Class<T> type) {
		for (Buf b : list) {
			Class<?> t = b.getClass();

			if (t == type) {
				return (T) b;
			}
		}
		return null;
	}
	public void	addBuf(Buf b) {
		// start runs before the add, so during start this buf is not yet in the list.
		b.start(this);
		list.add(b);

	}

	public void end() {
		// Ends bufs newest first, then empties the list.
		for (int i = list.size(); --i >= 0;) {
			Buf b = list.get(i);
			b.end(this);
		}
		list.clear();

	}
	@Override
	public void update(float dt) {
		// The dt argument is replaced by the frame's graphics delta.
		dt = Gdx.graphics.getDeltaTime();
		// Walks backwards so that remove(i) does not shift entries not yet visited.
		for (int i = list.size(); --i >= 0;) {
			Buf b = list.get(i);
			if (b.update(dt)) {

				b.end(this);
				list.remove(i);
			}
		}
		

	}

	public static class IcePart extends BaseBehavior{
		ScalableAnchorActor ice;
		
		@Override
		public void exit()
		{
			Actor a=ice;
			ComponentActor ca=getActor();
			if(a!=null){
				// Fades out over 0.5s, then restores the actor's time scale, then removes the
				// sprite.
				a.addAction(Actions.sequence(Actions.alpha(0, 0.5f),Actions.run(new Runnable(){

						@Override
						public void run()
						{
							if(ca!=null){
								ca.setTimeScale(1.0f);
							}
							
						}
						
						
					}),Actions.removeActor()));
			}
			
			super.exit();
		}
		

		
		@Override
		public void enter()
		{
			super.enter();
			ComponentActor ca=getActor();
			if(null==ca)return;
			TextureAtlas atlas= Utils.load_get("bomb.atlas");
			ice=new ScalableAnchorActor(null);
			
			float x = ca.getX();
			float y = ca.getY();
			ObjectPart op = (ObjectPart) ca.getPartComponentByTag("char-data");
			CharacterData charData = (CharacterData) op.attachment();
			String frameNamePrefix=charData.getString("iceName", "iceBlock");
			TextureAtlas.AtlasRegion tr= atlas.findRegion(frameNamePrefix);
			ice.setTextureRegion(tr);
			
		
			
			
			x+=charData.getInt("iceOffx", 0);
			y+=charData.getInt("iceOffy", 0);
			int iceScale = charData.getInt("iceScale", 100);
			float cs=iceScale/100f;

			ice.setPosition(x, y);
			ice.setScale(cs);
			
			
			// Copies the actor's rotation so the block lines up with the sprite.
			ice.setRotation(ca.getRotation());
			
			// Starts fully transparent; after a 0.6s delay it fades in to alpha 0.6 over 0.2s.
			ice.setColor(1,1,1,0);
			
			AlphaAction aa=Actions.alpha(0.6f, 0.2f);
			
			SequenceAction sa=Actions.sequence( Actions.delay(0.6f), aa);
			ice.addAction(sa);
			Group gp=ca.getParent();
			if(gp instanceof PolyGroup){
				gp=gp.getParent();
			}
			
			if(null!=gp){
				gp.addActor(ice);
			}
			
		}
		@Override
		public void update(float dt)
		{
			
		}
		
		
		
	}

}
