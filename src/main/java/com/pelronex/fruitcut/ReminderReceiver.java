package com.pelronex.fruitcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.PromptNotifier;

/**
 * Receives the daily reminder alarm and has PromptNotifier show an offered app the player has not
 * installed yet.
 */
public class ReminderReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is not read, so each alarm delivery starts the notifier once.
		PromptNotifier.start();
	}
}
