/*
 * Taps the entry at position 5 of the list from MyServiceActivityTest and reads the URL its
 * WebView last loaded. With a network, the URL must carry the stored token and the terminal type.
 * After the connectivity shadow reports no active network, the bundled 404 asset must load
 * instead.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Servers;
import com.selrelio.util.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyH6ActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	private static String page(ListView me) throws Exception {
		return shadowOf((WebView) MyServiceActivityTest.tap(me, 5).findViewById(R.id.webView)).getLastLoadedUrl();
	}

	/** J32: the campaign page loads with the doctor's token; offline, the app's own 404 page shows instead. */
	@Test
	public void campaignPageCarriesTheTokenOrShows404Offline() throws Exception {
		ListView me = MyServiceActivityTest.me();
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("https://api.service.example:8000/html/static/activity/201507fzys/index.html?token="
				+ PreferenceUtils.getPrefString(app, "token", "") + "&terminaltype=android", page(me));
		// A null active network is how the shadow connectivity manager reports being offline; page
		// taps again, so the new screen sees the change.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("file:///android_asset/404.html", page(me));
	}
}
