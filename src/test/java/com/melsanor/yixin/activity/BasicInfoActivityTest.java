package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.selrelio.util.PreferenceUtils;
import com.wangjie.fragmenttabhost.MainNewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BasicInfoActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * A doctor whose profile is unfinished starts the app for the first time: past the guide, the
	 * basic and the detail info are saved, and the login that follows opens the main screen with them.
	 */
	@Test
	public void saveBasicAndDetailInfo() throws Exception {
		Activity detail = fill(basicInfo(), "45");
		((EditText) detail.findViewById(R.id.et_jianjie)).setText("从医二十年");
		((EditText) detail.findViewById(R.id.et_shanchang)).setText("糖尿病");
		detail.findViewById(R.id.btn_zhuce).performClick();
		Screens.next(); // the login screen logs in by itself with the saved account
		MainNewActivity main = (MainNewActivity) Screens.next();
		assertEquals("老赵", PreferenceUtils.getPrefString(main, "nickname", ""));
		assertEquals(45, PreferenceUtils.getPrefInt(main, "age", 0));
		assertEquals("协和医院", PreferenceUtils.getPrefString(main, "institution", ""));
		assertEquals("北京,北京", PreferenceUtils.getPrefString(main, "address", ""));
		assertEquals("糖尿病", PreferenceUtils.getPrefString(main, "skills", ""));
	}

	/**
	 * Blank fields are refused on both pages before any request; an error code of the server is
	 * shown as the code maps it, and the page stays.
	 */
	@Test
	public void blankFieldsAndServerErrors() throws Exception {
		BasicInfoActivity basic = basicInfo();
		basic.findViewById(R.id.btn_queren).performClick();
		assertEquals("姓名不能为空", ((EditText) basic.findViewById(R.id.et_name)).getHint().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		Activity detail = fill(basic, "200");
		detail.findViewById(R.id.btn_zhuce).performClick();
		assertEquals("简介不能为空", ((EditText) detail.findViewById(R.id.et_jianjie)).getHint().toString());
		((EditText) detail.findViewById(R.id.et_jianjie)).setText("从医二十年");
		((EditText) detail.findViewById(R.id.et_shanchang)).setText("糖尿病");
		detail.findViewById(R.id.btn_zhuce).performClick();
		Doctors.await(() -> "注册失败,用户扩展信息无效".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.isFinishing());
	}

	/** A registered doctor's first start of the app: the splash, the guide swiped to its end, the basic info. */
	private static BasicInfoActivity basicInfo() throws Exception {
		Screens.logIn(Doctors.register("abc123").getString("mobile"), "abc123");
		Screens.launch();
		Activity guide = Screens.next();
		View pager = guide.findViewById(R.id.viewpager);
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		for (int x = 280; x >= 100; x -= 20) pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 200, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
		return (BasicInfoActivity) Screens.next();
	}

	/** Fills in the basic info with this age, the title and the area from their wheels; returns the detail page. */
	private static Activity fill(BasicInfoActivity basic, String age) throws Exception {
		((EditText) basic.findViewById(R.id.et_name)).setText("赵医生");
		((EditText) basic.findViewById(R.id.et_nickname)).setText("老赵");
		((EditText) basic.findViewById(R.id.et_age)).setText(age);
		basic.findViewById(R.id.radio_man).performClick();
		((EditText) basic.findViewById(R.id.reg_weight)).setText("协和医院");
		for (int row : new int[] {R.id.reg_height, R.id.reg_area}) {
			basic.findViewById(row).performClick();
			basic.findViewById(R.id.jalvador_address_Button_rightBar).performClick();
		}
		basic.findViewById(R.id.btn_queren).performClick();
		return Screens.next();
	}
}
