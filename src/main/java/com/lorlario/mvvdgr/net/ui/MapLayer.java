/*
 * Builds a horizontally scrolling level-select map as a scene2d Group. The constructor runs init,
 * which loads the atlas, digit glyphs, star regions and per-type icons. The caller must then call
 * setup: it clamps the locked level, adds three parallax layers, then the level markers placed by
 * xAt and yAt, then the drag listener. Levels below locked_lv get a clickable button, a star
 * region and a floater kept in floaters. Clicking moves a looping bounce from the old floater to
 * the new one and tells the screen. Dragging shifts the group's X, and release either snaps back
 * into range or starts a decelerating fling.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.TextureString;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.action.OnceAction;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.ui.button.MySimpleButton;

import java.util.HashMap;
import java.util.Map;

public class MapLayer extends Group
{	
	SelectLevelScreen screen;
	Settings settings;

	public void addLv(TextureAtlas ta, int glv, float x, float y)
	{
		Actor ref;
		// Draws the level number as glyphs, offset 9 units below the level spot.
		ref = new TexStringActor(ts, "" + glv);
		ref.setPosition(x+0, y+num_off_y);
		addActor(ref);
		// Disabled so taps on the number fall through to the button beneath it.
		ref.setTouchable(Touchable.disabled);
	}
	
	public MapLayer(SelectLevelScreen screen_)
	{
		super();
		
		screen = screen_;
		settings = PlatformDC.get().getSettings();
		init();
	}

	/**
	 * Levels come in pages of ten slots: level 23 is slot 3 of page 2.
	 */
	private static int glvToOffset(int lv)
	{
		return lv%10;
	}
	
	private static int glvToPage(int lv)
	{		
		return lv/10;
	}
	
	/**
	 * Each page of ten levels spans 1600 map units.
	 */
	private static int pageLength()
	{
		return 400*4;
	}

	private static final short levelXPositions[] = {
		22,177,336,487,654,820,992,1144,1302,1460,
	};
		
	/**
	 * Page start plus the slot's fixed x. For example, level 13 is page 1, slot 3, which gives
	 * 1600 + 487 = 2087.
	 */
	public static float xAt(int glv)
	{
		int page = glvToPage(glv);		
		int slot = glvToOffset(glv);
		return page*pageLength()+levelXPositions[slot];  
	}	
	
	private final static short y_low_ = 220;
	private final static short y_high_ = 286;
	/**
	 * Even slots sit at 286 and odd slots at 220, so consecutive levels zigzag: level 1 is at 220
	 * and level 2 at 286.
	 */
	public static float yAt(int glv) 	
	{
		int off = glvToOffset(glv);
		if(0 == (off&1))		
			return y_high_;
		else
			return y_low_;
	}	
	
	public void addBG()
	{
		int y = 50;
		TextureRegion lBg = ta.findRegion("lvbg0");
		TextureRegion rBg = ta.findRegion("lvbg1");
		// Each half drops one pixel column from both sides, and the second half starts exactly
		// where the trimmed first half ends.
		TextureRegion left = new TextureRegion(lBg, 1, 0, lBg.getRegionWidth()-2, lBg.getRegionHeight()); 
		TextureRegion right = new TextureRegion(rBg, 1, 0, rBg.getRegionWidth()-2, rBg.getRegionHeight()); 
		Layer layer = new Layer(1);
		layer.addRegionObject(left, 0, y);
		layer.addRegionObject(right, left.getRegionWidth(), y);
		layer.setWidth(left.getRegionWidth() + right.getRegionWidth());
				
		int h = 2;
		// Takes a 2-pixel strip ending one row above the bottom of each half. Passing y as the
		// height stretches it to 50 units at y = 0, filling the space under the background.
		left = new TextureRegion(left, 0, left.getRegionHeight()-h-1, left.getRegionWidth(), h); 
		right = new TextureRegion(right, 0, right.getRegionHeight()-h-1, right.getRegionWidth(), h); 
		layer.addRegionObject(left, 0, 0, y);
		layer.addRegionObject(right, left.getRegionWidth(), 0, y);
		
		this.addActor(layer);	
	}
	
	public void addCloudLayer()
	{		
		// A factor of 0.2 scrolls the clouds at a fifth of the map's speed, and they wrap every
		// 800 units.
		Layer layer = new Layer(0.2f);
		layer.setWidth(800);
		layer.addRegionObject(ta.findRegion("cloudLayer"), 100, 398f);
		this.addActor(layer);	
	}
	
	TextureString ts;
	TextureAtlas ta;
	TextureRegion base;
	
	/**
	 * Levels 1 to locked_lv - 1 are unlocked. selected_lv is 1-based, and floaters holds only
	 * unlocked levels, with level lv at index lv - 1.
	 */
	int locked_lv;
	int selected_lv;
	Array<Floater> floaters; 
	
	public Floater addFloater(TextureRegion icon, TextureRegion fader, float x, float y)
	{
		Floater floater = new Floater(fader, icon);
		// The floater hovers 40 units above the level spot. Its base is the fader region and the
		// icon is drawn on top of it.
		floater.setPosition(x+floater_off_x, y+floater_off_y);
		addActor(floater);
		
		return floater;
	}	
	
	public void addLevels()
	{
		int lv=1,n;
		n = Levels.level_count();			
		// The loop below leaves lv equal to locked_lv, or 1 if nothing is unlocked, so the later
		// loops continue from the first locked level.
		floaters = new Array<Floater>(locked_lv);

		System.out.printf("locked = %d, n=%d\n",locked_lv,n);
				
		//unlocked levels
		for(lv = 1; lv < locked_lv;++lv)
		{			
			float x = xAt(lv);
			float y = yAt(lv);
			addLvBtn(lv, base, x, y);				
			// The saved star count is used directly as an index into the four star regions, so it
			// must be 0 to 3.
			addRegion(stars[getStar(lv)], x, y,star_off_x, star_off_y);
			addLv(ta, lv, x, y);	
			TextureRegion iconBase = ta.findRegion("lvFloater1");						
			Floater floater = addFloater(lvIcons.get((byte)Levels.type(lv)), iconBase, x, y);										
			floaters.add(floater);
		}
		
		TextureRegion unicon = ta.findRegion("lvFloater0");
				
		//first locked level, marked with the lock icon
		if(lv<=n)
		{
			float x = xAt(lv);
			float y = yAt(lv);
			addRegion(base, x, y, base_off_x, base_off_y);
			addLv(ta, lv, x, y);
			addFloater(lvIcons.get((byte)Levels.type(lv)), unicon, x, y);
			addRegion(ta.findRegion("lvLocked"), x, y, lock_off_x, lock_off_y);			
			
			lv ++;
		}
		
		//remaining locked levels
		for(;lv<=n;++lv)
		{			
			float x = xAt(lv);
			float y = yAt(lv);
			addRegion(base, x, y, base_off_x, base_off_y);
			addLv(ta, lv, x, y);								
			addFloater(lvIcons.get((byte)Levels.type(lv)), unicon, x, y);											
		}
		
		// focus needs a floater, so it runs only for an unlocked selection; -1 means there is no
		// previous floater to reset. locate centres the map on the selection in either case.
		if(selected_lv<=floaters.size)
		{
			focus(-1, selected_lv);
		}
		locate(selected_lv);
	}		

	public void addLvBtn(final int glv, TextureRegion btn, float x, float y)
	{
		MySimpleButton b = new MySimpleButton(btn)
		{
			@Override
			public Actor hit (float x, float y, boolean touchable) 
			{
                if (!touchable) return null;
                // The hit box is centred on the local origin, 4 units wider than the button on
                // each side and 24 units taller at the top. A 100x60 button accepts x from -54 to
                // 54 and y from -34 to 58.
                float w = getWidth()/2 + 4;
                float h = getHeight()/2 + 4;
                if (x >= -w && x <= w && y >= -h && y <= h + 24) return this;
                return null;
            }
			
			@Override
			public void onClick()
			{
				clickLv(glv);
			}
		};
		b.setBubble(true);
		b.setPosition(x+base_off_x, y+base_off_y);
		addActor(b);
	}
	
	public void clickLv(int lv)
	{
		// Clicks on locked levels are only logged. Re-clicking the current selection does nothing,
		// so the screen is told only when the selection changes.
		if(lv>=locked_lv)
		{
			System.out.printf("bug: locked_lv=%d, click lv=%d\n",locked_lv, lv);
		}
		else if(selected_lv!=lv)
		{
			focus(selected_lv, lv);
			selected_lv = lv; 			
			screen.on_map_select(lv);
		}		
	}
	
	public Action createFocusAction()
	{
		// Rises 50 units while growing to 1.1 over 0.6 s, falls back with an elastic settle,
		// pauses 1 s, and repeats forever (-1), a 2.2 s cycle. moveBy is relative, so interrupting
		// it mid-cycle leaves the actor displaced.
		float offSet = 50;
		float d = 0.6f;
		Action moveup = Actions.moveBy(0, offSet, d, Interpolation.exp10Out);
		Action movedn = Actions.moveBy(0, -offSet, d, Interpolation.elasticOut);
		
		Action scaleup = Actions.scaleTo(1.1f, 1.1f, d, Interpolation.exp10Out);
		Action scaledn = Actions.scaleTo(1, 1, d, Interpolation.elasticOut);
				
		Action act = Actions.sequence(Actions.parallel(moveup, scaleup),
								     Actions.parallel(movedn, scaledn),
								     Actions.delay(1));
		act = Actions.repeat(-1, act);
		return act;
	}
	
	public Action createFocusAction0()
	{
		// Squashes to 0.9 in height, jumps 70 up while unsquashing, pauses 0.1 s, then falls back
		// elastically with a second squash. The cycle lasts 0.3 + 0.3 + 0.1 + 0.6 + 1.4 = 2.7 s,
		// repeating forever.
		float offsetY = 70;
		float d0 = 0.3f;
		float d = 0.5f;
		
		Action scaleDn = Actions.scaleTo(1, 0.9f, d0);
		Action scaleUp = Actions.scaleTo(1, 1, d0);
		
		Action move = Actions.moveBy(0, offsetY, d0, Interpolation.exp5Out);
		Action moveBack = Actions.moveBy(0, -offsetY, d, Interpolation.elasticOut);
		
		Action scaleAct = Actions.sequence(Actions.scaleTo(1, 0.9f, d0), Actions.scaleTo(1, 1, d0));
		
		Action act = Actions.sequence(scaleDn, Actions.parallel(move, scaleUp),
				                     Actions.delay(0.1f),
				                     Actions.parallel(moveBack, scaleAct)
				                     );			
		act = Actions.repeat(-1,Actions.sequence(act,Actions.delay(1.4f)));
		
		return act;
	}
	
	public void focus(int last_lv,int lv)
	{
		// Both arguments are 1-based levels. lv must lie within 1 to floaters.size, or the get
		// below fails.
		if(last_lv == lv) return;
		
		int n = floaters.size;
		Floater ff;
		
		if(last_lv>0 && last_lv<=n)
		{
			ff = floaters.get(last_lv-1);
			ff.clearActions();
			// Clearing a relative bounce can leave the floater mid-jump, so its rest position is
			// recomputed from the level coordinates.
			ff.setPosition(xAt(last_lv) + floater_off_x,
						   yAt(last_lv) +floater_off_y);
		}
		
		ff = floaters.get(lv-1);
		ff.clearActions();
		ff.addAction(createFocusAction());
	}	
	 
	
	TextureRegion stars[];
	Map<Byte, TextureRegion> lvIcons;
	
	public int getStar(int slot)
	{	
		// Returns the saved star count for the level, as stored in the platform settings.
		return settings.getLvStar(slot);
	}
	
	public void init()
	{
		ta = Utils.load_get("lv.atlas");
		
		ts = new TextureString();
		// Maps the characters '0' to '9' to regions d0 to d9. The comma glyph is added only if the
		// atlas has one.
		for(int i=0; i<10;++i)
		{
			TextureRegion dn = ta.findRegion("d"+i);
			ts.add((char)('0'+i), dn);
		}
		TextureRegion comma = ta.findRegion("dComma");
		if(comma!=null)
			ts.add(',', comma);
	
		base = ta.findRegion("lvBase");
		
		stars = new TextureRegion[4];	
		for(int i=0;i<stars.length;++i)
		{
			stars[i] = ta.findRegion("lvStar"+i);
		}
		
		// Icons are keyed by the level-type byte that addLevels reads from Levels.type.
		Map<Byte, TextureRegion> mapping = new HashMap<Byte, TextureRegion>(5);				
		
		mapping.put(Levels.TOWER, ta.findRegion("iconTower"));
		mapping.put(Levels.AIR, ta.findRegion("iconAir"));
		mapping.put(Levels.SUBMARINE, ta.findRegion("iconSub"));
		mapping.put(Levels.ROBOT, ta.findRegion("iconRobot"));
		mapping.put(Levels.KONGFU, ta.findRegion("iconKongfu"));
				
		lvIcons = mapping;
	}
	
	public void setup(int locked, int selected)
	{
		// Caps the unlock point at level_count + 1, which means every level is open.
		locked_lv = Math.min(locked,Levels.level_count()+1);
		selected_lv = selected;
		// Actors added earlier draw underneath, so clouds, mid layer and background end up behind
		// the level markers. addSlide comes last because it sizes the group from the map length.
		addCloudLayer();
		addMidLayer();
		addBG();
		addLevels();		
		addSlide();
	}
	
	public void addMidLayer()
	{
		// Scrolls at 0.6 of the map speed, with its two trimmed halves placed at height 271.
		Layer layer = new Layer(0.6f);
		final int h = 271;
		TextureRegion lBg = ta.findRegion("midbg0");
		TextureRegion rBg = ta.findRegion("midbg1");
		TextureRegion left = new TextureRegion(lBg, 1, 0, lBg.getRegionWidth()-2, lBg.getRegionHeight()); 
		TextureRegion right = new TextureRegion(rBg, 1, 0, rBg.getRegionWidth()-2, rBg.getRegionHeight()); 
		layer.addRegionObject(left, 0, h);
		layer.addRegionObject(right, left.getRegionWidth(), h);
		layer.setWidth(left.getRegionWidth() + right.getRegionWidth());
		this.addActor(layer);	
	}
	
	/**
	 * Offsets are relative to each level's xAt/yAt spot.
	 */
	private final static int base_off_x = 0, base_off_y = 0;
	private final static int star_off_x = 0, star_off_y = -30;
	private final static int num_off_x = 0, num_off_y = -9;
	private final static int lock_off_x = 35, lock_off_y = -5;
	private final static int floater_off_x = 0, floater_off_y = 40;
	
	public ScalableAnchorActor addRegion(TextureRegion r, float x, float y, float off_x, float off_y)
	{
		ScalableAnchorActor ref;
		// Adds a decorative, non-touchable image at the level spot plus the given offset.
		ref = new ScalableAnchorActor(r);
		ref.setPosition(x+off_x, y+off_y);
		addActor(ref);
		ref.setTouchable(Touchable.disabled);
		return ref;
	}
	
	/**
	 * A region placed at x, y inside a Layer, drawn at the region's own pixel size.
	 */
	public static class RegionObject
	{
		float h;
		TextureRegion region;
		float x;
		float y;
		
		public float height()
		{
			return region.getRegionHeight();
		}
		
		public float width()
		{
			return region.getRegionWidth();
		}
	}
	
	/**
	 * Draws at its own height h instead of the region's height, stretching the texture vertically.
	 */
	public static class RegionObject2 extends RegionObject
	{
		float h;
				
		@Override
		public float height()
		{
			return h;
		}
	}
	
	public static class Floater extends ScalableAnchorActor
	{
		/**
		 * r becomes the base drawn at the actor's size. icon is drawn over it at its own pixel
		 * size.
		 */
		public Floater(TextureRegion r, TextureRegion icon)
		{
			super(r);
			this.icon = icon;
		}
		
		TextureRegion icon;
		
		@Override
		public void drawMe(SpriteBatch batch, float parentAlpha)
		{
			if(region == null) return;
			
			float axn;
			float ayn;
			axn = getAnchorX();
			ayn = getAnchorY();
			
			float w, h;
	        float x,y;				
			
	        w = getWidth();
	        h = getHeight();
	        // The anchor values are fractions of the size, so an anchor of 0.5 centres the image
	        // on the actor position.
	        x = getX()-w*axn;
	        y = getY()-h*ayn;
			
			batch.draw(region, x,y, getOriginX(),getOriginY(),
					w, h, getScaleX(),getScaleY(),getRotation());
			
			
			w = icon.getRegionWidth();
			h = icon.getRegionHeight();
			x = getX()-axn*w;
			y = getY()-ayn*h;
			
			// The icon uses the same anchor fractions but turns and scales about its own centre,
			// so it follows the base's scale and rotation.
			batch.draw(icon, x,y, w/2,h/2,w,h,getScaleX(),getScaleY(),getRotation());
		}
	}
	
	
	/** Background strip that scrolls with the parent group at a parallax factor, wrapping around its width. */
	public static class Layer extends Actor
	{
		/**
		 * The parallax multiplier applied to the parent map's x: 1 moves with the map and smaller
		 * values lag behind it.
		 */
		float factor=1f;
		
		final Array<RegionObject> regions = new Array<MapLayer.RegionObject>(); 
		
		public Layer addRegionObject(TextureRegion r, float x, float y)
		{
			RegionObject o = new RegionObject();
			
			o.region = r;
			o.x = x;
			o.y = y;
			
			return addRegionObject(o);
		}
		
		public Layer addRegionObject(TextureRegion r, float x, float y, float h)
		{
			// A plain RegionObject is enough when the requested height equals the region height;
			// otherwise a stretched RegionObject2 is stored.
			if(r.getRegionHeight() == h)
				return addRegionObject(r, x, y);
			
			RegionObject2 o = new RegionObject2();
			
			o.region = r;
			o.x = x;
			o.y = y;
			o.h = h;
			return addRegionObject(o);
		}
		
		public Layer addRegionObject(RegionObject object)
		{
			regions.add(object);
			return this;
		}
		
		public  Layer(float factor)
		{
			super();
			this.factor = factor;
			// By default the layer wraps every 800 units; callers widen it to the total width of
			// their images.
			this.setWidth(800);
		}
		
		@Override
		public void draw(SpriteBatch batch, float parentAlpha)
		{
			batch.setColor(getColor());
			float ox = getParent().getX();
			// For a map at x = -1000 with factor 0.6, this gives x = -600.
			float x = ox*factor;
			
			for(RegionObject o : regions)
			{
				drawObject(batch, ox,x,o);
			}
		}
		
		public void drawObject(SpriteBatch batch, float gx, float rx, RegionObject o)
		{
			float left_bound, right_bound;
			// sx wraps into [0, max). The int cast truncates toward zero, so negative values need
			// the +max fix-up. Subtracting gx cancels the parent group's offset, so the image
			// lands at sx2 on screen. For example, take max 800, factor 0.2, o.x 100 and map x
			// -1000: sx is -100, so sx2 becomes 700 and show_x becomes 1700.
			float max= getWidth();			
			float sx = rx + o.x;
			
			int page = (int)(sx/max);
			float sx2 = sx - page*max;
			if(sx2<0) sx2 += max;
			
			TextureRegion r = o.region;	
			
			float show_x = sx2-gx;
			float w, h;
			w = o.width();
			h = o.height();
			
			right_bound = sx2;			
			if(right_bound < 800)
			{
				batch.draw(r, show_x, o.y, w,h);
			}
			
			// draw the wrapped copy as well when the region overlaps the layer's end
			left_bound = sx2 - max + (r.getRegionWidth());			
			if(left_bound>0)
			{
				batch.draw(r, show_x-max, o.y, w, h);
			}
			
		}
	}
	
	public float getMapLength()
	{
		// The last level's x plus a 90-unit margin.
		return xAt(Levels.level_count())+90;
	}
	
	public void onTouchDown(InputEvent event)
	{
		// Clearing actions stops any running fling or snap-back so the finger takes over from the
		// current position.
		this.clearActions();
		startTime = System.currentTimeMillis();
		oldX = getX();
		oldStageX = event.getStageX();
	}
	public void onTouchDrag(InputEvent event)
	{
		// Follows the finger relative to the touch-down point. The clamp allows up to 80 units of
		// overscroll past either end.
		float x = event.getStageX()- oldStageX + oldX;
		x = clampSlideX(x);
		
		setX(x);		
	}
	
	public float getSlideLength()
	{
		return 80;
	}
	
	public float getMinMapX()
	{
		// With a map length of 3000, this is -(3000 - 800 + 80) = -2280.
		return -(getMapLength()-800+getSlideLength());
	}
	
	public float clampSlideX(float x)
	{
		return MathUtils.clamp(x, getMinMapX(), getSlideLength());
	}
	
	/**x的范围已经被[-a,0]中, a大于0*/
	public float getClampedGroupX(float x)
	{		
		// A strict range with no overscroll: for a length of 3000 it is [-2200, 0].
		x = MathUtils.clamp(x, -(getMapLength()-800), 0);
		return x;
	}
	
	public float getDestGroupX(int lv)
	{
		float x = xAt(lv);
		// Centres the level in an 800-wide view: level 13, at x 2087, gives -1687.
		float off = x- 400;
		return -off;
	}
	
	public float locate(int lv)
	{
		// Jumps with no animation, clamped so the view never shows past the map's ends.
		float x = getClampedGroupX(getDestGroupX(lv));
		setX(x);
		return x;		
	}
	
	/** Snaps back into range, or keeps the map gliding with a decelerating fling. */
	public void onTouchUp(InputEvent event)
	{	
		float dx = event.getStageX()- oldStageX;
		float x = dx + oldX;
		final long TMIN = 150;
		final float VMAX = 3000;										
		// Adding 150 ms keeps quick taps from producing huge speeds. Moving 120 in 90 ms gives t =
		// 240 and v = 500 units/s. The speed is limited to 3000 in either direction.
		long t = System.currentTimeMillis() - startTime + TMIN;
		final float v = MathUtils.clamp(1000*dx/t, -VMAX, VMAX);
		
		// dest differs from x only when the release point lies past the strict range; then the map
		// eases back over 0.5 s instead of flinging.
		float dest = getClampedGroupX(x);
		
		
		if(dest != x)
		{						
			addAction(Actions.moveTo(dest, getY(), 0.5f,Interpolation.exp10Out));
			return;
		}
		
		// A fling with constant deceleration of 1200 opposing the velocity, lasting |v|/1200 s.
		// For v = 500 it runs about 0.42 s and travels v*v/2400, about 104 units. The position
		// follows ox + v*t + Acc*t*t/2.
		addAction(new OnceAction()
		{
			private float vv;
			private float Acc=-1200f;
			
			private float time;
			private float tc=0;
			private float ox;
			
			@Override
			public void begin()
			{
				vv=v;
				ox = getX();
				if(vv<0f)
					Acc = 1200f;
				time = Math.abs(vv/Acc);
			}					
			
			public void earlyComplete()
			{
				time = 0;
			}
			
			@Override
			public void end()
			{
				float x2 = getClampedGroupX(getX());
				// After the fling, the map eases into the strict range over 0.8 s only if it ended
				// in the overscroll zone.
				if(x2 == MapLayer.this.getX()) return;
				MapLayer.this.addAction(
						Actions.moveTo(x2, MapLayer.this.getY(), 0.8f
								,Interpolation.exp10Out));						
			}
			
			@Override
			public boolean isComplete()
			{
				return tc> time;
			}
			
			@Override
			public void update(float deltaTime)
			{				
				tc += deltaTime;
				// Past the duration, earlyComplete zeroes time so isComplete turns true, and the
				// final frame skips setX.
				if(tc>time)
				{
					earlyComplete();
					return;
				}
				
				float tp = vv * tc;
				
				float as = Acc*tc*tc/2;
				
				float xn = as + tp + ox;
				
				float minx = getMinMapX();
				// Hitting an overscroll limit pins the map there and ends the fling early; end
				// then snaps it back.
				if(xn < minx)
				{
					xn = minx;
					earlyComplete();
				}
				else if(xn>getSlideLength())
				{
					xn = getSlideLength();
					earlyComplete();
				}
				
				setX(xn);
			}
		});
	}	
	
	public void addSlide()
	{		
		addListener(new InputListener(){
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
			{
				onTouchDown(event); 
				// Returning true claims the touch, so this listener also receives the drag and
				// touch-up events.
				return true;
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer)
			{
				onTouchDrag(event);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				onTouchUp(event);
			}
		});
		
		this.setSize(getMapLength(), 480);
	}
	

	
	/**
	 * Drag state captured on touch-down and read by the drag and release handlers.
	 */
	float oldX, oldStageX;
	long startTime;
	
	private static final int TOUCH_RANGE = 8;	
	InputListener touch;
	
	
	public void addMoveListener()
	{		
		// A simpler drag than addSlide: it tracks only the first pointer, clamps strictly with no
		// overscroll, and has no fling.
		addListener(touch = new InputListener(){
			int ptr = -1;
			float old_x, old_y;
			float old_group_x;
			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button)
			{
				// While one finger is down, ptr holds its pointer index, and further fingers are
				// refused until it lifts.
				if(ptr!=-1) return false;
				old_x = event.getStageX();
				old_y = event.getStageY();
				old_group_x = MapLayer.this.getX();
				ptr = pointer; 
				return true;
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer)
			{
				if(ptr!=pointer) return;
				
				float mx,my;
				mx = event.getStageX();
				my = event.getStageY();
						
				float xd = mx- old_x;				
				MapLayer.this.setX(getClampedGroupX(old_group_x + xd));
				
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				if(ptr!=pointer) return;
				// Resetting ptr to -1 allows the next touch-down to start a new drag.
				ptr=-1;
				
				float mx,my;
				mx = event.getStageX();
				my = event.getStageY();
				float xd = mx- old_x;				
				MapLayer.this.setX(getClampedGroupX(old_group_x + xd));
			}
			
		});
		
		this.setSize(getMapLength(), 480);
	}
}
