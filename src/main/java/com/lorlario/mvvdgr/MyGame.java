/*
 * Android activity side of the game. callPlatform receives numeric request ids with a
 * Platform.Bundle and routes them to purchases, ad calls, notification scheduling or a
 * window-focus query, writing any answer back into the bundle. onCreate registers the activity
 * with PayLib for billing and payment events. buyGoods launches a SKU and stores its index in
 * PayLib.mMoney, which doAddCoin later hands to ShopScreen, so the pack credited follows the most
 * recent buyGoods call. Notification scheduling reads the on/off setting from PlatformDC, and
 * focus changes pause or resume PlatformDC's sound player.
 */
package com.lorlario.mvvdgr;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;

import com.miritec.bela.IPaysuss;
import com.miritec.bela.LibAds;
import com.miritec.bela.PayLib;
import com.lorlario.mvvdgr.call.FlurryMessage;
import com.lorlario.mvvdgr.call.Platform;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.entry.SoundPlayer;
import com.lorlario.mvvdgr.net.ui.ShopScreen;

import java.util.Date;

public class MyGame extends Game implements IPaysuss {

	/**
	 * Pairs a goods entry with its position in ShopScreen.GOODS_ID; createGoods numbers them from
	 * 0 upward.
	 */
	public static class MyGoods {
		@SuppressWarnings("unused")
		private int id;

		public MyGoods(int id) {
			this.id = id;
		}

	}

	private static final long ONE_DAY = 889032704L;

	private static final boolean ORIENTATION_LANDSCAPE = true;

	private static final int TAG_NOTIFY_BONUS = 1, TAG_NOTIFY_COME_BACK = 2;

	private static final boolean useRealServerTime = true;

	private static final String[] GOODS_ID = ShopScreen.GOODS_ID;

	final Rect featureview_rect = new Rect(150, 400, 650, 480);

	/**
	 * Converts a clock time to seconds since midnight after rejecting out-of-range fields; for
	 * example 8:00:00 gives 28800 and 23:59:59 gives 86399.
	 */
	public static long makeTimeInSecondOfDay(int hour, int minute, int second) {
		if (hour < 0 || hour >= 24)
			throw new IllegalArgumentException("bad hour=" + hour);
		if (minute < 0 || minute >= 60)
			throw new IllegalArgumentException("bad minute=" + minute);
		if (second < 0 || second >= 60)
			throw new IllegalArgumentException("bad second");

		return (hour * 60 + minute) * 60 + second;
	}

	/**
	 * @return next comeback time in UTC milliseconds.
	 */
	public static long calNextComeBackTime(long nowForce, int hour,
			int minute, int addDay) {
		// Date's hour, minute and second getters use the device's default time zone, so the offset
		// is measured against local wall-clock time while nowForce stays in UTC milliseconds.
		Date d = new Date(nowForce);
		long pastSecondOfDay = makeTimeInSecondOfDay(d.getHours(),
				d.getMinutes(), d.getSeconds());

		long next = (hour * 60 + minute) * 60;

		// Adds the gap between now and the target time addDay days later. For now at 14:30:00,
		// hour 20, minute 0 and addDay 1: 72000 + 86400 - 52200 = 106200 s, so the result is now
		// plus 106200000 ms, which is 20:00 tomorrow. Any milliseconds in nowForce carry into the
		// result.
		next = nowForce + (next + addDay * 86400 - pastSecondOfDay) * 1000;

		return next;
	}

	public static boolean isAdReady() {
		return true;
	}

	public static boolean isShowingAd() {
		return true;
	}

	public static int skuNumberAt(int index) {
		return ShopScreen.getGoodsNumber(index);
	}

	private MyGoods[] goods = null;

	/**
	 * Builds one MyGoods per entry of ShopScreen.GOODS_ID, with ids equal to array positions.
	 */
	private MyGoods[] createGoods() {
		MyGoods[] ms = new MyGoods[ShopScreen.GOODS_ID.length];
		for (int i = 0; i < ms.length; i++) {
			ms[i] = new MyGoods(i);
		}

		return ms;
	}

	/**
	 * Maps shop indices 0 to 5 to their billing SKUs and records the chosen index in PayLib.mMoney
	 * for doAddCoin; any other index starts no purchase and leaves mMoney unchanged.
	 */
	public void buyGoods(int index) {
		if (index == 0) {
			PayLib.launchBilling("coin_199");
			PayLib.mMoney = 0;


		}
		if (index == 1) {
			PayLib.launchBilling("coin_499");
			PayLib.mMoney = 1;

		}
		if (index == 2) {
			PayLib.launchBilling("coin_999");
			PayLib.mMoney = 2;

		}
		if (index == 3) {
			PayLib.launchBilling("coin_1999");
			PayLib.mMoney = 3;

		}
		if (index == 4) {
			PayLib.launchBilling("coin_4999");
			PayLib.mMoney = 4;

		}
		if (index == 5) {
			PayLib.launchBilling("coin_9999");
			PayLib.mMoney = 5;

		}
	}

	private Handler billHandler = null;

	protected boolean waitingBuyAck = false;

