/*
 * A Robolectric test of two pagers: RegisterActivity's two registration pages, and the five guide
 * pages of WelcomeActivity. Pager pages are looked up by the tag "android:switcher:<pager
 * id>:<position>", which FragmentPagerAdapter gives to each fragment it creates.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.wangjie.fragmenttabhost.EditQrcodeFragment;
import com.wangjie.fragmenttabhost.TabCFm;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * The QR code registration's two pages (scan, or type the code below it), and the welcome
	 * screen's guide pager of five circle pages.
	 */
	@Test
	public void registrationAndWelcomePagersShowTheirPages() throws Exception {
		// The main screen is opened first, before either screen under test.
		Screens.main();
		RegisterActivity register = Screens.open(RegisterActivity.class, new Intent());
		final ViewPager pages = (ViewPager) register.findViewById(R.id.mViewPager);
		// The first page's view holds the scan prompt as its first child.
		ViewGroup first = (ViewGroup) register.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0").getView();
		TextView scan = (TextView) first.getChildAt(0);
		assertEquals("请扫描二维码完成注册", scan.getText().toString());
		// The tv_xuetang tab moves the pager to page 1, the typed-code page.
		register.findViewById(R.id.tv_xuetang).performClick();
		assertEquals(1, pages.getCurrentItem());
		EditQrcodeFragment code = (EditQrcodeFragment) register.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":1");
		assertEquals("请输入二维码下方的编码", code.edit_qr.getHint().toString());
		// a touch outside the code closes the keyboard
		register.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));

		WelcomeActivity welcome = Screens.open(WelcomeActivity.class, new Intent());
		final ViewPager guide = (ViewPager) welcome.findViewById(R.id.mViewPager);
		assertEquals(5, guide.getAdapter().getCount());
		// Page 4 is only created once the pager reaches it, so its fragment is awaited before its
		// class is checked.
		guide.setCurrentItem(4);
		Doctors.await(() -> welcome.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":4") != null);
		assertEquals(TabCFm.class, welcome.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":4").getClass());
	}
}
