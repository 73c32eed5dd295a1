/*
 * Builds the panel shown before a level starts, where the player picks up to three buffs and then
 * launches the level with them. setup lays out the title, the play and close buttons and six
 * PropActor buttons, whose display slots map to buf ids through index_to_buf_id. on_click routes
 * button tags to on_fight, close or click_prop. click_prop moves a prop between the active,
 * selected and inactive states and keeps selected_props in step. on_fight hands the buf ids of the
 * selected props to the new level screen. Every prop's count is drawn with one shared
 * TexStringActor, which is reset for each prop.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.TextureString;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.FontActor;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.FlurryMessage;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.net.CommonScreen;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.EffectUtils;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MyScaleButton;

import java.util.HashSet;
import java.util.Set;

/**
 * 用于 level 开始前的预处理，你可以选择特定的 buffer
 */
@Deprecated
public class PrepareLvUI extends UIEffect 
{
	/**
	 * Shared digit renderer for every prop's count; setup fills these fields, and each draw sets
	 * the string and position before drawing.
	 */
	TexStringActor tsa;
	TextureString ts;
	PropActor[] props;
	TextureRegion valueBG;
	
	public static
	final int TAG_BTN_0=10;
	/**
	 * Tags for the play and close buttons; they differ from the prop tags 10 to 15, so on_click
	 * can tell them apart.
	 */
	private final static int BTN_PLAY=1, BTN_X=2;
	/**
	 * Offset from a prop's centre to its count badge: 40 to the right and 30 down.
	 */
	private final static int yOff=0, value_off_x=40, value_off_y=-30;
	public final static int TAG_BTN_1=11, TAG_BTN_2=12,
								TAG_BTN_3=13, TAG_BTN_4=14, TAG_BTN_5=15;
	
	/** STATE_INACTIVE: 可点击，可见，不可用。*/
	private final static int STATE_ACTIVE=1, STATE_INACTIVE=2, STATE_SELECTED=3;
	
	/**
	 * Overlays drawn over inactive props and selected props respectively.
	 */
	TextureRegion mask, check;
	Settings settings;
	/**
	 * Props in the order they were picked; it holds at most MAX_PROP_AVAILABLE_SLOT entries, and
	 * each one is in STATE_SELECTED.
	 */
	Array<PropActor> selected_props = new Array<PropActor>();
	/**
	 * setup marks a prop active only if its buf id is in this set; the base cache_available_props
	 * adds nothing to it.
	 */
	Set<Integer> available_buf_ids = new HashSet<Integer>();
	Array<PropActor> available_props = new Array<PropActor>();
	
	/**
	 * Letter keys for the six slots, looked up by buf_char_to_index: 'A' is slot 0 and 'F' is slot
	 * 5.
	 */
	final static char[] key_ = {
		'A', 'B', 'C', 'D', 'E', 'F'
	};
	
	/**
	 * 显示位置 -> buf id
	 */
	final static int[] index_to_buf_id = {
		3, 
		0, 
		1, 
		5, 
		2,
		4
	};
	
	/**
	 * Most props that can be selected at once; click_prop refuses a fourth.
	 */
	private final static int MAX_PROP_AVAILABLE_SLOT = 3;
	
	/**
	 * Reverse of index_to_buf_id by linear search: buf id 3 gives slot 0 and id 4 gives slot 5;
	 * any id not in the table throws.
	 */
	private static int buf_id_to_index(int id)
	{
		final int n = index_to_buf_id.length;
		for (int i=0; i<n; ++i)
		{
			if (index_to_buf_id[i] == id)
			{
				return i;
			}
		}
		throw new IllegalArgumentException("invalid buf id = "+id);
	}
	
	/**
	 * Slot of a key letter, for example 'C' gives 2; any other character throws.
	 */
	private static int buf_char_to_index(char ch)
	{
		final int n = key_.length;
		for (int i=0; i<n; ++i)
		{
			if (key_[i] == ch)
			{
				return i;
			}
		}
		throw new IllegalArgumentException("invalid buf char = "+ch);
	}
	
