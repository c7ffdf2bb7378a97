/*
 * Tests the doctors' circle feed in MainNewActivity under Robolectric against the servers readied
 * once per class. Tests set up server state over the HTTP API, open the feed tab, and read rows
 * through static helpers. The helpers unwrap the header adapter and scroll a position into view
 * before returning its child view, because only laid-out rows exist as children. The cases cover
 * paging with the footer, likes and comments surviving a reload, collecting by long press, and a
 * comment on a post deleted meanwhile.
 */
package com.wangjie.fragmenttabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.db.CollectDao;
import com.melsanor.yixin.model.result.TangYouQuanResult;
import com.selrelio.adapter.TangYouQuanAdapter;
import com.selrelio.util.PreferenceUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import me.maxwin.view.XListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AllFragmentTest {
	/**
	 * Base URL for every API call these tests make directly.
	 */
	static final String API = "https://api.clinic.example:8293";

	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/** A post of this doctor's, as the server keeps it; returns its sid. */
	public static int share(JSONObject doctor, String text) throws Exception {
		// Posts with stype 0 and the text as sdata to the uid's share endpoint, authorised by the
		// doctor's token, and reads sid from the share object of the answer.
		return Doctors.post(API + "/api/share/" + doctor.getJSONObject("user").getInt("uid") + "/",
				new JSONObject().put("stype", 0).put("sdata", text), doctor.getString("token")).getJSONObject("share").getInt("sid");
	}

	public static XListView feed(MainNewActivity main) throws Exception {
		// ll3 switches to the circle tab; findViewById below needs both the tab visible and its
		// inner fragment's view created.
		main.findViewById(R.id.ll3).performClick();
		Doctors.await(() -> main.cFm.isVisible() && main.cFm.all.getView() != null);
		final XListView list = (XListView) main.cFm.all.getView().findViewById(R.id.xListView);
		Doctors.await(() -> adapter(list).getCount() > 0);
		return list;
	}

	public static TangYouQuanAdapter adapter(ListView list) {
		// XListView wraps the feed's adapter in a HeaderViewListAdapter for its header and footer;
		// the unwrapped count leaves both out.
		return (TangYouQuanAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The row the list shows for this post, once laid out. */
	public static View row(final ListView list, int position) throws Exception {
		// A short idle of the main looper lets pending layout run before children are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Doctors.await(() -> list.getChildCount() > 0);
		// Adapter positions leave headers out while list children include them; with one header,
		// position 0 is child 1.
		final int child = position + list.getHeaderViewsCount();
		if (child < list.getFirstVisiblePosition() || child > list.getLastVisiblePosition()) list.setSelection(child);
		Doctors.await(() -> list.getFirstVisiblePosition() <= child && child <= list.getLastVisiblePosition());
		// Children are indexed from the first visible row; child 5 with first visible 3 is
		// getChildAt(2).
		return list.getChildAt(child - list.getFirstVisiblePosition());
	}

	public static String text(ListView list, int position, int id) throws Exception {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	/** Pulls the list down past its header: the feed reloads its first page. */
	public static void pullDown(XListView list) throws Exception {
		// All three events share one time stamp; the move from y 10 to 800 is what pulls the list
		// down.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 800, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
	}

	/** The circle shows the five newest posts; the footer loads the older ones after them. */
	@Test
	public void feedLoadsFiveThenMore() throws Exception {
		// another doctor's posts, the last five in one second after the first
		JSONObject other = Doctors.register("abc123");
		for (int i = 0; i < 6; i++) {
			share(other, "第一页" + i);
			// Sleeping 1.1 seconds after post 0 gives it a strictly earlier time than posts 1 to
			// 5.
			if (i == 0) Thread.sleep(1100);
		}
		XListView list = feed((MainNewActivity) Screens.main());
		assertEquals(5, adapter(list).getCount());
		// Newest first: row i shows post 5 - i, so row 0 is post 5 and row 4 is post 1.
		for (int i = 0; i < 5; i++) assertEquals("第一页" + (5 - i), text(list, i, R.id.tv_content));

		list.findViewById(R.id.xlistview_footer_content).performClick();
		Doctors.await(() -> adapter(list).getCount() > 5);
		// Row 5, the first after the page, is the oldest post, post 0.
		assertEquals("第一页0", text(list, 5, R.id.tv_content));
	}

	/** A like and a comment show on the post at once and again after the feed reloads; a long press collects it. */
	@Test
	public void likeCommentAndCollect() throws Exception {
		share(Doctors.register("abc123"), "点赞");
		MainNewActivity main = (MainNewActivity) Screens.main();
		XListView list = feed(main);
		// The top post's sid keys the collect lookup at the end.
		int sid = ((TangYouQuanResult) adapter(list).getItem(0)).getShare().getSid();
		row(list, 0).findViewById(R.id.imgButton).performClick();
		// The row's button opens a popup window; its rl_zan entry likes the post.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_zan).performClick();
		// The like count is checked without any wait.
		assertEquals("共1人关心", text(list, 0, R.id.tv_total_zan));
		row(list, 0).findViewById(R.id.imgButton).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_pinglun).performClick();
		((EditText) main.findViewById(R.id.et_pinglun)).setText("写得好");
		main.findViewById(R.id.btn_send).performClick();
		// The row's comment list is already visible; the success toast is awaited only afterwards.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.lv).getVisibility());
		Doctors.await(() -> ShadowToast.showedToast("评论成功"));

		pullDown(list);
		// The wait is on the reloaded item's comments as the server returns them.
		Doctors.await(() -> ((TangYouQuanResult) adapter(list).getItem(0)).getShare().getComments().size() == 2);
		assertEquals("共1人关心", text(list, 0, R.id.tv_total_zan));
		ListView comments = (ListView) row(list, 0).findViewById(R.id.lv);
		// The nested list's first comment view, built from its adapter, must hold the text just
		// sent.
		assertEquals("写得好", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.tv_a_content)).getText());

		row(list, 0).findViewById(R.id.root_view).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn).performClick();
		// The uid kept in preferences and the sid together key the local collect table.
		String uid = PreferenceUtils.getPrefInt(main, "uid", 0) + "";
		assertEquals(1, new CollectDao(main).findCollectByUS(uid, sid + "").size());
		// A second long press on the collected post shows a toast instead of the dialog.
		row(list, 0).findViewById(R.id.root_view).performLongClick();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
	}

	/** A comment on a post its author has deleted meanwhile fails, and says so. */
	@Test
	public void commentOnDeletedPostFails() throws Exception {
		JSONObject other = Doctors.register("abc123");
		int sid = share(other, "马上删除");
		MainNewActivity main = (MainNewActivity) Screens.main();
		XListView list = feed(main);
		// The author deletes the post over the API; the feed is not reloaded, so the row stays on
		// screen.
		HttpURLConnection delete = (HttpURLConnection) new URL(API + "/api/sharedetail/" + sid + "/").openConnection();
		delete.setRequestMethod("DELETE");
		delete.setRequestProperty("Authorization", "Token " + other.getString("token"));
		assertEquals(200, delete.getResponseCode());

		row(list, 0).findViewById(R.id.imgButton).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_pinglun).performClick();
		((EditText) main.findViewById(R.id.et_pinglun)).setText("还在吗");
		main.findViewById(R.id.btn_send).performClick();
		Doctors.await(() -> ShadowToast.showedToast("评论失败!"));
		// The success toast may not have shown at any point.
		assertFalse(ShadowToast.showedToast("评论成功"));
	}
}
