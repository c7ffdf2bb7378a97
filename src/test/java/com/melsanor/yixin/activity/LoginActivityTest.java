/*
 * Robolectric tests of the login screen. Each test fills the account and password fields and
 * clicks login, then checks what the screen left in the preferences, the toasts and the queue of
 * started activities. The success case waits for a stored token before it asserts anything, since
 * every stored value appears only after the login answer. The failure cases check that refusals
 * store no token and start no screen.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.selrelio.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/** A new doctor logs in: the login keeps what the server answered, and the profile comes next. */
	@Test
	public void loginKeepsTheAccountInThePreferences() throws Exception {
		JSONObject doctor = Doctors.register("abc123");
		String mobile = doctor.getString("mobile");
		final LoginActivity activity = Screens.open(LoginActivity.class, new Intent());
		((EditText) activity.findViewById(R.id.account_input)).setText(mobile);
		((EditText) activity.findViewById(R.id.password)).setText("abc123");
		activity.findViewById(R.id.login).performClick();
		Doctors.await(new Doctors.Condition() {
			public boolean met() {
				// The empty default stands for "no token yet"; the asserts below read values that
				// exist only after the answer, so they must wait on this.
				return !PreferenceUtils.getPrefString(activity, "token", "").isEmpty();
			}
		});

		assertEquals(doctor.getString("token"), PreferenceUtils.getPrefString(activity, "token", ""));
		// The uid comes from the nested user object of the registration answer; the default 0
		// makes a missing preference fail.
		assertEquals(doctor.getJSONObject("user").getInt("uid"), PreferenceUtils.getPrefInt(activity, "uid", 0));
		assertEquals(mobile, PreferenceUtils.getPrefString(activity, "mobile", ""));
		assertEquals(mobile, PreferenceUtils.getPrefString(activity, "account", ""));
		assertEquals("abc123", PreferenceUtils.getPrefString(activity, "password", ""));
		// A boolean stored under the mobile number itself, read with default true, must have been
		// written as false by the login.
		assertFalse(PreferenceUtils.getPrefBoolean(activity, mobile, true));
		assertEquals(UserDataActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A wrong password shows the server's detail and the screen stays; an empty mobile or password
	 * is refused before any request is sent.
	 */
	@Test
	public void wrongOrEmptyCredentialsStay() throws Exception {
		JSONObject doctor = Doctors.register("abc123");
		LoginActivity login = Screens.open(LoginActivity.class, new Intent());
		EditText mobile = (EditText) login.findViewById(R.id.account_input);
		EditText password = (EditText) login.findViewById(R.id.password);
		mobile.setText(doctor.getString("mobile"));
		password.setText("abc124");
		login.findViewById(R.id.login).performClick();
		// A wrong password has to go to the server, so this waits for the answer's toast instead
		// of asserting at once.
		Doctors.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

		password.setText("");
		login.findViewById(R.id.login).performClick();
		// The empty-field prompts are asserted right after the click, with no wait, so they must
		// be shown before any answer could arrive.
		assertEquals(login.getString(R.string.password_input_prompt), ShadowToast.getTextOfLatestToast());
		mobile.setText("");
		password.setText("abc123");
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.null_account_prompt), ShadowToast.getTextOfLatestToast());
		// Sleeping and then idling the main looper runs any posted answer callback; the prompt
		// still being the latest toast shows that no answer replaced it.
		Thread.sleep(1000); // a request would have its answer by now
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(login.getString(R.string.null_account_prompt), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Neither refusal, nor the earlier wrong password, may have stored a token.
		assertEquals("", PreferenceUtils.getPrefString(login, "token", ""));
	}
}
