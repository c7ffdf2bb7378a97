package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Servers;
import com.selrelio.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.account_input)).setText(mobile);
		((EditText) activity.findViewById(R.id.password)).setText("abc123");
		activity.findViewById(R.id.login).performClick();
		Doctors.await(new Doctors.Condition() {
			public boolean met() {
				return !PreferenceUtils.getPrefString(activity, "token", "").isEmpty();
			}
		});

		assertEquals(doctor.getString("token"), PreferenceUtils.getPrefString(activity, "token", ""));
		assertEquals(doctor.getJSONObject("user").getInt("uid"), PreferenceUtils.getPrefInt(activity, "uid", 0));
		assertEquals(mobile, PreferenceUtils.getPrefString(activity, "mobile", ""));
		assertEquals(mobile, PreferenceUtils.getPrefString(activity, "account", ""));
		assertEquals("abc123", PreferenceUtils.getPrefString(activity, "password", ""));
		assertFalse(PreferenceUtils.getPrefBoolean(activity, mobile, true));
		assertEquals(UserDataActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