	public PrepareLvUI()
	{
		
	}
	
	/**
	 * Fills props, mask, check and valueBG, which drawing and click handling read, so it runs
	 * before the panel is used; returns this for chaining.
	 */
	public PrepareLvUI setup(int glv)
	{
		this.glv = glv;
		
		settings = PlatformDC.get().getSettings();
		
		TextureAtlas 
			shopAtlas = Utils.load_get("shop.atlas");
		// Takes a 1x1 sub-region at (1,1) of maskPlane for the background mask.
		TextureRegion region = new TextureRegion(shopAtlas.findRegion("maskPlane"), 1, 1, 1, 1);
		add(UI.makeMask(region), 400, 240);
		
		Actor a;
		
		a = UI.makeSprite(shopAtlas, "uiBg2");
		add(a, 400, 240);
		
		valueBG = shopAtlas.findRegion("bufValueBg");
		
		TextureAtlas 
			uiAtlas = Utils.load_get("ui.atlas");
		
		// Endless levels show a text title; other levels show the LEVEL sprite and then the level
		// number, centred together with a 20-pixel gap.
		if ( Levels.isEndlessLv(glv) )
		{
			BitmapFont fnt = PlatformDC.get().tryGetBMF("font.fnt");
			FontActor fa;
			fa = new FontActor(fnt, "ENDLESS");
			fa.setColor(Const.color0);
			add(fa, 400, 366);
		}
		else 
		{
			String lv_str = ""+glv;
			ScalableAnchorActor ll;
			ll = UI.makeSprite(uiAtlas, "LEVEL");
			ll.setAnchorX(0);
			
			TextureString ts = new TextureString();
			ts.addDigits(uiAtlas, "L");
			TexStringActor tsa = new TexStringActor(ts, lv_str);
			tsa.setAnchorX(1f);
			addRowCenter(400, tsa.getWidth()+ll.getWidth()+20, 366,
							ll, tsa);
			
		}
		a = UI.makeSprite(uiAtlas, "line");
		
		add(a, 400, 346);
		
		a = makeButton1(MyScaleButton.class, uiAtlas, "play", BTN_PLAY);
		add(a, 400, 120);
		
		a = makeButton1(MyScaleButton.class, uiAtlas, "btnX", BTN_X);
		add(a, 646, 405);
		
		this.mask = uiAtlas.findRegion("bufMask");
		this.check= uiAtlas.findRegion("check");
		
		// These lines assign the fields, not the locals of the branch above, and build the shared
		// count renderer.
		ts = new TextureString();
		ts.addDigits(shopAtlas, "b");
		tsa = new TexStringActor(ts);
		
		props = new PropActor[6];
		PropActor pa;
		for (int i=0; i<props.length; ++i)
		{
			// Slot i gets tag 10+i, so PropActor.id() recovers its buf id: slot 3 has tag 13 and
			// buf id 5.
			pa = props[i] = this.new PropActor(TAG_BTN_0+i);
			
			int buf_id = index_to_buf_id[i];
			String name = Const.buf_id_to_name(buf_id);
			pa.setNumber( settings.getBufNumber(buf_id) );
			pa.setTextureRegion( shopAtlas.findRegion("icon"+name) );
			pa.setClicker(getClicker(), TAG_BTN_0+i);
		}
		
		// Availability is cached before the state pass below reads available_buf_ids.
		cache_available_props(glv);
		for (int i=0;i<props.length; ++i)
		{
			pa = props[i];
			pa.setState( available_buf_ids.contains(pa.id())? 
							STATE_ACTIVE:
								STATE_INACTIVE);
		}
		
		// Slots 0-2 form the upper row and slots 3-5 the lower row, both centred on x=400.
		addRowCenter(400, 130, 290, 
					props[0], props[1], props[2]);
		addRowCenter(400, 130, 200,
					props[3], props[4], props[5]);
		
		scale_in(0.2f);
		
		return this;
	}
	
