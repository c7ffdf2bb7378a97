package com.jaldelix.bbtdoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.melsanor.yixin.activity.LoginActivity;
import com.melsanor.yixin.activity.SplashActivity;
import com.selrelio.service.XXService;

import java.util.Collections;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Test setup: moves through the app's screens as the system would open them. */
public class Screens {
	private static XXService service;

	/** Taps the launcher icon: creates and resumes SplashActivity as the launcher starts it. */
	public static Activity launch() {
		return open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/**
	 * Runs the main looper until the app starts an activity, then creates and resumes that one
	 * with its intent, as the system would, and returns it.
	 */
	public static Activity next() throws Exception {
		final ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
		Doctors.await(() -> shadow.peekNextStartedActivity() != null);
		Intent intent = shadow.getNextStartedActivity();
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Creates and resumes a screen with this intent as the system would, the services it binds to there. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), screen));
		// the system's task list, which MainNewActivity reads, holds the screen on top
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = intent.getComponent();
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setTasks(Collections.singletonList(task));
		// the system creates XXService for the screens that bind to it
		ComponentName chat = new ComponentName(RuntimeEnvironment.getApplication(), XXService.class);
		if (service == null || service.getApplication() != RuntimeEnvironment.getApplication()) {
			service = Robolectric.setupService(XXService.class);
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(chat, service.onBind(new Intent()));
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Types the mobile and password into LoginActivity and logs in; returns the screen it opens. */
	public static Activity logIn(String mobile, String password) throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.account_input)).setText(mobile);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		Activity next = next();
		if (login.isFinishing()) {
			// the system destroys the login screen that has finished, which stops its login timeout:
			// left alive, it shows its timeout toast 20 s later, in whatever test runs then
			Instrumentation system = new Instrumentation();
			system.callActivityOnPause(login);
			system.callActivityOnStop(login);
			system.callActivityOnDestroy(login);
		}
		return next;
	}

	/** A certified doctor, logged in through LoginActivity: returns the main screen it reaches. */
	public static Activity main() throws Exception {
		JSONObject doctor = Doctors.certified("abc123");
		return logIn(doctor.getString("mobile"), "abc123");
	}
}
