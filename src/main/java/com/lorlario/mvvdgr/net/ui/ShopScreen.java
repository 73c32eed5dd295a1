/*
 * Runs the shop screen: a coin tab whose six packs are bought through the platform, and an item
 * tab whose six bufs are bought with in-game coins held in Settings. setup loads the atlases and
 * builds both tabs in a three-by-two grid. It drops the layout in from above, then on timed
 * actions adds the animated title and merges the front layer into the main group. Every button
 * reports a tag to one shared clicker, and onclick routes it by tag range to tab switching,
 * buying, info popups or leaving. Purchases change settings and set a target that update eases the
 * coin counter toward each frame, and the guide methods walk through one item purchase on an
 * overlay.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.lorlario.mvvdgr.BaseGame;
import com.lorlario.mvvdgr.BaseScreen;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.InputUtils;
import com.lorlario.mvvdgr.TextureString;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.AnchorActor;
import com.lorlario.mvvdgr.actor.LayerGroup;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.FlurryMessage;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.PlatformUtils;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.entry.MainMenuScreen;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.EffectUtils;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MyScaleButton;
import com.lorlario.mvvdgr.ui.button.MySimpleButton;

import java.util.HashMap;
import java.util.Map;

/**
 * setup must run before the tab builders, findRegion or makeMask are used, since it loads the
 * atlases and maskRegion they read.
 */
public class ShopScreen extends com.lorlario.mvvdgr.ShopScreen {

	/**
	 * Holds one tab's content; show_tab keeps only one attached to group at a time, tracked by
	 * current.
	 */
	public static class Tab extends LayerGroup {
	}

	/**
	 * Tabs and back use 1..3, and each block of six buttons gets its own base (100, 150, 200), so
	 * a handler subtracts the base to get slot 0..5.
	 */
	private static final int TAG_TAB_COIN = 1;
	private static final int TAG_TAB_ITEM = TAG_TAB_COIN + 1;
	private static final int TAG_BACK = TAG_TAB_ITEM + 1;
	private static final int TAG_BUY_0 = 100;
	private static final int TAG_BUY_1 = TAG_BUY_0 + 1;
	private static final int TAG_BUY_2 = TAG_BUY_1 + 1;
	private static final int TAG_BUY_3 = TAG_BUY_2 + 1;
	private static final int TAG_BUY_4 = TAG_BUY_3 + 1;
	private static final int TAG_BUY_5 = TAG_BUY_4 + 1;
	private static final int TAG_BUY_BUF_0 = 150;
	private static final int TAG_BUY_BUF_1 = TAG_BUY_BUF_0 + 1;
	private static final int TAG_BUY_BUF_2 = TAG_BUY_BUF_1 + 1;
	private static final int TAG_BUY_BUF_3 = TAG_BUY_BUF_2 + 1;
	private static final int TAG_BUY_BUF_4 = TAG_BUY_BUF_3 + 1;
	private static final int TAG_BUY_BUF_5 = TAG_BUY_BUF_4 + 1;
	private static final int TAG_INFO_0 = 200;
	private static final int TAG_INFO_1 = TAG_INFO_0 + 1;
	private static final int TAG_INFO_2 = TAG_INFO_1 + 1;
	private static final int TAG_INFO_3 = TAG_INFO_2 + 1;
	private static final int TAG_INFO_4 = TAG_INFO_3 + 1;
	private static final int TAG_INFO_5 = TAG_INFO_4 + 1;

	/**
	 * Loaded into atlases[0] by initAtlas; the info atlas is loaded by toggle_info, and both are
	 * unloaded by name in dispose.
	 */
	private static final String bg_shop = "store.atlas";
	private static final String info_atlas = "infos.atlas";

	/**
	 * Passed to setScaleFactor on the buy and back buttons; info buttons use 1.05 instead.
	 */
	private static final float scale_factor = 1.1f;

	/**
	 * Layout is in an 800x480 space: three columns dx_ apart centred on x 400, and two rows where
	 * the top row is the *_low value plus dy_, e.g. buy buttons at y 55 + 167 = 222 on top and 55
	 * below.
	 */
	private static final float y_tab = 400 + 1;
	private static final float y_low_btn_ = 55;
	private static final float dx_ = 230;
	private static final float dy_ = 167;
	private static final float y_low_icon_coin_ = 118;
    private static final float buf_num_y_low = 88;
    private static final float buf_num_off_x = 48;
	private static final float y_low_icon_buf_ = 130;
	private static final float info_off_x = 81;
	/**
	 * Coin amount labels sit 2 above the buf count row, at y 90 below and 257 on top.
	 */
	private static final float goods_number_y_low = buf_num_y_low + 2;
	private static final float goods_number_off_x = 0;
    private static final float item_price_y_low = buf_num_y_low - 33;
    private static final float item_price_off_x = buf_num_off_x - 35;
	private static final float y_low_info = 168;

