/*
 * Opens the remaining screens directly with Screens.open and checks what each one shows. The first
 * test uses server answers; the second uses demo data and then a switched-off network. The first
 * test has the old MainActivity send a detail request, so the doctor name is stored before the
 * details screen is opened. The second test clears the active network before opening the about
 * page, so the same about screen's last loaded URL moves from the remote page to the bundled
 * asset.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sortlistview.SortActivity;
import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.selrelio.ui.view.NoCertifiedDialog;
import com.selrelio.util.PreferenceUtils;
import com.wangjie.fragmenttabhost.MainActivity;

import me.maxwin.view.ImageControl;
import me.maxwin.view.XListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoctorDetailInfoActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * The remaining screens show what they read: the doctor's details the old main screen keeps,
	 * a patient's picture, the about page, and the test screens' answers from the server.
	 */
	@Test
	public void theRestShowWhatTheyRead() throws Exception {
		Screens.main();
		// The uid that the login saved builds the detail request's path; 0 is the fallback when
		// none is stored.
		int uid = PreferenceUtils.getPrefInt(RuntimeEnvironment.getApplication(), "uid", 0);
		final MainActivity main = Screens.open(MainActivity.class, new Intent());
		main.sendForD("https://api.service.example:8293/api/userdetail/" + uid + "/");
		// The details screen is opened only after the stored name has appeared, because the
		// assertion below expects that name on it at once.
		Doctors.await(() -> "王医生".equals(PreferenceUtils.getPrefString(main, "dname", "")));
		DoctorDetailInfoActivity details = Screens.open(DoctorDetailInfoActivity.class, new Intent());
		assertEquals("王医生", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());

		ImageShower shower = Screens.open(ImageShower.class, new Intent().putExtra("url", "http://api.clinic.example:8000/media/head/1001.png"));
		final ImageControl big = (ImageControl) shower.findViewById(R.id.iv_big);
		// The picture loads asynchronously, so the check polls until the view holds a
		// BitmapDrawable 4 pixels wide instead of asserting once.
		Doctors.await(() -> big.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) big.getDrawable()).getBitmap().getWidth() == 4);

		AboutH5Activity about = Screens.open(AboutH5Activity.class, new Intent());
		assertEquals("http://api.app.example:8000/html/static/about/introduce.html",
				shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());

		Screens.open(TestActivity.class, new Intent());
		// This wait relies on TestActivity having shown a dialog by the time it polls, and treats
		// that dialog being hidden as the reply having come back.
		Doctors.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		Screens.open(TestUrlActivity.class, new Intent());
		Doctors.await(() -> !ShadowLog.getLogsForTag("成功----------------").isEmpty());
	}

	/**
	 * The demo screens' rules: the table's rows say which was chosen, the pull list refreshes and
	 * loads more, the about page without a network shows the bundled 404 page; the empty sort
	 * screen and the dialog nothing shows still open.
	 */
	@Test
	public void demoScreensAndTheOfflineAboutPage() throws Exception {
		Screens.main();
		testMyListView table = Screens.open(testMyListView.class, new Intent());
		ListView rows = (ListView) table.findViewById(R.id.ListView01);
		// The table holds 13 rows, and the click at position 3 must toast that same number,
		// unshifted.
		assertEquals(13, rows.getAdapter().getCount());
		rows.performItemClick(null, 3, 3);
		assertEquals("选中第3行", ShadowToast.getTextOfLatestToast());

		XListViewActivity pull = Screens.open(XListViewActivity.class, new Intent());
		final XListView list = (XListView) pull.findViewById(R.id.xListView);
		// The pull list's adapter counts two rows beyond the items, hence the minus 2: 7 in the
		// adapter means 5 items, and after load more 12 means 10.
		assertEquals(5, list.getAdapter().getCount() - 2);
		pull.onRefresh();
		// Refresh is asynchronous, so the text at position 1 is polled rather than read once.
		Doctors.await(() -> "refresh cnt 2".equals(list.getAdapter().getItem(1)));
		pull.onLoadMore();
		Doctors.await(() -> list.getAdapter().getCount() - 2 == 10);

		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network stays set for the rest of this test, so the about page opened next
		// falls back to the bundled 404 asset.
		shadowOf(net).setActiveNetworkInfo(null);
		AboutH5Activity about = Screens.open(AboutH5Activity.class, new Intent());
		assertEquals("file:///android_asset/404.html", shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());

		assertFalse(Screens.open(SortActivity.class, new Intent()).isFinishing());
		// The table screen only serves as the dialog's host; the test checks just that showing the
		// dialog sets its btn_go field.
		NoCertifiedDialog dialog = new NoCertifiedDialog(table, R.style.dialog);
		dialog.show();
		assertNotNull(dialog.btn_go);
	}
}
