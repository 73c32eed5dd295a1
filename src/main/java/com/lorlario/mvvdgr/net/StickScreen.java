/*
 * Game screen that layers an 800x480 UI stage over the base screen's stage, sharing its sprite
 * batch, and offers input to the UI stage before the world stage. A Hub delivers messages on
 * numbered channels for item orders, item switches and coin updates. One Message object is reused
 * for every send, so a sender fills it right before calling sendMessage. tryGet finds the current
 * StickScreen through the game, which lets static helpers such as add_send_CoinUpdate notify the
 * screen when one is showing.
 */
package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.BaseScreen;
import com.lorlario.mvvdgr.Hub;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.Settings;

public class StickScreen extends BaseScreen{

	final Hub<MessageChannels.Message> hub = new Hub<MessageChannels.Message>();
	/**
	 * Shared outgoing message. getShareMessage resets it, while send_buf only overwrites i, so
	 * other fields may keep values from the previous send.
	 */
	private final MessageChannels.Message message = new MessageChannels.Message();
	final Stage ui_stage;
 	/**
 	 * Actors registered through addIceEffect; this class only appends to the list and clears it.
 	 */
 	private final Array<Actor> ice_effect_actor = new Array<Actor>();
	
	public void addIceEffect(Actor a) {
		ice_effect_actor.add(a);
	}

	public void clearIceEffect() {
		ice_effect_actor.clear();
	}
	
	public StickScreen setup(int level_type) {
		return this;
	}
	public StickScreen(BaseGame game) {
		super(game);
		ui_stage = new Stage(800, 480, false, this.stage.getSpriteBatch());
		// InputMultiplexer offers each event to ui_stage first, and stage receives it only when
		// ui_stage does not handle it.
		InputProcessor [] a = {ui_stage, stage, };
		input = new InputMultiplexer(a);
	}
	InputMultiplexer input;

	
  
	public Hub<MessageChannels.Message> getHub() {
		return hub;
	}
	
	@Override
	public void show() {
		super.show();
		// Installed on each show so this screen's multiplexer receives input while it is
		// displayed.
		Gdx.input.setInputProcessor(input);
	}
	public void add_debug_buf_key() {
		this.ui_stage.getRoot().addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// 7..16 are the number row keys 0-9, 144..153 the numpad keys 0-9
				if (7<=keycode&&keycode<=16) {
					// For example, key code 10 sends item 3.
					send_buf(keycode - 7);
				}else if (144 <= keycode && keycode <= 153) {
					send_buf(keycode - 144);
				}
				// The default InputListener.keyDown returns false, so the key is not marked as
				// handled.
				return super.keyDown(event, keycode);
			}
		});
	}
	public void send_buf(int i) {
		message.i = i;
		getHub().sendMessage(message, MessageChannels.BUF_ORDER_i);
	}
	public MessageChannels.Message getShareMessage() {
		return message.reset();
	}
	public void switch_buf(boolean b) {
		MessageChannels.Message shareMessage = getShareMessage();
		// The flag travels in field i as 1 for true and 0 for false.
		shareMessage.i = b?1:0;
		getHub().sendMessage(shareMessage, MessageChannels.BUF_SWITCH_i);
	}
	@Override
	public void render(float delta) {
		super.render(delta);
		// Acting and drawing the UI stage after super.render puts the UI on top of the world.
		ui_stage.act(delta);
		ui_stage.draw();
	}

	@Override
	public void dispose() {
		super.dispose();
		ui_stage.dispose();
	}
	
	
	public float dest_coin_x() {
		return 630;
	}
	public float dest_coin_y() {
		return 452;
	}
	
	/**
	 * Adds i coins to the saved settings even when no StickScreen is current; only the
	 * notification depends on one being found. The message carries the balance before and after,
	 * so 100 plus 5 gives l 100 and l2 105.
	 */
	static public void add_send_CoinUpdate(int i) {

  	  	Settings set = PlatformDC.get().getSettings();
  	  	StickScreen ss = StickScreen.tryGet();
  	  	long coin = set.getCoin();
  	  	set.addCoin(i);
  	  	if (ss !=null) {
  	  		MessageChannels.Message sm = ss.getShareMessage();
  	  		sm.l = coin;
  	  		sm.l2 = coin+i;
  	  		ss.getHub().sendMessage(sm, MessageChannels.UPDATE_COIN_i2);
  	  	}
	}

	public Stage getUi_stage() {
		return ui_stage;
	}

	
	public Actor collect_coin_animation(float x, float y,int coin) {
		String animation_name = "animation";
		// Five or more coins select the second animation variant.
		if (coin>=5) {
			animation_name = "animation3";
		}
		Actor actor = EffectUtils.play(PlatformDC.get().csv().getSpineData("Ejinbi"), animation_name);
		actor.setPosition(x, y);
		actor.setScale(1.2f);
		
		// Index 0 puts the animation beneath every other UI actor in draw order.
		getUi_stage().getRoot().addActorAt(0, actor);
		S.play(6);
		return actor;
	}
	public static StickScreen tryGet() {
		// Returns null whenever the current screen is not a StickScreen.
		BaseScreen bs = Utils.getBaseGame().getBaseScreen();
		if (bs!=null&&bs instanceof StickScreen) {
			return (StickScreen) bs;
		}
		return null;
	}
	public static String glv_to_available_buf(int glv) {
		throw new IllegalArgumentException("invalid level type");
	}




     
	
}
