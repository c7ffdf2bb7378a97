/*
 * Calls onNetChange on each handler in the shared static list whenever a broadcast arrives. Other
 * code adds handlers to and removes them from mListeners.
 */
package com.selrelio.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Hears connectivity changes and tells every registered handler.
 */
public class XBroadcastReceiver extends BroadcastReceiver {

	public interface EventHandler {
		void onNetChange();
	}

	public static ArrayList<EventHandler> mListeners = new ArrayList<EventHandler>();

	@Override
	public void onReceive(Context context, Intent intent) {
		// A handler that removes itself from mListeners inside onNetChange would make this loop's
		// iterator throw.
		for (EventHandler handler : mListeners) {
			handler.onNetChange();
		}
	}
}
