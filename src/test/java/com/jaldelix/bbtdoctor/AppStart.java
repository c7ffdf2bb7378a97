package com.jaldelix.bbtdoctor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (the README's start command; not one of the tests): with the replacement server
 * and prosody up, taps the launcher icon twice, as a first and a second launch, lets the app run on
 * and prints each screen it reaches, until it waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void run() throws Exception {
		Servers.up();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity a) {
				System.out.println("screen: " + a.getClass().getName());
			}
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		for (int launch = 1; launch <= 2; launch++) {
			System.out.println("launch " + launch);
			Screens.launch();
			try {
				while (true) Screens.next();
			} catch (AssertionError waiting) {
				System.out.println("waits for the user");
			}
		}
	}
}
