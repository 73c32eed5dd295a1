/*
 * Serves as a base layer for screen layouts. Static factories build font labels, full-screen masks
 * and sprites from texture atlases with optional scale, size or rotation. Instance helpers place
 * actors at a point, in a column or in a row. Buttons made by makeButton1 share one clicker that
 * forwards every click to on_click for subclasses to override. hit falls back to the layer itself,
 * so touches over it never reach actors below.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.FontActor;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;

/** 所有布局都用这个 */
public class UI extends Group
{
	int glv;
	public UI(int glv)
	{
		this.glv = glv;
		// With transform off, children are drawn without this group's scale or rotation. The
		// origin sits at the center of an 800x480 layout.
		setTransform(false);//不要变形了。
		setOrigin(400,240);
	}
	public static FontActor makeLabel(BitmapFont font, CharSequence text){
		return new FontActor(font, text);
	}
	public static FontActor makeLabel(String font, CharSequence text){
		return makeLabel(PlatformDC.get().tryGetBMF(font), text);
	}
	public static FontActor makeLabel(BitmapFont font, CharSequence text, float scale){
		FontActor a = makeLabel(font, text);
		a.setScale(scale);
		return a;
	}
	public static FontActor makeLabel(String font, CharSequence text, float scale){
		FontActor a = makeLabel(font, text);
		a.setScale(scale);
		return a;
	}
	
	public static ScalableAnchorActor makeMask(TextureAtlas atlas, String ntrName){
		// Cuts a single 1x1 pixel at (1,1) from the named region, then stretches it across the
		// mask.
		return makeMask(new TextureRegion(atlas.findRegion(ntrName), 1, 1, 1, 1));
	}
	public static ScalableAnchorActor makeMask(TextureRegion trName){
		ScalableAnchorActor mask = new ScalableAnchorActor(trName){
			
			@Override
			public void draw(SpriteBatch batch, float parentAlpha)
			{
				Actor u = getParent();
				if (u==null)return;
				// Counter-scales by the parent's scale so the mask stays full size while the
				// parent is scaled. At a parent scale of 0.1 the mask scale becomes 10. It draws
				// nothing when detached.
				setScale(1/u.getScaleX(),1/u.getScaleY());
				super.draw(batch, parentAlpha);
			}
			@Override
			public Actor hit(float x, float y, boolean touchable)
			{
				// Claims every touch, so nothing behind the mask receives input.
				return this;//完全接受。
			}
		};
		mask.setSize(800,480);
		mask.setOrigin(400,240);
		mask.setColor(Const.mask_color);
		return mask;
	}

	/**<pre>
	 * make NTR-XY-R ScalableAnchorActor: region name, scale x/y, rotation.
	 */
	public static ScalableAnchorActor makeSprite(TextureAtlas atlas, String ntr, float sx, float sy, float r) {
		return makeSprite(atlas.findRegion(ntr), sx, sy, r);
	}
	public static ScalableAnchorActor makeSprite(TextureAtlas atlas, String ntr){
		return new ScalableAnchorActor(atlas.findRegion(ntr));
	}
	public static ScalableAnchorActor makeSprite(String atlas, String ntr){
		return makeSprite(Utils.load_get(atlas),ntr);
	}
	public static ScalableAnchorActor makeSpriteS(TextureAtlas atlas, String ntr, float xy){
		return makeSpriteSS(atlas, ntr, xy,xy);
	}
	public static ScalableAnchorActor makeSpriteSS(TextureAtlas atlas, String ntr, float x, float y){
		return makeSprite(atlas,ntr,x,y,0);
	}
	public static ScalableAnchorActor makeSpriteR(TextureAtlas atlas, String ntr, float r){
		return makeSprite(atlas,ntr,1,1,r);
	}
	public static ScalableAnchorActor makeSpriteSR(TextureAtlas atlas, String ntr, float scale, float r){
		return makeSprite(atlas,ntr,scale,scale,r);
	}
	public static ScalableAnchorActor makeSpriteSZ(TextureAtlas atlas, String ntr, float w, float h){
		ScalableAnchorActor r = makeSprite(atlas, ntr);
		r.setSize(w, h);
		return r;
	}
	public static ScalableAnchorActor makeSpriteSS(String atlas, String ntr, float x, float y){
		return makeSprite(atlas,ntr,x,y,0);
	}
	public static ScalableAnchorActor makeSprite(String atlas, String ntr, float sx, float sy, float r)
	{
		return null;
	}
	public static ScalableAnchorActor makeSpriteS(String atlas, String ntr, float xy){
		return makeSpriteSS(atlas, ntr, xy,xy);
	}
	public static ScalableAnchorActor makeSpriteR(String atlas, String ntr, float r){
		return makeSprite(atlas,ntr,1,1,r);
	}
	/**
	 * Serves as the core sprite factory. The TextureRegion overloads and the atlas overloads with
	 * scale or rotation end here.
	 */
	public static ScalableAnchorActor makeSprite(TextureRegion atlas, float sx, float sy, float r)
	{
		ScalableAnchorActor a = new ScalableAnchorActor(atlas);
		a.setScale(sx,sy);
		a.setRotation(r);
		return a;
	}
	public static ScalableAnchorActor makeSpriteR(TextureRegion atlas, float r){
		return makeSprite(atlas,1,1,r);
	}
	public static ScalableAnchorActor makeSpriteS(TextureRegion atlas, float xy){
		return makeSprite(atlas, xy,xy,0);
	}
	public static ScalableAnchorActor makeSpriteSZ(TextureRegion atlas, float w, float h){
		ScalableAnchorActor r = new ScalableAnchorActor(atlas);
		r.setSize(w, h);
		return r;
	}
	public static ScalableAnchorActor makeSpriteSR(String atlas, String ntr, float scale, float r){
		return makeSprite(atlas,ntr,scale,scale,r);
	}
	
	
	