	/**
	 * Maps grid slot (0..5, row-major, top row first) to buf id; slots 1/2 and 3/4 carry swapped
	 * ids, so slot 1 shows buf 2. bufIdToIndex inverts it.
	 */
	private static final int[] buf_idx_to_id = new int[] {
		0,
		2, 1,
		4, 3, 5
	};

	/**
	 * Indexed by slot, not buf id: slot 1 (buf 2) costs 360.
	 */
	private static final short[] item_price = new short[] {
		400, 360, 300, 300, 240, 200
	};

	public ShopScreen(BaseGame game) {
		super(game);
	}

	/**
	 * Linear search of buf_idx_to_id: bufID 4 gives slot 3, and an id held by no slot gives -1.
	 */
	public static int bufIdToIndex(int bufID) {

		for(int i = 0; i < buf_idx_to_id.length; i++) {
			if (buf_idx_to_id[i] == bufID) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Column centre for slot i: remainders 0, 1, 2 give 170, 400, 630.
	 */
	public static float xAt(int i) {
		int col = i % 3;
		return (col - 1) * dx_ + 400;
	}

	/**
	 * Slots 0..2 get the top icon row at 130 + 167 = 297; any other i gets 130.
	 */
	public static float yAt(int i) {
		int row = i / 3;

		if (row == 0) return y_low_icon_buf_ + dy_;
		else return y_low_icon_buf_;
	}

	public static void cropTitle(ScalableAnchorActor aa) {
		TextureRegion color_tr = aa.getTextureRegion();
		TextureRegion crop = crop(color_tr);
		aa.setTextureRegion(crop);
	}

	/**
	 * Sub-region at tr's origin with the same width and one pixel less height; null comes back as
	 * null.
	 */
	public static TextureRegion crop(TextureRegion tr) {
		if (tr == null) return null;

		TextureRegion crop = new TextureRegion(tr, 0, 0, tr.getRegionWidth(), tr.getRegionHeight() - 1);
		return crop;
	}

	/**
	 * The first six ids share their index with goods_number and the coin buy buttons, so on_buy
	 * and onSuccess_coin agree on which pack is meant.
	 */
	public final static String[] GOODS_ID = {
		"goods_coin_1_99", "goods_coin_4_99", "goods_coin_9_99", "goods_coin_19_99", "goods_coin_49_99",
		"goods_coin_99_99",
		"goods_sale_a_4_99", "goods_sale_b_4_99"
	};

	/**
	 * Coins granted per pack index 0..5; any other index throws ArrayIndexOutOfBoundsException in
	 * getGoodsNumber.
	 */
	private static final int[] goods_number = {
		5000, 13000, 30000, 65000, 170000, 350000
	};

	public static int getGoodsNumber(int idx) {
		return goods_number[idx];
	}

	/**
	 * Credits the pack's coins, flushes settings, logs the charge, then refreshes the counter only
	 * when the current screen is a ShopScreen.
	 */
	public static void onSuccess_coin(int idx) {
		Settings settings = PlatformDC.get().getSettings();

		settings.addCoin(getGoodsNumber(idx));
		// Pack 0 grants coins only; packs 1..5 also set ad-free, closing a showing ad first only
		// if the player was not ad-free yet.
		if (idx > 0) {
			if (! settings.isAdFree()) {
				// remove current ad
				PlatformUtils.forceCloseAd();
			}
			settings.adFree();
		}

		settings.flush();

		// flurry
		FlurryMessage.make("CHARGE", "charge_success", GOODS_ID[idx]);

		// When another screen is up, only the stored settings change and no counter is touched.
		BaseScreen screen = Utils.getBaseGame().getBaseScreen();
		if (! (screen instanceof ShopScreen)) {
			return;
		}
		ShopScreen another_shop = (ShopScreen)screen;
		another_shop.updateCoinNumber(another_shop.settings.getCoin());

	}

	/**
	 * Indices 0..5 are credited as coin packs; any index, 6 and 7 included, still reaches
	 * S.play(7).
	 */
	public static void onSuccess(int idx) {
		if (idx < 6) {
			onSuccess_coin(idx);
		}

		S.play(7);
	}

	/**
	 * Plays animation3 of the Ejinbi spine data on the current screen's stage at (400, 210),
	 * returning quietly when there is no screen or no such data.
	 */
	public static void showBuySuccessAnimation() {

		BaseScreen screen = Utils.getBaseGame().getBaseScreen();
		if (screen == null) return;

		SpineData sd = PlatformDC.get().csv().getSpineData("Ejinbi");
		if (sd == null) return;
		ComponentActor fg = EffectUtils.play(sd, "animation3");
		screen.getStage().addActor(fg);
		fg.setPosition(400, 210);
		SkeletonComponent sc = (SkeletonComponent)fg.getComponent(Subsystem.RENDER);
	}

	/**
	 * Moves every child of front into group just above frameBg; called 0.8 s into setup, when
	 * group's drop has ended. Children are copied first because addActorAfter detaches each one
	 * from front, which would shift the live list; walking the copy backwards keeps the order,
	 * since [a,b,c] inserted as c, b, a right after frameBg ends as frameBg,a,b,c.
	 */
	public void moveActors() {
		// move them
		Array<Actor> front_actors = front.getChildren();
		Array<Actor> backup = new Array<Actor>(front_actors.size);
		stage.getRoot();

		int i;
		for(i = 0; i < front_actors.size; i++) {
			backup.add(front_actors.get(i));
		}

		for(i = backup.size;  --i >= 0; ) {
			Actor actor = backup.get(i);

			group.addActorAfter(frameBg, actor);
		}

		// remove the reference
		front.clear();
	}

	/**
	 * Builds the ShopPaizi skeleton actor in front at (410, 480) and plays its animation once on
	 * track 0. On completion the listener unregisters itself so it fires once, re-parents the
	 * actor just above frameBg in group and calls onStable.
	 */
	public void addShopTitle() {
		final ComponentActor actor = Objects.getCA();
		SpineData sd = PlatformDC.get().csv().getSpineData("ShopPaizi");
		SkeletonComponent sc = Objects.skeletonDataToComponent(PlatformDC.get().getSkeletonData(sd, true));
		sc.setPolygonSpriteBatch(PlatformDC.get().getPolygonSpriteBatch());

		actor.addComponent(sc);
		final AnimationState state = sc.getAnimationState();

		AnimationState.AnimationStateAdapter listener = new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete(int trackIndex, int loopCount) {
				// remove this listener
				state.listeners.removeValue(this, true);

				group.addActorAfter(frameBg, actor);
				onStable();
			}
		};

		sc.getAnimationState().setAnimation(0, sd.findAnimation("animation"), false);
		sc.getAnimationState().addListener(listener);

		front.addActor(actor);
		actor.setPosition(410, 480);
	}

	/**
	 * Empty hook run after the title animation completes; subclasses can override it.
	 */
	public void onStable() {
	}

	/**
	 * Fills a new Tab with coin-pack art in the grid: icons, buy buttons tagged 100..105, value
	 * labels and ad-free labels. The arrays are scratch space overwritten layer by layer. The
	 * title's click area goes into group, not the tab, so it stays clickable while the item tab is
	 * shown.
	 */
	public Tab initCoinTab(AnchorActor[] temp_actor, MyScaleButton[] temp_button) {

		Tab tab = new Tab();
		ScalableAnchorActor header = makeSprite("titleCoin");
		cropTitle(header);
		Helper.add(tab, header, 300 - 147, y_tab);

		MySimpleButton clickic = new MySimpleButton(null);
		clickic.setClicker(clicker, TAG_TAB_COIN).setSoundID(4);
		clickic.setSize(header.getWidth(), header.getHeight());
		Helper.add(group, clickic, 300 - 147, y_tab);

		int i;
		// coin icons
		for(i = 0; i < 6; i++) {
			temp_actor[i] = makeSprite("iconCoin" + i);
		}

		// Slots 0..2 form the top row and 3..5 the bottom, the same order as the pack indices.
		Helper.addRowCenter(tab, 400, dx_, y_low_icon_coin_ + dy_, temp_actor[0], temp_actor[1], temp_actor[2]);
		Helper.addRowCenter(tab, 400, dx_, y_low_icon_coin_, temp_actor[3], temp_actor[4], temp_actor[5]);

		// buy buttons
		for(i=0; i < 6; i++) {
			int tag = TAG_BUY_0 + i;
			String name = "btnBuyCoin" + i;
			temp_button[i] = new MyScaleButton(findRegion(name));
			temp_button[i].setClicker(clicker, tag).setSoundID(4);
			temp_button[i].setScaleFactor(scale_factor);
		}

		Helper.addRowCenter(tab, 400, dx_, y_low_btn_ + dy_, temp_button[0], temp_button[1], temp_button[2]);
		Helper.addRowCenter(tab, 400, dx_, y_low_btn_, temp_button[3], temp_button[4], temp_button[5]);


		// coin value
		for(i = 0; i < 6; i++) {
			temp_actor[i] = makeSprite("coinV" + i);
		}

		Helper.addRowCenter(tab, 400, dx_, goods_number_y_low + dy_, temp_actor[0], temp_actor[1], temp_actor[2]);
		Helper.addRowCenter(tab, 400, dx_, goods_number_y_low, temp_actor[3], temp_actor[4], temp_actor[5]);

		// ad free label
		TextureRegion tr_label = findRegion("adfreeLabel");
		// The first item is special, so just keep it null
		for(i=1; i < 6; i++) {
			temp_actor[i] = new ScalableAnchorActor(tr_label);
		}
		// Leaves pack 0 without a label, matching onSuccess_coin where only packs 1..5 grant
		// ad-free.
		temp_actor[0] = null;
		// Labels sit 66 right of the column centres and 204 above the coin icon row: y 322 on top,
		// 155 below.
		Helper.addRowCenter(tab, 400 + 66, dx_, y_low_icon_coin_ + 204, temp_actor[0], temp_actor[1], temp_actor[2]);
		Helper.addRowCenter(tab, 400 + 66, dx_, y_low_icon_coin_ + 204 - dy_, temp_actor[3], temp_actor[4], temp_actor[5]);

		return tab;
	}

	/**
	 * Switches to the coin tab so the player can top up.
	 */
	private void handle_not_enough_money(int tabIndex) {

		S.play(3);
		show_tab(TAG_TAB_COIN);
	}

	private static int getItemPrice(int bufIdx) {
		return item_price[bufIdx];
	}

	/**
	 * Settings are flushed here only when setGuideShopping returns false; the count label and coin
	 * target are refreshed in either case.
	 */
	private void buy_item(int bufIdx, int bufId, int price) {
		settings.addCoin(-price);
		int newValue = settings.addBuf(bufId, 1);
		if (! settings.setGuideShopping())
			settings.flush();

		// update number
		updateBufNumber(bufIdx, newValue);
		updateCoinNumber(settings.getCoin());
	}

	/**
	 * Tag 152 gives slot 2, buf 1, price 300. Exactly enough coins succeeds and leaves 0; fewer
	 * changes nothing and shows the coin tab.
	 */
	private void on_buy_item(int tag) {
		int bufIdx = tag - TAG_BUY_BUF_0;
		System.out.println("buy buf idx = " + bufIdx);
		int bufId = buf_idx_to_id[bufIdx];
		int price = getItemPrice(bufIdx);
		if (price > settings.getCoin()) {
			handle_not_enough_money(bufIdx);
		} else {
			S.play(30);
			buy_item(bufIdx, bufId, price);
			// flurry
			FlurryMessage.make("ITEM", "item_buy", Const.buf_id_to_name(bufId));

		}
	}

	/**
	 * Only starts the platform purchase for pack tag - 100; crediting is in onSuccess_coin, not
	 * here.
	 */
	public void on_buy(int tag) {
		int idx = tag - TAG_BUY_0;

		PlatformUtils.buyGoods(idx);
		// flurry
		FlurryMessage.charge("charge_click", GOODS_ID[idx]);
	}

	/**
	 * Sets the target only; update moves the shown number toward it over several frames.
	 */
	private void updateCoinNumber(long newCoinNumber) {
		destCoinValue = newCoinNumber;
	}

	private void updateBufNumber(int bufIdx, int newNumber) {
		buf_num[bufIdx].setString("" + newNumber);
	}

	/**
	 * Tags 200..205 become slots 0..5 for toggle_info.
	 */
	public void on_show_info(int tag) {
		int bufIdx = tag - TAG_INFO_0;
		System.out.println("show info " + bufIdx);
		toggle_info(bufIdx);
	}

    /**
     * Without a stored old screen a fresh main menu is built; postHandler, if set, runs after the
     * switch in both cases.
     */
    public void on_back() {
       BaseScreen old = getOldScreen();
        if (old == null) {
            MainMenuScreen main_menu = new MainMenuScreen(game);
            game.setScreen(main_menu);
            main_menu.showAnimation(false);
        } else {
            game.setScreen(old);
        }
        if (postHandler != null) postHandler.run();
    }

	/**
	 * Built like the coin tab, but names come from the buf ids, and icons, info buttons, count
	 * backgrounds and counts are also kept in fields that the guide and info popup index by slot.
	 * Decorative actors are made untouchable so they do not catch clicks.
	 */
	public Tab initItemTab(AnchorActor[] temp_actor, MyScaleButton[] temp_button) {

		Tab tab = new Tab();

		ScalableAnchorActor item = makeSprite("titleItem");
		cropTitle(item);
		Helper.add(tab, item, 264, y_tab);
		MySimpleButton clickic = new MySimpleButton(null);
		clickic.setClicker(clicker, TAG_TAB_ITEM).setSoundID(4);
		clickic.setSize(item.getWidth(), item.getHeight());
		Helper.add(group, clickic, 264, y_tab);


		int i;
		// buf icons
		for(i = 0; i < 6; i++) {
			String name = Const.buf_id_to_name(buf_idx_to_id[i]);

			icons[i] = makeSprite("icon" + name);
			temp_actor[i] = icons[i];
			temp_actor[i].setTouchable(Touchable.disabled);
		}

		Helper.addRowCenter(tab, 400, dx_, y_low_icon_buf_ + dy_, temp_actor[0], temp_actor[1], temp_actor[2]);
		Helper.addRowCenter(tab, 400, dx_, y_low_icon_buf_, temp_actor[3], temp_actor[4], temp_actor[5]);


		// buy buttons - same code like the coin tab
		for(i=0; i < 6; i++) {
			int tag = TAG_BUY_BUF_0 + i;
			String name = "btnBuy" + Const.buf_id_to_name(buf_idx_to_id[i]);

			temp_button[i] = new MyScaleButton(findRegion(name));
			temp_button[i].setClicker(clicker, tag);
			temp_button[i].setScaleFactor(scale_factor);
			// guideStep0_2 finds the buy button by this name.
			temp_button[i].setName("buyBtn" + i);
		}
		Helper.addRowCenter(tab, 400, dx_, y_low_btn_ + dy_, temp_button[0], temp_button[1], temp_button[2]);
		Helper.addRowCenter(tab, 400, dx_, y_low_btn_, temp_button[3], temp_button[4], temp_button[5]);


		// infos
		for(i=0; i < 6; i++) {
			int tag = TAG_INFO_0 + i;

			temp_button[i] = new MyScaleButton(findRegion("info"));
			infos[i] = temp_button[i];
			temp_button[i].setClicker(clicker, tag).setSoundID(4);
			temp_button[i].setScaleFactor(1.05f);
		}
		// Info buttons sit 81 right of each column centre, at y 335 on top and 168 below.
		Helper.addRowCenter(tab, 400 + info_off_x, dx_, y_low_info + dy_, temp_button[0], temp_button[1], temp_button[2]);
		Helper.addRowCenter(tab, 400 + info_off_x, dx_, y_low_info, temp_button[3], temp_button[4], temp_button[5]);


		// buf value background
		ScalableAnchorActor bufValueBg[] = this.valueBgs;
		TextureRegion bg0 = findRegion("bufValueBg");
		for(i=0; i < 6; i++) {
			bufValueBg[i] = new ScalableAnchorActor(bg0);
			temp_actor[i] = bufValueBg[i];
			temp_actor[i].setTouchable(Touchable.disabled);
		}
		Helper.addRowCenter(tab, 400 + buf_num_off_x, dx_, buf_num_y_low + dy_, temp_actor[0], temp_actor[1], temp_actor[2]);
		Helper.addRowCenter(tab, 400 + buf_num_off_x, dx_, buf_num_y_low, temp_actor[3], temp_actor[4], temp_actor[5]);

		// buf number
		TextureString ts_buf = new TextureString();
		ts_buf.addDigits(atlases[1], "b"); // use shop atlas not store one

		for(i = 0; i < 6; i++) {
			int bufId = buf_idx_to_id[i];
			// Counts are read once here; afterwards only updateBufNumber changes the labels.
			int bufValue = settings.getBufNumber(bufId);

			buf_num[i] = new TexStringActor(ts_buf, "" + bufValue);
			buf_num[i].setScale(0.95f);
			buf_num[i].setTouchable(Touchable.disabled);

		}
		Helper.addRowCenter(tab, 400 + buf_num_off_x, dx_, buf_num_y_low + dy_, buf_num[0], buf_num[1], buf_num[2]);
		Helper.addRowCenter(tab, 400 + buf_num_off_x, dx_, buf_num_y_low, buf_num[3], buf_num[4], buf_num[5]);

		return tab;
	}

	/**
	 * Each tab is stored under the same tag its title button sends, so show_tab can look it up
	 * directly.
	 */
	public void initTabs() {
		AnchorActor[] temp_actor = new AnchorActor[6];
		MyScaleButton[] temp_button = new MyScaleButton[6];

		Tab t = initCoinTab(temp_actor, temp_button);
		tabs.put(TAG_TAB_COIN, t);

		t = initItemTab(temp_actor, temp_button);
		tabs.put(TAG_TAB_ITEM, t);
	}

	/**
	 * Unknown tags and the tab already shown are ignored; otherwise the old tab is detached and
	 * the new one added on top of group.
	 */
	private void show_tab(int tag) {
		Tab r = tabs.get(tag);
		if (current == r || r == null) return;

		if (current != null)
			current.remove();

		current = r;
		group.addActor(r);
	}

	/**
	 * Order matters: atlases first since every findRegion needs them, and maskRegion before either
	 * makeMask call. The stage gets a backdrop mask, then group, then front, so front draws above
	 * group. true opens the coin tab, false the item tab.
	 */
	public ShopScreen setup(boolean is_from_item_tips) {
		initAtlas();
		// A 1x1 texel inside maskPlane, stretched by makeMask over the screen.
		maskRegion = new TextureRegion(
			findRegion("maskPlane"), 1, 1, 1, 1); // 1 pixel offset
		// Kept for the info popup and made touchable so it catches clicks meant for the tab; a
		// separate mask is the stage backdrop.
		maskLayer = makeMask();
		maskLayer.setTouchable(Touchable.enabled);

		stage.addActor(makeMask());
		stage.addActor(group);
		stage.addActor(front);

		ScalableAnchorActor aBg = new ScalableAnchorActor(findRegion("shopBg"));
		aBg.setAnchor(0, 0);
		aBg.setPosition(22, 1);

		// Anchor for addActorAfter in moveActors and the title listener.
		frameBg = aBg;
		group.addActor(aBg);

		initTabs();

		addFront();

		show_tab(is_from_item_tips? TAG_TAB_COIN : TAG_TAB_ITEM);

		// group starts at y 480, untouchable, drops to 0 in 0.8 s with a bounce and only then
		// takes touches; the title is added at 0.3 s and front merged at 0.8 s.
		group.setY(480);
		group.setTouchable(Touchable.disabled);
		group.addAction(Actions.sequence(
			Actions.moveTo(0, 0, 0.8f, Interpolation.bounceOut),
			Actions.touchable(Touchable.enabled)));
        group.addAction(
            Actions.delay(0.3f, new Action() {
                @Override
                public boolean act(float delta) {
                    addShopTitle();
                    return true;
                }
            })
        );
		group.addAction(
			Actions.delay(0.8f, new Action() {
				@Override
				public boolean act(float delta) {
					moveActors();
					return true;
				}
			})
		);

		// setup for info group
		infoG.setTouchable(Touchable.enabled);
		// Covers the whole screen so a click anywhere on the popup reaches its ClickListener.
		infoG.setSize(800, 480);
		group.addAction(Actions.delay(0.15f, new Action() {
			@Override
			public boolean act(float delta) {
				S.play(39);
				return true;
			}
		}));

		return this;
	}

	/**
	 * The old screen's stage is drawn without acting, so it shows frozen behind this screen;
	 * update runs after drawing, so a counter change appears next frame.
	 */
	@Override
	public void render(float delta) {
		stage.act(delta);
		Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		BaseScreen old_screen = getOldScreen();
		if (old_screen != null)
			old_screen.getStage().draw();

		stage.draw();

		update(delta);

		if (InputUtils.isBackKeyOK()) {
			on_back();
		}
	}

	/**
	 * atlases[1] also supplies the coin and buf digits; findRegion searches both.
	 */
	public void initAtlas() {
		atlases = new TextureAtlas[2];
		atlases[0] = Utils.load_get(bg_shop);
		atlases[1] = Utils.load_get("shop.atlas");
	}

	@Override
	public void dispose() {
		super.dispose();
		Utils.unload(info_atlas);
		Utils.unload(bg_shop);
	}

	public Runnable getPostHandler() {
		return postHandler;
	}

	@Override
	public void show() {
		super.show();
		PlatformUtils.closeFeatureView();
        PlatformDC.get().getPlayer().playBGM(2);
	}

	public void setPostHandler(Runnable postHandler) {
		this.postHandler = postHandler;
	}

	Runnable postHandler;
	/**
	 * front holds actors drawn above group until moveActors merges them; group holds the frame,
	 * title click areas and the current tab; infoG is the info popup.
	 */
	final Group front = new Group();
	final Group group = new Group();
	final Group infoG = new Group();
	TextureAtlas[] atlases;

	TextureRegion maskRegion;
	ScalableAnchorActor maskLayer;

	/**
	 * Null until the first show_tab.
	 */
	Tab current;

	Map<Integer, Tab> tabs = new HashMap<Integer, Tab>();

	ScalableAnchorActor frameBg;
	/**
	 * Filled by initItemTab and indexed by slot; the guide and toggle_info read them, so they are
	 * null until setup has run.
	 */
	ScalableAnchorActor[] icons = new ScalableAnchorActor[6];
	ScalableAnchorActor[] valueBgs = new ScalableAnchorActor[6];
	MyBaseButton[] infos = new MyBaseButton[6];
	TexStringActor[] buf_num = new TexStringActor[6];

	/**
	 * guideLayer and guide_clicker are created by the first guideStep0, and exitGuide drops
	 * guideLayer; guide_index is the slot being taught.
	 */
	GuideLayer guideLayer;
	MyBaseButton.Clicker guide_clicker;
	int guide_index;

	/**
	 * Full-screen actor using maskRegion, tinted black at 65% alpha.
	 */
	public ScalableAnchorActor makeMask() {
		ScalableAnchorActor mask = new ScalableAnchorActor(maskRegion);
		mask.setSize(800, 480);
		mask.setAnchor(0, 0);
		mask.setColor(0, 0, 0, 0.65f);

		return mask;
	}

	public ScalableAnchorActor makeSprite(String id) {
		return new ScalableAnchorActor(findRegion(id));
	}

	public TextureRegion findRegion(String name) {
		return Utils.findRegion(name, atlases);
	}

	Settings settings = PlatformDC.get().getSettings();
	TexStringActor coinValue;
	/**
	 * destCoinValue is the target, currentCoinValue the smoothed value and oldCoinValue the
	 * integer last shown.
	 */
	long oldCoinValue, destCoinValue;
	double currentCoinValue;

	/**
	 * Sets all three coin values equal so update starts idle.
	 */
	private void addFront() {
		MyScaleButton ms = new MyScaleButton(findRegion("btnBack"));

		back = ms;
		ms.setClicker(clicker, TAG_BACK).setSoundID(4);
		ms.setScaleFactor(scale_factor);
		ms.setPosition(50, 440);
		front.addActor(ms);

		// coin value
		long coin = settings.getCoin();
		destCoinValue = coin;
		oldCoinValue = coin;
		currentCoinValue = coin;
		coinValue = Helper.addCoinValue(front, atlases[1], 785, 440);
		coinValue.setString(Helper.formatNumberThousandSeparator(destCoinValue));
	}

	/**
	 * Each frame the smoothed value covers 10% of the gap: from 1000 toward 2000 it shows about
	 * 1100, then 1190. Once a step moves the shown integer by 2 or less it snaps to the target, so
	 * 1000 toward 1015 gives about 1001.5, shown 1001, then 1015 at once. currentCoinValue is not
	 * snapped, so the next change eases from there.
	 */
	public void update(float delta) {
		long bak = oldCoinValue;
		if (bak != destCoinValue) {
			double temp = currentCoinValue;

			// ease the displayed value towards the destination
			currentCoinValue = 0.9f * temp + 0.1f * destCoinValue;
			oldCoinValue = (long) currentCoinValue;
			if (Math.abs(bak - oldCoinValue) <= 2) {
				oldCoinValue = destCoinValue;
			}

			coinValue.setString(Helper.formatNumberThousandSeparator(oldCoinValue));
		}
	}

	/**
	 * One clicker shared by every shop button, so overriding onclick changes them all.
	 */
	MyBaseButton.Clicker clicker = new MyBaseButton.Clicker() {
		@Override
		public void click(MyBaseButton btn, int tag) {
			onclick(btn, tag);
		}
	};
	MyBaseButton back;

	/**
	 * Tags outside the listed cases do nothing.
	 */
	public void onclick(MyBaseButton btn, int tag) {
		switch(tag) {
			case TAG_TAB_COIN:
			case TAG_TAB_ITEM:
				show_tab(tag);
				break;

			case TAG_BUY_0:
			case TAG_BUY_1:
			case TAG_BUY_2:
			case TAG_BUY_3:
			case TAG_BUY_4:
			case TAG_BUY_5:
				on_buy(tag);
				break;
			case TAG_BACK:
				on_back();
				break;
			case TAG_BUY_BUF_0:
			case TAG_BUY_BUF_1:
			case TAG_BUY_BUF_2:
			case TAG_BUY_BUF_3:
			case TAG_BUY_BUF_4:
			case TAG_BUY_BUF_5:
				on_buy_item(tag);
				break;
			case TAG_INFO_0:
			case TAG_INFO_1:
			case TAG_INFO_2:
			case TAG_INFO_3:
			case TAG_INFO_4:
			case TAG_INFO_5:
				on_show_info(tag);
				break;
		}
	}

	/**
	 * Tears down the overlay and leaves through on_back; a second call does nothing since
	 * guideLayer is null.
	 */
	public void exitGuide() {
		if (guideLayer == null) return;

		guideLayer.clear();
		guideLayer.remove();
		guideLayer.dispose();
		guideLayer = null;
		on_back();
	}

	// guide step 0: dim the screen, then highlight the item at idx
	public void guideStep0(final int idx) {
		// The layer and clicker are made once and reused; the cloned buy button sends tag 0 and
		// the cloned back button tag 1. The highlight waits 0.9 s, the value given to prepare.
		guide_index = idx;
		if (guideLayer == null) {
			guideLayer = new GuideLayer();
			guideLayer.setSize(800, 480);
		}
		if (guide_clicker == null) {
			guide_clicker = new MyBaseButton.Clicker() {
				@Override
				public void click(MyBaseButton btn, int tag) {
					guide_click(btn, tag);
				}
			};
		}

		stage.addActor(guideLayer);
		guideLayer.prepare(0.9f);
		guideLayer.addAction(Actions.delay(0.9f, new Action() {
			@Override
			public boolean act(float delta) {
				guideStep0_2(idx);
				return true;
			}
		}));
	}

	/**
	 * Copies the slot's icon, count background and count above the dimming, plus a buy button
	 * clone routed to guide_click; the hint uses the real button's position.
	 */
	public void guideStep0_2(int bufIdx) {
		guideLayer.addActor(GuideLayer.cloneActor(icons[bufIdx]));
		guideLayer.addActor(GuideLayer.cloneActor(valueBgs[bufIdx]));
		guideLayer.addActor(GuideLayer.cloneActor(buf_num[bufIdx]));

		Actor buyBtn = tabs.get(TAG_TAB_ITEM).findActor("buyBtn" + bufIdx);
		MyBaseButton btn = GuideLayer.cloneButton((MyScaleButton) buyBtn);
		btn.setClicker(guide_clicker, 0);
		guideLayer.addActor(btn);
		guideLayer.hintTapPoint(buyBtn.getX(), buyBtn.getY());
	}

	// guide step 1: buy the highlighted item, then point at the back button
	public void guideStep1() {
		// Buys through the normal path, so a player short of coins gets the coin tab; the guide
		// still moves on to back.
		guideLayer.prepare();
		on_buy_item(guide_index + TAG_BUY_BUF_0);

		MyBaseButton btn = GuideLayer.cloneButton(back);
		btn.setClicker(guide_clicker, 1);
		guideLayer.addActor(btn);
		guideLayer.hintTapPoint(back.getX(), back.getY());
	}

	/**
	 * Other tags are ignored.
	 */
	public void guide_click(MyBaseButton btn, int tag) {
		if (tag == 0) {
			guideStep1();
		} else if (tag == 1) {
			exitGuide();
		}
	}

	/**
	 * Popup x by column: 450, 400, 370; 0 for any other remainder.
	 */
	public float infox(int btnIdx) {
		switch(btnIdx % 3) {
			case 0: return 400 + 50;
			case 1: return 400;
			case 2: return 400 - 30;
		}
		return 0;
	}

	/**
	 * Popup y: 300 for slots 0 and 2, 140 for 1, 250 for 4, 133 for 3 and 5, 0 otherwise.
	 */
	public float infoy(int btnIdx) {
		switch (btnIdx) {
			case 0:
			case 2:
				return 300;
			case 1:
				return 140;
			case 4:
				return 250;
			case 3:
			case 5:
				return 133;
		}
		return 0;
	}

	/**
	 * clear also drops the previous ClickListener, so only one is active. A click on infoG removes
	 * the popup and mask; the slot's icon, background and count are brought to the front of the
	 * tab so they draw above the mask.
	 */
	public void toggle_info(final int bufIdx) {
		TextureAtlas ta = Utils.load_get(info_atlas);
		infoG.clear();
		infoG.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				infoG.remove();
				maskLayer.remove();
				PlatformDC.get().getPlayer().play(4);
			}
		});

		float x = infox(bufIdx), y = infoy(bufIdx);
		Helper.add(infoG, UI.makeSprite(ta, "info" + bufIdx),
			x, y);

		tabs.get(TAG_TAB_ITEM).addActor(maskLayer);
		stage.addActor(infoG);

		// make it above other icons - buf background(shadow)
		icons[bufIdx].toFront();
		valueBgs[bufIdx].toFront();
		buf_num[bufIdx].toFront();
	}

}
