/*
 * Shows a countdown dialog that offers to revive the player for coins. onEnter switches buffs off
 * and sends a LEVEL_REVIVE start message. Each act advances a 10-second countdown that is drawn as
 * digits and ticks a sound on every change. buy deducts the price, broadcasts the coin change and
 * a revive message, switches buffs back on and removes the dialog. A timeout or the skip button
 * replaces the dialog with a game-over panel, and video is an empty hook.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorlario.mvvdgr.TextureString;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.MessageChannels;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MyScaleButton;
import com.lorlario.mvvdgr.ui.button.MySimpleButton;

public class ReviveUI extends UIEffect
{
	/**
	 * Values of msg.i on LEVEL_REVIVE messages; onEnter sends START, and buy sends 1, which
	 * matches OK.
	 */
	public final static int START = 0, OK = 1, FAIL = 2;
	
	private final static int TAG_SKIP=1, TAG_BUY = 2, TAG_VIDEO=3;
	
	private final static float REVIVE_TIME = 10f;
	
	final int price;
	
	public ReviveUI(int glv)
	{
		super(glv);
		// Endless levels cost 2000 coins to revive and other levels 1000; the buy button's region
		// is named after the price, for example c1000.
		price = Levels.isEndlessLv(glv) ?  2000: 1000;
	}
	
	@Override
	public void act(float dt)
	{
		super.act(dt);
		update(dt);
	}
	
	/**
	 * Without enough coins it opens the shop and leaves this dialog up; otherwise it deducts and
	 * saves the coins, announces the old and new totals, signals the revive, switches buffs back
	 * on and removes itself.
	 */
	public void buy()
	{
		Settings settings = PlatformDC.get().getSettings();
		
		long coin = settings.getCoin();
		if ( coin < price )
		{
			com.lorlario.mvvdgr.ShopScreen.pushShop( new ShopScreen(Utils.getBaseGame()).setup(true) );
			return;
		}
		
		coin -= price;
		settings.setCoin(coin); 
		settings.flush();
		
		StickScreen scr = StickScreen.tryGet();
		MessageChannels.Message msg = scr.getShareMessage();
		// l is the balance before the purchase and l2 the balance after, for example 1500 and 500
		// for a price of 1000.
		msg.l = coin+price; msg.l2 = coin;
		scr.getHub().sendMessage(msg, MessageChannels.UPDATE_COIN_i2);
		
		msg.i = 1;
		scr.getHub().sendMessage(msg, MessageChannels.LEVEL_REVIVE);
		
		scr.switch_buf( true );
		
		remove();
	}
	
	
	Bundle bundle;
	public ReviveUI setup(Bundle bundle)
	{
		this.bundle = bundle;
		
		TextureAtlas atlas = Utils.load_get("ui.atlas");
		
		add( UI.makeMask(atlas, "maskPlane"), 400, 240 );
		add( UI.makeSprite(atlas, "reviveBg"), 400, 240 );
		add( UI.makeSprite(atlas, "saveme"), 400, 208 );
		
		MyBaseButton mb;
		mb = makeButton1(MyScaleButton.class, atlas, "c"+price, TAG_BUY );
		add( mb, 400, 158 );
		
		mb = makeButton1(MySimpleButton.class, atlas, "btnX", TAG_SKIP );
		add( mb, 555, 300 );
		
		ScalableAnchorActor pointer = UI.makeSprite(atlas, "pointer");
		pointer.setAnchor(0, 0);
		pointer.setOrigin( pointer.getWidth()/2, 6.5f );
		// Anchored at its corner, so shifting it by half its width centres the pointer on x=400;
		// it then spins one turn per second forever.
		add( pointer, 400 - pointer.getWidth() / 2 - 0.5f, 294 );
		
		pointer.addAction( Actions.repeat( -1, Actions.rotateBy(-360, 1) ) );
		
		TextureString ts = new TextureString();
		ts.addDigits(atlas, "lv");
		
		// Rebuilds its digits only when show_value has changed since the last draw.
		TexStringActor ta = new TexStringActor(ts, ""+show_value) {
			int value = show_value;
			StringBuilder sb = new StringBuilder();
			@Override
			public void draw(SpriteBatch batch, float alpha)
			{
				if ( value!= ReviveUI.this.show_value )
				{
					value = ReviveUI.this.show_value;
					sb.setLength(0);
					sb.append( value );
					setString(sb);
				}
				super.draw(batch, alpha);
			}
		};
		
		add( ta, 400, 300 );
		
		return this;
	}
	
	/**
	*  TAG_VIDEO 按钮点击之后的回调
	*/
	public void video()
	{
		
	}
	
	@Override
	public void onEnter()
	{
		// Buffs stay switched off while the dialog is up; buy switches them back on.
		StickScreen scr = StickScreen.tryGet();
		
		System.out.println("revive on enter ...");
		
		S.play(55);
		
		if ( scr!= null ) 
		{
			scr.switch_buf( false );
			
			MessageChannels.Message msg = scr.getShareMessage();
			msg.i = START;
			
			scr.getHub().sendMessage(msg, MessageChannels.LEVEL_REVIVE);
			
			System.out.println("send revive start ...");
		}
	}
	
	/**
	 * elapsed stays -1 until the first update, which only sets it to 0, so the countdown starts on
	 * the following frame.
	 */
	float elapsed = -1, time = 10;
	int show_value = 10, last_showed_value = 10;
	
	/**
	 * Replaces this dialog with the game-over panel, set up for endless or normal levels, and
	 * removes itself.
	 */
	public void timeout()
	{
		GameOverUI goui = new GameOverUI( glv() );
		
		if ( Levels.isEndlessLv(glv) )
		{
			int type = Levels.type( glv() );
			goui.setupEndless(bundle, type);
		}
		else
			goui.setup(null, false);
		
		Stage stage = getStage();
		if ( stage!= null ) stage.addActor(goui);
		
		remove();
	}
	
	public void update(float dt)
	{
		if ( elapsed < 0 )
		{
			elapsed = 0;
		}
		else
		{
			elapsed += dt;
			
			// Rounds the remaining time up: 9.5 s left shows 10, 0.01 s shows 1, and no time left
			// shows 0; each change plays a tick.
			show_value = (int) (Math.max(0, time - elapsed) + 0.9999);
			if ( last_showed_value != show_value )
			{
				last_showed_value = show_value;
				S.play(55);
			}
			
			if ( elapsed >= time )
			{
				timeout();
				// Resetting to -1 makes the countdown start again from zero if updates continue.
				elapsed = -1;
			}
		}
	}
	
	@Override
	public void on_click(MyBaseButton mb, int tag)
	{
		switch ( tag )
		{
			case TAG_SKIP:
				timeout();
				break;
			case TAG_BUY:
				buy();
				break;
			case TAG_VIDEO:
				video();
				break;
			default:
				break;
		}
	}
}
