/*
 * Tests the post detail screen opened from the feed on the main screen. The first test posts
 * through the API as the logged-in doctor and opens that post from the feed's first row. It likes
 * and comments on the post through the detail's pop-up menu and reloads the feed to see both kept.
 * It then deletes the post and waits for the feed to drop it. Feed helpers come from
 * AllFragmentTest, and open and pop are the local steps; the second test opens the detail with no
 * post held by the app.
 */
package com.melsanor.yixin.activity;

import static com.wangjie.fragmenttabhost.AllFragmentTest.adapter;
import static com.wangjie.fragmenttabhost.AllFragmentTest.feed;
import static com.wangjie.fragmenttabhost.AllFragmentTest.pullDown;
import static com.wangjie.fragmenttabhost.AllFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.model.result.TangYouQuanResult;
import com.selrelio.app.XXApp;
import com.selrelio.util.PreferenceUtils;
import com.wangjie.fragmenttabhost.MainNewActivity;

import me.maxwin.view.XListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TangyouquanDetailActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * Opens the detail of the feed's first row, where the post just created is expected.
	 */
	static TangyouquanDetailActivity open(XListView list) throws Exception {
		row(list, 0).findViewById(R.id.root_view).performClick();
		return (TangyouquanDetailActivity) Screens.next();
	}

	/**
	 * The detail's button opens a popup window; the item id picks like or comment in its content
	 * view.
	 */
	static void pop(TangyouquanDetailActivity detail, int item) {
		detail.findViewById(R.id.imgButton).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	/** One's own post: liked and commented in its detail, shown there at once and after a reload; deleted, it leaves the feed. */
	@Test
	public void likeCommentAndDeleteOwnPost() throws Exception {
		MainNewActivity main = (MainNewActivity) Screens.main();
		int uid = PreferenceUtils.getPrefInt(main, "uid", 0);
		// Creates the post straight through the API with the saved token, so the feed can show it
		// without the post screen.
		Doctors.post("https://api.clinic.example:8293/api/share/" + uid + "/", new JSONObject().put("stype", 1).put("sdata", "我的帖子"),
				PreferenceUtils.getPrefString(main, "token", ""));
		XListView list = feed(main);
		// Kept to tell later whether the feed still starts with this post.
		int sid = ((TangYouQuanResult) adapter(list).getItem(0)).getShare().getSid();
		TangyouquanDetailActivity detail = open(list);
		assertEquals("我的帖子", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());

		pop(detail, R.id.rl_zan);
		// One like adds one child to the likers' wrap view.
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.view_wordwrap)).getChildCount());
		pop(detail, R.id.rl_pinglun);
		((EditText) detail.findViewById(R.id.et_pinglun)).setText("补充一下");
		detail.findViewById(R.id.btn_send).performClick();
		ViewGroup comments = (ViewGroup) detail.findViewById(R.id.ll_pinglun);
		// The comment shows at once as the first child, before the success toast is awaited.
		assertEquals("补充一下", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_a_content)).getText().toString());
		Doctors.await(() -> ShadowToast.showedToast("评论成功"));
		detail.finish();

		pullDown(list);
		// The reload is awaited until the post holds two comments; the reopened detail then shows
		// the like and the comment again.
		Doctors.await(() -> ((TangYouQuanResult) adapter(list).getItem(0)).getShare().getComments().size() == 2);
		detail = open(list);
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.view_wordwrap)).getChildCount());
		comments = (ViewGroup) detail.findViewById(R.id.ll_pinglun);
		assertEquals("补充一下", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_a_content)).getText().toString());

		detail.findViewById(R.id.tv_del).performClick();
		// Delete asks first; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final TangyouquanDetailActivity deleting = detail;
		Doctors.await(() -> deleting.isFinishing());
		// the main screen, paused under the detail, resumes as it closes
		Instrumentation system = ReflectionHelpers.getField(main, "mInstrumentation");
		system.callActivityOnPause(main);
		system.callActivityOnResume(main);
		// Passes when the feed is empty or its first post is another one.
		Doctors.await(() -> adapter(list).getCount() == 0
				|| ((TangYouQuanResult) adapter(list).getItem(0)).getShare().getSid() != sid);
		pullDown(list);
		// Waits for the second reload to end either with the failure toast or with items.
		Doctors.await(() -> "加载失败!".equals(ShadowToast.getTextOfLatestToast()) || adapter(list).getCount() > 0);
		assertNotEquals(sid, ((TangYouQuanResult) adapter(list).getItem(0)).getShare().getSid());
	}

	/** Opened with no post loaded, the detail screen opens all the same, without its like and comment button. */
	@Test
	public void opensWithoutAPost() throws Exception {
		Screens.main();
		// Clears the post held by the app before the detail opens.
		XXApp.getInstance().setTangYouQuanResult(null);
		TangyouquanDetailActivity detail = Screens.open(TangyouquanDetailActivity.class, new Intent());
		assertFalse(detail.isFinishing());
		// With no post, the like and comment button is gone while the screen stays open.
		assertEquals(View.GONE, detail.findViewById(R.id.imgButton).getVisibility());
	}
}