	/**
	 * Requests are dispatched by id value, and ids not listed do nothing. Id 9 reads the shop
	 * index from b.i, and only id 41 writes a result back into the bundle.
	 */
	@Override
	public void callPlatform(int id, Platform.Bundle b) {
		switch (id) {
		case 41: // window focus query
			b.b = this.hasWindowFocus();
			break;
		case 8: // more games
			LibAds.moreGame();
			break;
		case 9: // buy goods
			buyGoods(b.i);
			break;
		case 10: // flurry message
			FlurryMessage msg = (FlurryMessage) b.o;
			break;
		case 30: // server time
			getServerTime();
			break;
		case 20: // init notification
			initNotification();
			break;
		case 31: // toggle notification
			toggleNotify();
			break;
		case 21: // recalculate notification time
			updateBonusNotification();
			break;
		case 4: // exit game

			LibAds.showPopUpExit();

			break;
                case 7: // rate app
                    LibAds.rateApp();
                    break;
		}
	}

	/**
	 * Cancels both reminder tags used by notifyBonus and notifyComeBack.
	 */
	public void cancelNotification() {
		cancelNotification(TAG_NOTIFY_BONUS);
		cancelNotification(TAG_NOTIFY_COME_BACK);
	}

	public void closeFeatureView() {
	}

	public void closeFullAd() {
	}

	@Override
	public void doAddCoin(int i) {
		// The pack index comes from PayLib.mMoney as set by the last buyGoods call; i is not read.
		ShopScreen.onSuccess_coin(PayLib.mMoney);
	}

	public void getServerTime() {

	}

	public void initGoods(MyGoods[] goods) {
	}

	/**
	 * Applies the current on/off setting, either scheduling both reminders or cancelling them.
	 */
	public void initNotification() {
		toggleNotify();
	}

	public void more() {
		
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
				}
			});
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void onAdFree() {
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Registers this activity with PayLib both as the billing host and, through IPaysuss, as
		// the receiver of payment events.
		PayLib.createBilling(this);
		PayLib.setPaymentEventBase(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onReceivedTime(long bonusTime) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		PlatformDC dc = PlatformDC.get();
		System.out.printf("on Window Focus Changed = %b, dc=%s\n", hasFocus, dc);
		// Focus changes are ignored while PlatformDC or its sound player is null.
		if (dc != null) {
			SoundPlayer player = dc.getPlayer();
			if (player != null) {
				if (hasFocus) {
					// Regaining focus reasserts landscape orientation before resuming all sounds;
					// losing focus pauses them.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					player.resumeAll();

				} else {
					player.pauseAll();
				}
			}
		}
	}

	public void showExitFullAd(final boolean needShow) {
	}

	public void showFeatureView() {
	}

	public void showFullAd() {
	}

	private void notifyBonus(long at, long noticeLast) {
		setNotification(TAG_NOTIFY_BONUS, "Daily Bonus is ready, come and Fight!", at,
				noticeLast);
	}

	private void notifyComeBack(long at, long noticeLast) {
		setNotification(TAG_NOTIFY_COME_BACK,
				"Come back Hero! The world need you to Fight!", at, noticeLast);
	}

	private void toggleNotify() {
		PlatformDC dc = PlatformDC.get();

		// Schedules both reminders when the settings have notifications on, and otherwise cancels
		// both tags.
		if (dc.getSettings().isNotificationOn()) {
			updateBonusNotification();
		} else {
			cancelNotification();
		}
	}

	private void updateBonusNotification() {
		long now = System.currentTimeMillis();
		// Sets the bonus reminder for the next 8:00 local time and the come-back reminder for
		// 20:00 the following day. Each call passes one day in milliseconds (86400000) as its last
		// argument.
		notifyBonus(calcBonusTime(now, makeTimeInSecondOfDay(8, 0, 0), false), 86400 * 1000L);
		notifyComeBack(calNextComeBackTime(now, 20, 0, 1), 86400 * 1000L);
	}

	public static long calcBonusTime(long nowForce, long nextValidSecondOfDay,
			boolean tomorrow) {

		Date d = new Date(nowForce);
		long pastSecondOfDay = d.getHours() * 3600 + d.getMinutes() * 60
				+ d.getSeconds();

		long secondsPast = nowForce;

		// Rolls over to tomorrow when forced or once today's target has passed; at exactly the
		// target second the offset is zero. With a target of 28800 (8:00): at 7:00 (25200) the
		// result is now + 3600000 ms; at 14:30 (52200) it is now + (115200 - 52200) * 1000 = now +
		// 63000000 ms.
		long validSecondsPast = tomorrow || pastSecondOfDay > nextValidSecondOfDay ? nextValidSecondOfDay
				+ 86400 : nextValidSecondOfDay;

		// secondsPast holds milliseconds, so only the difference in seconds is scaled by 1000.
		return secondsPast + (validSecondsPast - pastSecondOfDay) * 1000;
	}

	/**
	 * Casts the activity stored in Game.mainActivity; the cast throws ClassCastException if it
	 * holds another Game subclass.
	 */
	public static MyGame get() {
		return (MyGame) com.lorlario.mvvdgr.Game.mainActivity;
	}

}
