/*
 * Drives the doctor's service settings reached from the tab "我的": which paid services are on and
 * at what price, reception hours and limits, preferred patient types, and the orders page. Each
 * test logs in through me, opens services, which clears the cached general setting and waits for
 * the server to refill it, and walks the sub-screens with Screens.next. Sub-screens that return a
 * choice are closed with back, which hands their result to the opener by hand under Robolectric.
 * Before reopening, the cached setting string for the uid is emptied so the read-back comes from
 * the server.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.selrelio.app.XXApp;
import com.selrelio.util.PreferenceUtils;
import com.wangjie.fragmenttabhost.MainNewActivity;

import me.maxwin.view.RangeSeekBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyServiceActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/** Logs a certified doctor in and opens the tab "我的"; returns its rows. */
	static ListView me() throws Exception {
		MainNewActivity main = (MainNewActivity) Screens.main();
		main.findViewById(R.id.ll4).performClick();
		// Index 3 of fragments is the fourth tab, the one ll4 selects.
		final Fragment me = main.fragments.get(3);
		Doctors.await(() -> me.isVisible());
		return (ListView) main.findViewById(R.id.listview_all);
	}

	/** Taps this row of the tab "我的"; returns the screen it opens. */
	static Activity tap(ListView rows, int row) throws Exception {
		// performItemClick with the row's view, position and id fires the list's item listener as
		// a tap would.
		rows.performItemClick(rows.getChildAt(row), row, row);
		return Screens.next();
	}

	/** Opens the services from the tab "我的" and waits for the doctor's settings from the server. */
	private static Activity services(ListView me) throws Exception {
		// Clearing the cached setting first makes the wait below end only when a fresh load has
		// set it, not on an old value.
		XXApp.getInstance().setGeneralSetting(null);
		Activity service = tap(me, 2);
		Doctors.await(() -> XXApp.getInstance().getGeneralSetting() != null);
		return service;
	}

	/** The screen closes, and the system hands its result to the one that opened it. */
	static void back(Activity screen, Activity opener) throws Exception {
		Doctors.await(() -> screen.isFinishing());
		// Robolectric does not deliver a finished activity's result on its own; receiveResult
		// passes the screen's intent, result code and result intent to the opener's
		// onActivityResult.
		shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** J24: image-text switched on at a price from the server's list is saved, and shows on the next open. */
	@Test
	public void servicesAndPricesAreSavedAndReadBack() throws Exception {
		ListView me = me();
		Activity service = services(me);
		assertEquals(MyServiceActivity.class, service.getClass());
		// rl2 on the services screen opens the pay settings, and rl2 there opens the image-text
		// service.
		service.findViewById(R.id.rl2).performClick();
		Activity pay = Screens.next();
		pay.findViewById(R.id.rl2).performClick();
		Activity tw = Screens.next();
		// rl1 switches the service on, which enables its price row rl2.
		tw.findViewById(R.id.rl1).performClick();
		tw.findViewById(R.id.rl2).performClick();
		Activity prices = Screens.next();
		ListView list = (ListView) prices.findViewById(R.id.lv_price);
		Doctors.await(() -> list.getChildCount() > 2);
		// Child 2 is the third price in the server's list; the pay screen then shows it as 20 per
		// use.
		list.getChildAt(2).performClick();
		back(prices, tw);
		// Back finishes the service screen with its result, which back then hands to the pay
		// screen.
		tw.onBackPressed();
		back(tw, pay);
		assertEquals("20糖豆/次", ((TextView) pay.findViewById(R.id.tv_2_r)).getText().toString());
		pay.findViewById(R.id.btn_save).performClick();
		Doctors.await(() -> pay.isFinishing());

		// An empty value under the uid followed by "settingdata" makes the next open read the
		// settings from the server.
		PreferenceUtils.setPrefString(service, PreferenceUtils.getPrefInt(service, "uid", 0) + "settingdata", "");
		services(me).findViewById(R.id.rl2).performClick();
		Activity again = Screens.next();
		assertEquals("20糖豆/次", ((TextView) again.findViewById(R.id.tv_2_r)).getText().toString());
		again.findViewById(R.id.rl2).performClick();
		// ck_sf is the service's switch; ticked means the saved state came back.
		assertTrue(((CheckBox) Screens.next().findViewById(R.id.ck_sf)).isChecked());
	}

	/**
	 * The monthly service switched off keeps its price and introduction closed; switched on, they
	 * open its own list and page. The reception limit and auto accept are saved with the services.
	 */
	@Test
	public void monthlyServiceLimitAndAutoAccept() throws Exception {
		ListView me = me();
		services(me).findViewById(R.id.rl2).performClick();
		Activity pay = Screens.next();
		pay.findViewById(R.id.rl3).performClick();
		Activity tw = Screens.next();
		// With the monthly service off, its price and introduction rows are disabled.
		assertFalse(tw.findViewById(R.id.rl2).isEnabled());
		assertFalse(tw.findViewById(R.id.rl3).isEnabled());
		tw.findViewById(R.id.rl1).performClick();
		tw.findViewById(R.id.rl3).performClick();
		WebView page = (WebView) Screens.next().findViewById(R.id.webView);
		assertEquals("http://api.app.example:8000/html/static/card/privateDoctorIntroduce.html", shadowOf(page).getLastLoadedUrl());
		tw.findViewById(R.id.rl2).performClick();
		ListView prices = (ListView) Screens.next().findViewById(R.id.lv_price);
		Doctors.await(() -> prices.getChildCount() > 0);
		assertEquals("30糖豆/月", ((TextView) prices.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
		tw.findViewById(R.id.rl1).performClick();
		// Switching off again disables the price row at once.
		assertFalse(tw.findViewById(R.id.rl2).isEnabled());

		pay.findViewById(R.id.rl5).performClick();
		Activity limits = Screens.next();
		limits.findViewById(R.id.rl2).performClick();
		// rl2 toggles auto accept, read back as ck_2 ticked, and rl3 opens the limit list.
		limits.findViewById(R.id.rl3).performClick();
		Activity limit = Screens.next();
		ListView rows = (ListView) limit.findViewById(R.id.lv_price);
		Doctors.await(() -> rows.getChildCount() > 2);
		// The first row means no limit; child 2 is picked, which reads back as 10.
		assertEquals("不限", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
		rows.getChildAt(2).performClick();
		back(limit, limits);
		pay.findViewById(R.id.btn_save).performClick();
		Doctors.await(() -> pay.isFinishing());

		services(me).findViewById(R.id.rl2).performClick();
		Activity again = Screens.next();
		again.findViewById(R.id.rl5).performClick();
		limits = Screens.next();
		assertEquals("10", ((TextView) limits.findViewById(R.id.tv_3)).getText().toString());
		assertTrue(((CheckBox) limits.findViewById(R.id.ck_2)).isChecked());
		again.findViewById(R.id.rl3).performClick();
		// The monthly service was switched on and then off, so its saved state is off.
		assertFalse(((CheckBox) Screens.next().findViewById(R.id.ck_sf)).isChecked());
	}

	/** Drags a thumb of the hours bar from one hour to another. */
	private static void drag(RangeSeekBar<?> bar, int from, int to) {
		// r is a third of the bar's height, used as the thumb inset at both ends; hour h maps to x
		// = r + h/24 of the remaining width. For a bar 480 wide and 60 high, r = 20 and hour 12
		// sits at 20 + 0.5 × 440 = 240.
		float r = bar.getHeight() / 3f, y = bar.getHeight() / 2f;
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int k = 0; k < 3; k++) {
			// The down event lands on the from hour to grab that thumb; move and up land on the to
			// hour.
			float x = r + (k == 0 ? from : to) / 24f * (bar.getWidth() - 2 * r);
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[k], x, y, 0));
		}
	}

	/** Ticks the box on this cell of a grid. */
	private static void tick(GridView grid, int cell) {
		grid.getChildAt(cell).findViewById(R.id.ck_3).performClick();
	}

	/** J25: the hours, auto push and preferred patient types are saved, and show on the next open. */
	@Test
	public void receptionIsSavedAndReadBack() throws Exception {
		ListView me = me();
		services(me).findViewById(R.id.rl4).performClick();
		Activity reception = Screens.next();
		assertEquals("8:00", ((TextView) reception.findViewById(R.id.tv_low)).getText().toString());
		RangeSeekBar<?> hours = (RangeSeekBar<?>) ((ViewGroup) reception.findViewById(R.id.layout)).getChildAt(0);
		// The low thumb goes from 8 to 9, then the high thumb from 22 to 20; they read back as
		// 9:00 and 20:00.
		drag(hours, 8, 9);
		drag(hours, 22, 20);
		// rl3 toggles auto push, which then reads back unticked.
		reception.findViewById(R.id.rl3).performClick();
		reception.findViewById(R.id.rl5).performClick();
		Activity types = Screens.next();
		GridView kinds = (GridView) types.findViewById(R.id.gridView), ills = (GridView) types.findViewById(R.id.gridView2);
		// Four kinds and more than three illnesses must be laid out before cells 1 and 3 can be
		// ticked.
		Doctors.await(() -> kinds.getChildCount() == 4 && ills.getChildCount() > 3);
		tick(kinds, 1);
		tick(ills, 3);
		// Back carries the ticked types to the reception screen, which saves them with the hours.
		types.onBackPressed();
		reception.findViewById(R.id.btn_save).performClick();
		Doctors.await(() -> reception.isFinishing());

		PreferenceUtils.setPrefString(reception, PreferenceUtils.getPrefInt(reception, "uid", 0) + "settingdata", "");
		services(me).findViewById(R.id.rl4).performClick();
		Activity again = Screens.next();
		assertEquals("9:00", ((TextView) again.findViewById(R.id.tv_low)).getText().toString());
		assertEquals("20:00", ((TextView) again.findViewById(R.id.tv_high)).getText().toString());
		assertFalse(((CheckBox) again.findViewById(R.id.ck_3)).isChecked());
		again.findViewById(R.id.rl5).performClick();
		types = Screens.next();
		GridView kinds2 = (GridView) types.findViewById(R.id.gridView), ills2 = (GridView) types.findViewById(R.id.gridView2);
		Doctors.await(() -> kinds2.getChildCount() == 4 && ills2.getChildCount() > 3);
		for (int k = 0; k < 4; k++) {
			// Only kind 1 and illness 3 are ticked; the other cells among the first four stay
			// unticked.
			assertEquals(k == 1, ((CheckBox) kinds2.getChildAt(k).findViewById(R.id.ck_3)).isChecked());
			assertEquals(k == 3, ((CheckBox) ills2.getChildAt(k).findViewById(R.id.ck_3)).isChecked());
		}
	}

	/** J26: the orders page is loaded with the doctor's token. */
	@Test
	public void serviceOrdersPageCarriesTheToken() throws Exception {
		ListView me = me();
		services(me).findViewById(R.id.rl3).performClick();
		WebView page = (WebView) Screens.next().findViewById(R.id.webView);
		// The expected address is the orders page with the stored login token and type=0 appended.
		assertEquals("https://api.service.example:8000/html/static/card/serverOrder.html?token="
				+ PreferenceUtils.getPrefString(page.getContext(), "token", "") + "&type=0", shadowOf(page).getLastLoadedUrl());
	}
}
