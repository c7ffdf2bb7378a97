package com.melsanor.yixin.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.jj.Service.UpdateService;
import com.selrelio.util.PreferenceUtils;
import com.wangjie.fragmenttabhost.MainNewActivity;
import com.wangjie.fragmenttabhost.MyRecodeFragment;
import com.wangjie.fragmenttabhost.TabAFmNew;
import com.wangjie.fragmenttabhost.TabCFm;
import com.wangjie.fragmenttabhost.TabDFm;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/** A fresh install that has seen the guide goes from the splash to the login screen. */
	@Test
	public void freshInstallOpensLogin() throws Exception {
		PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
		Screens.launch();
		assertEquals(LoginActivity.class, Screens.next().getClass());
	}

	/** With a saved login the splash opens the main screen, whose four tabs show their pages. */
	@Test
	public void savedLoginOpensTheFourTabs() throws Exception {
		Screens.main();
		PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
		Screens.launch();
		MainNewActivity main = (MainNewActivity) Screens.next();
		int[] tabs = {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4};
		Class<?>[] pages = {TabAFmNew.class, MyRecodeFragment.class, TabCFm.class, TabDFm.class};
		for (int i = 3; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			final Fragment page = main.fragments.get(i);
			Doctors.await(() -> page.isVisible());
			assertEquals(pages[i], page.getClass());
		}
	}

	/**
	 * A newer version that must be installed shows the update dialog and opens no screen; 更新
	 * downloads the package the server names and opens the install view on it.
	 */
	@Test
	public void forcedUpdateDownloadsAndOpensTheInstall() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		Screens.launch();
		Doctors.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		Doctors.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/bbtdoctor.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	/**
	 * The app going to the background reports the device, and coming back to the foreground reports
	 * the device and the return to /api/activatesys/{uid}/ (the login reported one before).
	 */
	@Test
	public void returnToTheForegroundIsReported() throws Exception {
		final long from = Servers.LOG.length();
		Activity main = Screens.main();
		final String uid = PreferenceUtils.getPrefInt(main, "uid", 0) + "/";
		Doctors.await(() -> logged(from, "/api/activatesys/" + uid) == 1);
		Instrumentation system = new Instrumentation();
		system.callActivityOnPause(main);
		foreground(false);
		system.callActivityOnStop(main);
		foreground(true);
		system.callActivityOnRestart(main);
		system.callActivityOnStart(main);
		system.callActivityOnResume(main);
		Doctors.await(() -> logged(from, "/api/activatesys/" + uid) == 2
				&& logged(from, "api.medapp.example:8293/api/deviceinfo/" + uid) == 2);
	}

	/** the app's process, in the foreground or not, as the system lists it */
	private static void foreground(boolean front) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				RuntimeEnvironment.getApplication().getPackageName(), 1, null);
		process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	/** the POSTs to this path that the replacement server answered, as its log tells from this offset on */
	private static int logged(long from, String path) throws Exception {
		Matcher m = Pattern.compile("POST \\S*" + Pattern.quote(path) + " -> 200").matcher(Servers.logSince(Servers.LOG, from));
		int n = 0;
		while (m.find()) n++;
		return n;
	}
}
