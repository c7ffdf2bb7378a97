/*
 * Drives the app in Robolectric from the main screen's profile tab to the detail-info form, fills
 * two entries from the wheel, submits, then logs in again and checks the login result and the
 * stored preferences. Servers.up runs once before the test, and each Screens.next call takes the
 * screen that the preceding click started, so the clicks must keep this order.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.selrelio.util.PreferenceUtils;
import com.wangjie.fragmenttabhost.MainNewActivity;

import kankan.wheel.widget.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailInfoActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * From the profile screen (the main screen's header): the detail info, a complication and a
	 * family history picked on the wheel, is saved with the doctor's profile, and the next login
	 * reads it back.
	 */
	@Test
	public void saveDetailInfo() throws Exception {
		MainNewActivity main = (MainNewActivity) Screens.main();
		main.findViewById(R.id.ll4).performClick();
		// The header is looked up only after the tab click has taken effect, because clicking it
		// before it exists would throw a NullPointerException.
		Doctors.await(() -> main.findViewById(R.id.ll_head) != null);
		main.findViewById(R.id.ll_head).performClick();
		Screens.next().findViewById(R.id.btn_queren).performClick();
		Activity detail = Screens.next();
		WheelView wheel = (WheelView) detail.findViewById(R.id.year);
		// Each pass opens one picker, moves the same year wheel to index 1 and confirms, so the
		// complication and the family history each get the wheel's second item.
		for (int add : new int[] {R.id.btn_add, R.id.btn_add_jiazushi}) {
			detail.findViewById(add).performClick();
			wheel.setCurrentItem(1);
			detail.findViewById(R.id.jalvador_address_Button_rightBar).performClick();
		}
		detail.findViewById(R.id.btn_zhuce).performClick();

		Screens.next().findViewById(R.id.login).performClick();
		Screens.next();
		assertEquals("视网膜病变", LoginActivity.userdmResult.getSyndrome());
		assertEquals("糖尿病", LoginActivity.userdmResult.getFamilyhistory());
		assertEquals("王医生", PreferenceUtils.getPrefString(detail, "name", ""));
	}
}
