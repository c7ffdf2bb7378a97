/*
 * Exercises the settings screen reached from the main screen's fourth tab: logging out from it and
 * from the account safety screen, the notification switches, the pages its rows open, and clearing
 * the cache. Each test starts from Screens.main and opens settings through the settings helper. It
 * then reads results from the preferences, toasts, the screen Screens.next returns and whether the
 * screens left behind are finishing.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.selrelio.app.XXApp;
import com.selrelio.service.XXService;
import com.selrelio.util.PreferenceUtils;
import com.wangjie.fragmenttabhost.MainNewActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/** The main screen's "my settings" row: the settings screen. */
	private static SettingActivity settings(MainNewActivity main) throws Exception {
		// The tab's list may appear only after the click is handled, hence the wait before using
		// it.
		main.findViewById(R.id.ll4).performClick();
		Doctors.await(() -> main.findViewById(R.id.listview_all) != null);
		((ListView) main.findViewById(R.id.listview_all)).performItemClick(null, 6, 6);
		return (SettingActivity) Screens.next();
	}

	/**
	 * Logging out ends the chat session, clears the preferences but for the guide flags, opens the
	 * login screen with the last mobile and closes the main screen.
	 */
	@Test
	public void logout() throws Exception {
		MainNewActivity main = (MainNewActivity) Screens.main();
		// Read before logging out, since the login field must show this same value afterwards.
		String mobile = PreferenceUtils.getPrefString(main, "mobile", "");
		Doctors.await(() -> XXApp.getInstance().getmXxService() != null && XXApp.getInstance().getmXxService().isAuthenticated());
		// Kept in a local so the same service object can be checked once logout has run.
		XXService chat = XXApp.getInstance().getmXxService();
		SettingActivity settings = settings(main);
		settings.findViewById(R.id.btn_logout).performClick();
		// The logout button only asks; the dialog's positive button is what logs out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		LoginActivity login = (LoginActivity) Screens.next();
		assertFalse(chat.isAuthenticated());
		assertEquals("", PreferenceUtils.getPrefString(login, "token", ""));
		assertEquals("", PreferenceUtils.getPrefString(login, "password", ""));
		// The guide flags survive: both read false although the default passed is true.
		assertFalse(PreferenceUtils.getPrefBoolean(login, "isFirst", true));
		assertFalse(PreferenceUtils.getPrefBoolean(login, "isFirstMyself", true));
		assertEquals(mobile, ((EditText) login.findViewById(R.id.account_input)).getText().toString());
		// Both the settings screen and the main screen beneath it are closing.
		assertTrue(settings.isFinishing() && main.isFinishing());
	}

	/** The account safety screen's logout button logs out as the settings screen's does. */
	@Test
	public void logoutFromAccountSafety() throws Exception {
		SettingActivity settings = settings((MainNewActivity) Screens.main());
		// Only the service's existence is awaited here, not its login.
		Doctors.await(() -> XXApp.getInstance().getmXxService() != null);
		settings.findViewById(R.id.rl1).performClick();
		Activity safety = Screens.next();
		safety.findViewById(R.id.btn_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class, Screens.next().getClass());
		assertTrue(safety.isFinishing() && settings.isFinishing());
	}

	/**
	 * The notification switches are kept in the preferences; the privacy, general and about rows
	 * open their pages.
	 */
	@Test
	public void rows() throws Exception {
		SettingActivity settings = settings((MainNewActivity) Screens.main());
		settings.findViewById(R.id.rl2).performClick();
		Activity notification = Screens.next();
		((CheckBox) notification.findViewById(R.id.ck_sound)).performClick();
		((CheckBox) notification.findViewById(R.id.ck_vibrate)).performClick();
		// After one click each, sound reads false against a true default and vibrate true against
		// a false default, so the clicks turned sound off and vibrate on.
		assertFalse(PreferenceUtils.getPrefBoolean(settings, "sound", true));
		assertTrue(PreferenceUtils.getPrefBoolean(settings, "vibrate", false));
		// Reopening the page shows the saved states, so the check boxes are restored from the
		// preferences.
		settings.findViewById(R.id.rl2).performClick();
		notification = Screens.next();
		assertFalse(((CheckBox) notification.findViewById(R.id.ck_sound)).isChecked());
		assertTrue(((CheckBox) notification.findViewById(R.id.ck_vibrate)).isChecked());

		settings.findViewById(R.id.rl3).performClick();
		assertEquals(SecretActivity.class, Screens.next().getClass());
		settings.findViewById(R.id.rl4).performClick();
		assertEquals(CommonActivity.class, Screens.next().getClass());
		settings.findViewById(R.id.rl5).performClick();
		// The about row opens a web view; the shadow reports the last URL it loaded.
		assertEquals("http://api.app.example:8000/html/static/about/introduce.html",
				shadowOf((WebView) Screens.next().findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/** Clearing the cache empties it, and the size shown drops. */
	@Test
	public void clearCache() throws Exception {
		MainNewActivity main = (MainNewActivity) Screens.main();
		// Writes 20480 zero bytes, 20 KB, into the cache dir so the size shown before clearing is
		// above zero.
		Files.write(new File(main.getCacheDir(), "cached.jpg").toPath(), new byte[20480]);
		SettingActivity settings = settings(main);
		TextView size = (TextView) settings.findViewById(R.id.tv_folder_size);
		// Captured before clearing; the clear ends with a toast, which is awaited before the label
		// is read again.
		String before = size.getText().toString();
		settings.findViewById(R.id.rl6).performClick();
		Doctors.await(() -> "清除完成".equals(ShadowToast.getTextOfLatestToast()));
		assertNotEquals(before, size.getText().toString());
		// After clearing, the label shows zero kilobytes with two decimals.
		assertEquals("0.00KB", size.getText().toString());
	}
}
