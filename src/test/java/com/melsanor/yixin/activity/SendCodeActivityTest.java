/*
 * Checks the invitation screen opened from the doctor's service menu: an empty number and a
 * ten-digit number each get their own toast at once, and an eleven-digit number goes to the
 * server, whose success toast is awaited.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Servers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendCodeActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * Types the number into the field and taps send; the latest toast then tells the outcome.
	 */
	private static void send(Activity invite, String mobile) {
		((EditText) invite.findViewById(R.id.et_hello)).setText(mobile);
		invite.findViewById(R.id.btn_send).performClick();
	}

	/** J31: the invitation goes out to a patient's mobile; a blank or malformed one is refused on the spot. */
	@Test
	public void invitationIsSentToAWellFormedMobile() throws Exception {
		Activity invite = MyServiceActivityTest.tap(MyServiceActivityTest.me(), 4);
		send(invite, "");
		assertEquals("电话号码不能为空！", ShadowToast.getTextOfLatestToast());
		// Ten digits, one short of a mobile number, is refused before any request.
		send(invite, "1381234567");
		assertEquals("请填写正确的电话号码!", ShadowToast.getTextOfLatestToast());
		send(invite, "13812345678");
		Doctors.await(() -> "邀请码发送成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