	/**
	 * 缓存可用 Prop, 子类可重写
	 */
	public void cache_available_props(int glv)
	{
	}
	
	/**
	 * Button for one display slot: tag identifies the slot, state picks the overlay, and sb holds
	 * the count text drawn on its badge.
	 */
	public class PropActor extends MyBaseButton
	{
		public PropActor(int tag) { this.tag = tag; }
		public int id() { return index_to_buf_id[tag-TAG_BTN_0]; }
		
		int state = STATE_ACTIVE;
		/**
		 * setState and changeState both only set state; setState returns the actor for chaining.
		 */
		private PropActor setState(int state)
		{
			this.state = state; return this;
		}
		
		public void changeState(int state)
		{
			this.state = state;
		}
		
		int number;
		final int tag;
		/**
		 * Caches the decimal text of number in sb, so drawing reuses it instead of formatting it
		 * every frame.
		 */
		public PropActor setNumber(int number)
		{
			this.number = number;
			sb.setLength(0); sb.append(number);
			return this;
		}
		final com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
		
		@Override
		public void drawMe(SpriteBatch batch, float alpha)
		{
			// Nothing is drawn until a texture region has been set.
			if ( region == null ) return;
			
			float x=getX(), y=getY();
			// Draws the icon at 0.7 scale, then the state overlay, then the count badge and its
			// digits on top.
			PrepareLvUI.drawRegion(batch, region, x, y, 0.7f);
			
			if ( state == STATE_INACTIVE )
			{
				PrepareLvUI.drawRegion(batch, mask, x, y, 0.8538511f);
			}
			else if ( state == STATE_SELECTED )
			{
				PrepareLvUI.drawRegion(batch, check, x, y, 0.9f);
			}
			
			x += value_off_x;
			y += value_off_y;
			PrepareLvUI.drawRegion(batch, valueBG, x, y);
			tsa.setString(sb);
			tsa.setPosition(x, y);
			tsa.draw(batch, alpha);
		}
	}
	
	/**
	 * Draws all props in four passes (icons, state overlays, badges, then counts), so each layer
	 * sits above the one before it across every prop; the scales here are a little smaller than in
	 * drawMe.
	 */
	public void drawBufs(SpriteBatch batch)
	{
		float scale = 0.65f;
		for (PropActor pa: props)
		{
			PrepareLvUI.drawRegion(
				batch, 
				pa.getTextureRegion(), 
				pa.getX(),
				pa.getY(),
				scale
				);
		}
		
		for (PropActor pa : props)
		{
			int state = pa.state;
			if ( state == STATE_INACTIVE )
			{
				PrepareLvUI.drawRegion(
					batch, 
					mask,
					pa.getX(),
					pa.getY(),
					0.78f
					);
			}
			else if ( state == STATE_SELECTED )
			{
				PrepareLvUI.drawRegion(
					batch, 
					check,
					pa.getX(),
					pa.getY(),
					0.9f
					);
			}
		}
		
		float
			d_x = value_off_x, d_y= value_off_y;
		float x, y;
		for (PropActor pa : props)
		{
			x = pa.getX() + d_x;
			y = pa.getY() + d_y;
			PrepareLvUI.drawRegion(
				batch, 
				valueBG,
				x, y
				);
		}
		
		// The single TexStringActor is reset to each prop's text and position before it draws.
		for (PropActor pa : props)
		{
			tsa.setString(pa.sb);
			tsa.setPosition(
					pa.getX() + d_x, 
					pa.getY() + d_y);
			tsa.draw(batch, 1);
		}
	}
	
	/**
	 * These overloads default the scale to 1 and the rotation to 0.
	 */
	public static void drawRegion(SpriteBatch batch, TextureRegion region, float x, float y)
	{ drawRegion(batch, region, x, y, 1); }
	
