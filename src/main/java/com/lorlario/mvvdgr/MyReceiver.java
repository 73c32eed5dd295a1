/*
 * Shows game notifications and schedules them as wake-up alarms. add and addNotification set
 * alarms whose broadcast comes back to this receiver with an int "id" extra. onReceive turns that
 * id into the notification text and the notification id, and a tap on the notification opens
 * BelaStickActivity. cancelAll clears shown notifications and the alarms for ids 0 through LAST.
 */
package com.lorlario.mvvdgr;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver {
	public static final int MESSAGE_DAILY_BONUS = 0;
	public static final int MESSAGE_COME_BACK = 1;

	/**
	 * FIRST is 1 and LAST is 3, so add schedules ids 1, 2 and 3.
	 */
	static final int FIRST = MESSAGE_COME_BACK;
	static final int LAST = MESSAGE_COME_BACK+2;

	String[] messages = {
			"Daily Bonus is ready, come and Fight!"
		   ,"Come back Hero! The world need you to Fight!"
	};

	/**
	 * Any id outside the array falls back to the daily bonus text, so ids 2 and 3 from add both
	 * get it.
	 */
	public String message(int id){
		if(id < 0 || id >= messages.length)
			return messages[MESSAGE_DAILY_BONUS];
		return messages[id];
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        PendingIntent launch = PendingIntent.getActivity(context, 0, new Intent(context, BelaStickActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		int id = intent.getIntExtra("id", 0);
		// A "msg" extra overrides the text; without one the text comes from message(id), and a
		// missing id reads as 0.
		String msg = intent.getStringExtra("msg");
		if (msg == null)
			msg = message(id);

		builder.setSmallIcon(R.drawable.btn_icon_right)
		.setContentIntent(launch)
		.setContentTitle("Stickman Fight")
		.setContentText(msg);
		
		// The alarm id doubles as the notification id, so a later alarm with the same id replaces
		// the shown notification rather than adding another.
		notificationManager.notify(id, builder.build());
   	    Log.i("Notification", "onReceive");
	}

	public void onReceive2(Context context, Intent intent) {

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        PendingIntent launch = PendingIntent.getActivity(context, 0, new Intent(context, BelaStickActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		int id = intent.getIntExtra("id", 0);
		String msg = message(id);

		builder.setSmallIcon(R.drawable.btn_icon_right)
		.setContentIntent(launch)
		.setContentTitle("Stickman Fight")
		.setContentText(msg);
		
		notificationManager.notify(id, builder.build());
   	    Log.i("Notification", "onReceive");
	}

    public static void add(Context context){
        AlarmManager am = (AlarmManager)context.getSystemService(context.ALARM_SERVICE);
        for(int i=FIRST;i<=LAST;i++){
            int hour = hour(i);
            System.out.printf("hour = %d, i=%d\n",hour,i);
            // The product is int arithmetic. The largest delay here, 76 hours, is 273,600,000 ms
            // and fits, but hours above about 596 would overflow before widening to long.
            long when = System.currentTimeMillis()+hour*3600*1000;
            Intent intent = new Intent(context, MyReceiver.class).setAction(MyReceiver.class.getName());
            intent.putExtra("id", i);
            // Request code i keeps each alarm's PendingIntent distinct. Rescheduling an id updates
            // its extras, and AlarmManager replaces an earlier alarm set with an equal
            // PendingIntent.
            PendingIntent pi = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, when, pi);
            Log.i("Notification", "send notify id="+i);
        }

    }

    public static int hour(int id){
        // day equals id, so the delay is id days plus 4 hours: 28, 52 and 76 hours for ids 1 to 3.
        int day = (id-1)+1;
        return day*24+4;
    }

	public static void addNotification(Context context,long when,int id ){
		AlarmManager am = (AlarmManager)context.getSystemService(context.ALARM_SERVICE);
		Intent intent = new Intent(context, MyReceiver.class).setAction(MyReceiver.class.getName());
		intent.putExtra("id", id);
		PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, when,pi);
	}

	/**
	 * Clears every shown notification, then cancels the alarms for ids 0 through LAST.
	 */
	public static void cancelAll(Context context){
        NotificationManager nma = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        nma.cancelAll();
		AlarmManager am = (AlarmManager)context.getSystemService(context.ALARM_SERVICE);
		// Starts at 0 rather than FIRST so that an id 0 alarm from addNotification is cancelled
		// too; ids above LAST are left in place.
		for(int i=MESSAGE_DAILY_BONUS;i<=LAST;i++){
			// Component, action and request code match those used when scheduling, and
			// PendingIntent matching ignores extras.
			Intent intent = new Intent(context, MyReceiver.class).setAction(MyReceiver.class.getName());
			intent.putExtra("id", i);
			am.cancel(PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_CANCEL_CURRENT));
		}
	}

    public static PendingIntent makePendingIntent(Context context,int id,int flag){
        Intent intent = new Intent(context, BelaStickActivity.class).setAction(BelaStickActivity.class.getName());
		intent.putExtra("id", id);
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, flag);
        return pi;
    }

	public static void initNotification(Context context){
	}
}
