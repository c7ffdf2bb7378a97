package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.selrelio.util.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RegisterNewOneActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/** From the login screen: the terms page, then a mobile, its SMS code and a password make an account. */
	@Test
	public void registerWithSmsCode() throws Exception {
		String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000L);
		LoginActivity login = Screens.open(LoginActivity.class, new Intent());
		login.findViewById(R.id.btn_reg).performClick();
		RegisterNewOneActivity one = (RegisterNewOneActivity) Screens.next();
		one.findViewById(R.id.tv_web).performClick();
		Activity terms = Screens.next();
		assertEquals("http://api.clinic.example:8000/static/agreement/agreementYs.html",
				shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());

		Activity two = next(one, mobile, code(one, mobile));
		((EditText) two.findViewById(R.id.et_pwd)).setText("abc123");
		two.findViewById(R.id.btn_finish_register).performClick();
		assertEquals(UserDataActivity.class, Screens.next().getClass());
		assertTrue(one.isFinishing() && two.isFinishing() && login.isFinishing());
		assertEquals(mobile, PreferenceUtils.getPrefString(two, "account", ""));
		assertFalse(PreferenceUtils.getPrefString(two, "token", "").isEmpty());
		// the account is on the server: its password logs in
		assertEquals(UserDataActivity.class, Screens.logIn(mobile, "abc123").getClass());
	}

	/** A wrong SMS code is refused on the first page; a mobile already registered on the second. */
	@Test
	public void wrongCodeOrUsedMobileRefused() throws Exception {
		String used = Doctors.register("abc123").getString("mobile");
		RegisterNewOneActivity one = Screens.open(RegisterNewOneActivity.class, new Intent());
		String code = code(one, used);
		((EditText) one.findViewById(R.id.et_verifycode)).setText(code.equals("000000") ? "000001" : "000000");
		one.findViewById(R.id.btn_next).performClick();
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());

		Activity two = next(one, used, code);
		((EditText) two.findViewById(R.id.et_pwd)).setText("abc123");
		two.findViewById(R.id.btn_finish_register).performClick();
		Doctors.await(() -> "注册失败,该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(two.isFinishing());
	}

	/** Offline, asking for a code says so and leaves no progress dialog over the screen. */
	@Test
	public void noNetworkLeavesNoDialog() throws Exception {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		RegisterNewOneActivity one = Screens.open(RegisterNewOneActivity.class, new Intent());
		((EditText) one.findViewById(R.id.et_phone_number)).setText("13700000000");
		one.findViewById(R.id.btn_send_verifycode).performClick();
		assertEquals("暂无网络，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Types the mobile and asks for a code; returns the code the SMS carries. */
	private static String code(RegisterNewOneActivity one, String mobile) throws Exception {
		((EditText) one.findViewById(R.id.et_phone_number)).setText(mobile);
		one.findViewById(R.id.btn_send_verifycode).performClick();
		Doctors.await(() -> ReflectionHelpers.getField(one, "verifycode") != null);
		return ReflectionHelpers.getField(one, "verifycode");
	}

	/** Types the mobile and the code and goes on to the second page. */
	private static Activity next(RegisterNewOneActivity one, String mobile, String code) throws Exception {
		((EditText) one.findViewById(R.id.et_phone_number)).setText(mobile);
		((EditText) one.findViewById(R.id.et_verifycode)).setText(code);
		one.findViewById(R.id.btn_next).performClick();
		return Screens.next();
	}
}
