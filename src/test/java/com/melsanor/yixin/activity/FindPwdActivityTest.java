/*
 * Tests resetting a password from login and changing it from account safety, plus the refusals
 * along the way. reset drives the shared flow: it clears the static FindPwdActivity.verifycode,
 * requests a code, waits until the field is filled and types it, then sets the new password on the
 * next screen. refused checks that a login with the outdated password fails. Each test starts from
 * a doctor newly registered or certified through Doctors.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.selrelio.util.PreferenceUtils;
import com.wangjie.fragmenttabhost.MainNewActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/** Forgotten password, from the login screen: after the reset the new password logs in and the old one not. */
	@Test
	public void resetFromLogin() throws Exception {
		String mobile = Doctors.register("abc123").getString("mobile");
		LoginActivity login = Screens.open(LoginActivity.class, new Intent());
		login.findViewById(R.id.tv_forgetpwd).performClick();
		Activity find = Screens.next();
		((EditText) find.findViewById(R.id.et_phone_number)).setText(mobile);
		reset(find, "xyz789");
		// Finishing the reset closes both the find screen and the login screen behind it and
		// starts a new login screen, which Screens.next then takes.
		assertTrue(find.isFinishing() && login.isFinishing());

		LoginActivity again = (LoginActivity) Screens.next();
		refused(again, mobile, "abc123");
		// A doctor who is only registered lands on UserDataActivity after login, while the
		// certified doctor in the next test lands on MainNewActivity.
		assertEquals(UserDataActivity.class, Screens.logIn(mobile, "xyz789").getClass());
	}

	/** Changing the password from the account safety screen keeps the new one for the next login. */
	@Test
	public void changeFromAccountSafety() throws Exception {
		JSONObject doctor = Doctors.certified("abc123");
		String mobile = doctor.getString("mobile");
		MainNewActivity main = (MainNewActivity) Screens.logIn(mobile, "abc123");
		main.findViewById(R.id.ll4).performClick();
		Doctors.await(() -> main.findViewById(R.id.listview_all) != null);
		ListView rows = (ListView) main.findViewById(R.id.listview_all);
		// Row 6, then rl1 and rl3 on the screens they open, lead to the password screen, so these
		// positions depend on the list's layout.
		rows.performItemClick(null, 6, 6);
		Screens.next().findViewById(R.id.rl1).performClick();
		Screens.next().findViewById(R.id.rl3).performClick();
		Activity change = Screens.next();
		// The phone number row is hidden on this path; reset is used unchanged and types no
		// number.
		assertEquals(View.GONE, change.findViewById(R.id.rl_phone_number).getVisibility());
		reset(change, "xyz789");
		// After a change, the new password is kept in preferences and no screen is started, unlike
		// the login path, which reopens login.
		assertEquals("xyz789", PreferenceUtils.getPrefString(change, "password", ""));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		refused(Screens.open(LoginActivity.class, new Intent()), mobile, "abc123");
		assertEquals(MainNewActivity.class, Screens.logIn(mobile, "xyz789").getClass());
	}

	/** A code for an unregistered mobile is refused with the server's message; a wrong code does not go on. */
	@Test
	public void unregisteredMobileOrWrongCodeRefused() throws Exception {
		Activity find = Screens.open(FindPwdActivity.class, new Intent());
		((EditText) find.findViewById(R.id.et_phone_number)).setText("13900000000");
		find.findViewById(R.id.btn_send).performClick();
		Doctors.await(() -> "手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) find.findViewById(R.id.et_phone_number)).setText(Doctors.register("abc123").getString("mobile"));
		find.findViewById(R.id.btn_send).performClick();
		Doctors.await(() -> "验证码获取成功!".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) find.findViewById(R.id.et_verifycode)).setText(FindPwdActivity.verifycode.equals("000000") ? "000001" : "000000");
		find.findViewById(R.id.btn_queren1).performClick();
		assertEquals("验证码填写不正确!", ShadowToast.getTextOfLatestToast());
		// The wrong code is refused with a toast on the screen, and no next screen is started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Asks for the SMS code, types it, and sets the new password on the next screen, where a mistyped repeat is refused first. */
	private static void reset(Activity find, String password) throws Exception {
		// Clearing the static first means the wait below passes only on this request's code, not
		// on one left by an earlier call.
		FindPwdActivity.verifycode = null;
		find.findViewById(R.id.btn_send).performClick();
		Doctors.await(() -> FindPwdActivity.verifycode != null);
		((EditText) find.findViewById(R.id.et_verifycode)).setText(FindPwdActivity.verifycode);
		find.findViewById(R.id.btn_queren1).performClick();
		Activity reset = Screens.next();
		((EditText) reset.findViewById(R.id.et_pwd)).setText(password);
		((EditText) reset.findViewById(R.id.et_pwd_again)).setText(password + "0");
		reset.findViewById(R.id.btn_queren1).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(reset.isFinishing());
		((EditText) reset.findViewById(R.id.et_pwd_again)).setText(password);
		reset.findViewById(R.id.btn_queren1).performClick();
		// The reset screen finishes only once the server accepts, and the success toast is checked
		// after that.
		Doctors.await(() -> reset.isFinishing());
		assertEquals("重置密码成功!", ShadowToast.getTextOfLatestToast());
	}

	/** The login screen refuses this password with the server's detail. */
	private static void refused(LoginActivity login, String mobile, String password) throws Exception {
		((EditText) login.findViewById(R.id.account_input)).setText(mobile);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		// The refusal comes back from the server, so its toast is awaited, and the login screen
		// must stay open.
		Doctors.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}
}