	public <BTN extends MyBaseButton> BTN makeButton1(Class<BTN> cls, TextureAtlas atlas, String ntr, int id){
		return makeButton1(cls, atlas.findRegion(ntr), id);
	}
	public <BTN extends MyBaseButton> BTN makeButton1(Class<BTN> cls, TextureRegion ntr, int id){
		try
		{
			// Requires BTN to have a public constructor taking a TextureRegion. On any reflection
			// failure it prints the error and returns null.
			BTN btn = cls.getConstructor(TextureRegion.class).newInstance(ntr);
			return (BTN) btn.setClicker(clicker/* callback */, id);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	
	public Actor add(Actor a, float x, float y){
		a.setPosition(x, y);
		addActor(a);
		return a;
	}
	/** on_click(b,id) */
	public void on_click(MyBaseButton b, int id){

	}
	private MyBaseButton.Clicker clicker = new MyBaseButton.Clicker(){

		@Override
		public void click(MyBaseButton b, int id)
		{
			UI.this.on_click(b, id);
		}
	};
	public MyBaseButton.Clicker getClicker()
	{
		return clicker;
	}
	@Override
	public Actor hit(float x, float y, boolean touchable)
	{

		Actor a = super.hit(x, y, touchable);
		// When no child is hit, the layer returns itself instead of null, so the touch stops here.
		if(a == null)return this;
		return a;
	}
	/** (col) 纵 */
	public void addCol(float x0, float y0, float misy, Actor... as){
		float y = y0;
		for (Actor a : as)
		{
			// A null entry is skipped, but y still advances, which leaves a gap.
			if(a!=null){
				a.setPosition(x0, y);
				addActor(a);
			}
			y+=misy;
		}
	}
	/** (col) 纵 */
	public void addColCenter(float x0, float y0, float misy, Actor... as){
		int n=as.length;
		// Centers the column on y0. For example, n=3 with misy=-50 starts at y0+50, then y0, then
		// y0-50.
		if(n>0)
			addCol(x0,y0-misy*(n-1)/2,misy,as);
	}
	/** (row) 横 */
	public void addRow(float x0, float misx, float y0, Actor... as){
		float x = x0;
		for (Actor a : as)
		{
			if(a!=null){
				a.setPosition(x, y0);
				addActor(a);
			}
			x+=misx;
		}
	}
	/** (row) 横 */
	public void addRowCenter(float x0, float misx, float y0, Actor... as){
		int n=as.length;
		// Centers the row on x0. For example, n=4, misx=100 and x0=400 place actors at 250, 350,
		// 450 and 550.
		if(n>0)
			addRow(x0-misx*(n-1)/2,misx,y0,as);
	}

	public int glv()
	{
		return glv;
	}


}
