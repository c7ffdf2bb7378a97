/*
 * Drives AccountAndPwdActivity through the older registration against the replacement server: the
 * SIM number prefill, the SMS code request, the form's own checks and the server's refusal of a
 * mobile already registered. A success is followed through Screens to UserDataActivity and a later
 * login. Each test waits for the success toast, then reads the code from the static
 * AccountAndPwdActivity.verifycode; type fills the form.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountAndPwdActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/** The older registration: the SIM's number prefilled, an SMS code, then the account; the profile comes next, and the account logs in. */
	@Test
	public void registersAnAccountThatLogsIn() throws Exception {
		String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000L);
		// Set before open, because open creates and resumes the screen and the prefill is asserted
		// right after.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13812345678");
		final AccountAndPwdActivity account = Screens.open(AccountAndPwdActivity.class, new Intent());
		assertEquals("13812345678", ((EditText) account.findViewById(R.id.et_phone_number)).getText().toString());
		// The code stays empty: sending needs only the number.
		type(account, mobile, "", "abc123", "abc123");
		account.findViewById(R.id.btn_send).performClick();
		// The request is asynchronous; once this toast shows, verifycode holds the code.
		Doctors.await(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(account.findViewById(R.id.et_phone_number).isEnabled());
		((EditText) account.findViewById(R.id.et_verifycode)).setText(AccountAndPwdActivity.verifycode);
		account.findViewById(R.id.btn_queren1).performClick();
		assertEquals(UserDataActivity.class, Screens.next().getClass());
		assertEquals(mobile, PreferenceUtils.getPrefString(account, "account", ""));

		// A fresh login still lands on UserDataActivity while the profile is unfinished.
		assertEquals(UserDataActivity.class, Screens.logIn(mobile, "abc123").getClass());
		assertEquals(mobile, PreferenceUtils.getPrefString(account, "mobile", ""));
	}

	/** The account form checks the code and passwords itself; the server refuses a mobile registered before. */
	@Test
	public void formRulesAndARegisteredMobile() throws Exception {
		// Registered beforehand, so only the server's answer can refuse this mobile.
		String mobile = Doctors.register("abc123").getString("mobile");
		AccountAndPwdActivity account = Screens.open(AccountAndPwdActivity.class, new Intent());
		type(account, mobile, "", "abc123", "abc123");
		account.findViewById(R.id.btn_send).performClick();
		Doctors.await(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
		String code = AccountAndPwdActivity.verifycode;
		// Each row is code, password, repeat, expected toast: an empty code, a wrong code,
		// differing passwords, and a 3-character password below the 4 to 20 range. The toast is
		// asserted without waiting, since these checks run before any request.
		String[][] cases = {{"", "abc123", "abc123", "验证码号码不能为空!"}, {code + "1", "abc123", "abc123", "验证码填写错误!"},
				{code, "abc123", "abc124", "两次输入密码不一致，请重新输入！"}, {code, "abc", "abc", "密码长度只能在4-20位字符之间"}};
		for (String[] c : cases) {
			type(account, null, c[0], c[1], c[2]);
			account.findViewById(R.id.btn_queren1).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// A valid form passes the local checks, and only the server then refuses it.
		type(account, null, code, "abc123", "abc123");
		account.findViewById(R.id.btn_queren1).performClick();
		Doctors.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * A null mobile leaves the number field as it is; it is disabled once a code is sent.
	 */
	static void type(AccountAndPwdActivity account, String mobile, String code, String password, String again) {
		if (mobile != null) ((EditText) account.findViewById(R.id.et_phone_number)).setText(mobile);
		((EditText) account.findViewById(R.id.et_verifycode)).setText(code);
		((EditText) account.findViewById(R.id.et_pwd)).setText(password);
		((EditText) account.findViewById(R.id.et_pwd_again)).setText(again);
	}
}
