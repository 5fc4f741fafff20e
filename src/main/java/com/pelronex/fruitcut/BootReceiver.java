package com.pelronex.fruitcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ReminderScheduler;

/**
 * Enabled once the daily reminder is first scheduled; after a restart it schedules the reminder
 * again, since alarms do not survive a reboot.
 */
public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any broadcast that reaches this receiver reschedules the reminder, because the intent's
		// action is never checked.
		ReminderScheduler.scheduleDailyReminder(context);
	}
}
