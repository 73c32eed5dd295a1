/*
 * Base activity for the libGDX game that stores itself in a static field on creation so static
 * helpers can reach it. Those helpers post screen-on and store-page actions to the UI thread.
 * Instance methods schedule and cancel repeating alarm broadcasts to MyReceiver, keyed by an id.
 * As the Platform implementation, it forwards call id 9 with its integer to ShopScreen.onSuccess.
 */
package com.lorlario.mvvdgr;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.lorlario.mvvdgr.call.Platform;
import com.lorlario.mvvdgr.net.ui.ShopScreen;

public class Game extends AndroidApplication implements Platform
{
	/**
	 * This is set in onCreate, and the static helpers need an activity to have been created first
	 * or get returns null.
	 */
	public static Game mainActivity;

	public static Game get()
	{
		return mainActivity;
	}

	public static void myFinish() 
	{
		get().finish();
	}

	public static void KeepScreenOn(final boolean on)
	{
		final Game g = Game.get();

		// Window flags must be changed on the UI thread, so the change is posted there.
		g.runOnUiThread(new Runnable() { public void run()
		{
			if (on) {
				g.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				g.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}});
	}

	public static void rate() 
	{
		// Ohodnotenie aplikacie
		Game game = Game.get();

		game.runOnUiThread(new Runnable() { public void run()
		{
			try {
				// On a device with no handler for the market scheme, startActivity throws, and the
				// catch only prints the error.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Game.get().getPackageName()));
				Game.get().startActivity(i);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}});
	}


	@Override
	public void onCreate(android.os.Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mainActivity = this;
	}

	public void setNotification(int id, String msg, long sec, long sec_loop)
	{
		AlarmManager aM=(AlarmManager)getSystemService(ALARM_SERVICE);

		Intent i=new Intent(this, MyReceiver.class);
		i = i.setAction(MyReceiver.class.getName());
		i.putExtra("id", id);
		i.putExtra("title", "Stickman Fight");
		i.putExtra("msg", msg);

		// The id serves as the request code, so each id gets its own PendingIntent, and
		// FLAG_UPDATE_CURRENT replaces the extras of an existing one.
		PendingIntent pI=PendingIntent.getBroadcast(this, id, i, PendingIntent.FLAG_UPDATE_CURRENT);

		// AlarmManager reads sec as an absolute wall-clock trigger time in milliseconds and
		// sec_loop as the repeat interval in milliseconds.
		aM.setRepeating(AlarmManager.RTC_WAKEUP, sec, sec_loop, pI);		
	}

	public void cancelNotification(int id)
	{
		AlarmManager aM=(AlarmManager)getSystemService(ALARM_SERVICE);

		Intent i=new Intent(this, MyReceiver.class);
		i = i.setAction(MyReceiver.class.getName());

		// PendingIntent matching ignores extras, so the same action, component and request code
		// are enough to find the alarm set by setNotification.
		PendingIntent pI=PendingIntent.getBroadcast(this, id, i, PendingIntent.FLAG_CANCEL_CURRENT);
		aM.cancel(pI);
	}

	@Override
	public void callPlatform(int id, Platform.Bundle b) 
	{
		// Only purchase results are handled here.
		switch (id) {
		case 9:
			buyOk(b.i);
			break;
		}

	}

	public void buyOk(int what)
	{
		ShopScreen.onSuccess(what);
	}
}