	public static void drawRegion(SpriteBatch batch, TextureRegion region, float x, float y, float scale)
	{ drawRegion(batch, region, x, y, scale, 0); }
	
	/**
	 * texture region 在中央
	 */
	public static void drawRegion(
			SpriteBatch batch, TextureRegion region, 
			float x, float y, 
			float scale,
			float rotate)
	{
		// Shifts by half the size so that (x,y) is the centre, then scales and rotates around that
		// centre: a 100x60 region at (400,240) is drawn from (350,210) with origin (50,30).
		float w, h, w2, h2;
		w = region.getRegionWidth(); h = region.getRegionHeight();
		w2 = w/2; h2 = h/2;
		batch.draw(region, x-w2, y-h2, w2, h2, w, h, scale, scale, rotate);
	}

	/**
	 * Shows msg rising from (x,y) in red at half scale.
	 */
	public void floatupMessage(float x, float y, CharSequence msg)
	{
		Actor a = EffectUtils.float_up(
				"font.fnt", msg,
				40,
				1.2f);
		add(a, x, y);
		a.setScale(0.5f);
		a.setColor(Color.RED);
	}

	/**
	 * An inactive prop only shows a warning; a selected prop goes back to active and leaves
	 * selected_props; an active prop becomes selected unless three are already chosen.
	 */
	public void click_prop(PropActor pa)
	{
		int state = pa.state;
		if ( state == STATE_INACTIVE )
		{
			floatupMessage(
				pa.getX(), pa.getY(), 
				"not available in this mode");
		}
		else if ( state == STATE_SELECTED )
		{
			pa.state = STATE_ACTIVE;
			selected_props.removeValue(pa, true);
			S.play(4);
		}
		else
		{
			// if not reach the maximum slot, add it
			if ( selected_props.size+1 > MAX_PROP_AVAILABLE_SLOT )
			{
				// With three already selected, 3+1 > 3, so the fourth pick is rejected here.
				floatupMessage(
					pa.getX(), pa.getY(), 
					"reach the max slots");
			}
			else
			{
				pa.state = STATE_SELECTED;
				selected_props.add(pa);
				S.play(4);
			}
		}
	}
	
	@Override
	public void on_click(MyBaseButton mb, int tag)
	{
		switch (tag)
		{
		case BTN_PLAY:
			on_fight();
			break;
			
		case BTN_X:
			close();
			break;
		
		case TAG_BTN_0:
		case TAG_BTN_1:
		case TAG_BTN_2:
		case TAG_BTN_3:
		case TAG_BTN_4:
		case TAG_BTN_5:
			// Tags 10 to 15 map back to props[0] to props[5].
			click_prop(props[tag-TAG_BTN_0]);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Plays the 0.2 s scale-out and a sound; no selection state is reset.
	 */
	public void close()
	{ 
		scale_out(0.2f); 
		S.play(4);
	}
	
	public
	void on_fight()
	{
		int glv = glv();
		System.out.printf("start glv=%d, selected props number = %d\n",
				glv, selected_props.size);
		for (PropActor pa : selected_props)
		{
			System.out.printf("\tid= %d, number=%d, state=%d\n",
					pa.id(), pa.number, pa.state);
		}
		// The level screen receives every selected buf id, in pick order, before its setup(glv)
		// call and before it becomes the current screen.
		CommonScreen scr = Levels.make2(glv);
		for (PropActor pa : selected_props)
		{
			scr.addBuf(pa.id());
		}
		scr.setup(glv);
		Utils.getBaseGame().setScreen(scr);
		S.play(10);
		
		// Logs a level-start event every time, and a first-play event only when the settings
		// report this as the first play of glv.
		FlurryMessage.level("level_start", glv);
		if ( settings.testAndSetFirstPlay(glv) )
		{
			FlurryMessage.level("level_first_play", glv);
		}
	}
}
