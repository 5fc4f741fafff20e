/*
 * Schedules broadcasts to ReminderReceiver via AlarmManager, either as a daily inexact repeat or
 * as a single exact alarm. Both paths build the PendingIntent with the same request code, intent
 * and FLAG_UPDATE_CURRENT, so a new schedule replaces the earlier alarm. scheduleDailyReminder
 * also enables BootReceiver, so the schedule can be restored after a reboot.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.pelronex.fruitcut.BootReceiver;
import com.pelronex.fruitcut.ReminderReceiver;

import java.util.Calendar;
import java.util.TimeZone;

public class ReminderScheduler {
	/**
	 * Hold whatever the last scheduling call created; each call overwrites both.
	 */
	private static PendingIntent pendingIntent;
	private static AlarmManager alarmManager;
	/**
	 * Shared by both scheduling paths; changing it between calls makes the alarms separate instead
	 * of replacing each other.
	 */
	public static int requestCode = 100;
	public static void scheduleRepeatingAlarm(Context context, int y, int m, int day,
			int h, int min) {

		int interval = 1;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Month is zero-based, and seconds and milliseconds stay at their current values because
		// set does not clear them.
		calendar.set(y, m, day, h, min);
		// The logged month is zero-based too, so March appears as 2.
		String time = calendar.get(Calendar.DAY_OF_MONTH) + "-"
				+ calendar.get(Calendar.MONTH) + "-"
				+ calendar.get(Calendar.YEAR) + "- at "
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE);

		Log.w("msg", "scheduleRepeatingRTCN " + time);
		Log.w("msg", "calendar.getTimeInMillis()  "+ calendar.getTimeInMillis());

		Intent intent = new Intent(context, ReminderReceiver.class);		
		// With one request code and a matching intent, this PendingIntent matches the one from
		// scheduleExactAlarm, and setting it cancels the earlier alarm.
		pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// daily repeating alarm starting at the given time
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),(AlarmManager.INTERVAL_DAY * interval), pendingIntent);
	}

	/**
	 * The daily reminder, first at the alarm minute within the coming hour, and the boot receiver
	 * that schedules it again after a restart.
	 */
	public static void scheduleDailyReminder(Context context) {
		// Adding an hour rolls over the day, month and year as needed: 23:30 on the last day of a
		// month becomes 00:30 on the 1st.
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());

		// Current time hour + 1
		cal.add(Calendar.HOUR_OF_DAY, 1);

		// Only the hour comes from now plus one; the minute is replaced, so at 14:40 with
		// reminderMinute 10 the first alarm is 15:10.
		scheduleRepeatingAlarm(context, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), AdsConfig.reminderMinute);

		// Enabled after scheduling, so the receiver is on whenever a daily reminder exists.
		enableBootReceiver(context);
	}

	public static void scheduleExactAlarm(Context context, long reminderTime) {
		
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		// reminderTime is epoch milliseconds; the calendar only formats the log line and feeds the
		// value back unchanged.
		calendar.setTimeInMillis(reminderTime);
		String time = calendar.get(Calendar.DAY_OF_MONTH) + "-"
				+ calendar.get(Calendar.MONTH) + "-"
				+ calendar.get(Calendar.YEAR) + "- at "
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE);

		Log.w("msg", "scheduleRepeatingRTCN " + time);
		Log.w("msg", "calendar.getTimeInMillis()  "+ calendar.getTimeInMillis());

		Intent intent = new Intent(context, ReminderReceiver.class);		
		// Same request code and intent as the repeating path, so this one-shot alarm replaces a
		// daily reminder.
		pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		
		// The API chosen depends on the SDK level, so each level gets an exact RTC_WAKEUP alarm.
		if (Build.VERSION.SDK_INT >= 23) {
			// exact alarm that also fires while the device is idle
	        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	    } else if (Build.VERSION.SDK_INT >= 19) {
	    	// SDK 19 when AlarmManager.set becomes inexact, use AlarmManager.setExact. 
	    	alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	    } else {
		// Before SDK 19, set is already exact.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pendingIntent);
	    }
	}
	

	public static void enableBootReceiver(Context context) {
		ComponentName receiver = new ComponentName(context, BootReceiver.class);
		PackageManager pm = context.getPackageManager();
		// DONT_KILL_APP keeps the running process alive while the component state changes.
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	

}
