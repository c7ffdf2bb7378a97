package com.wangjie.fragmenttabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.activity.MyTangYouDetailActivity;
import com.melsanor.yixin.model.result.CommentsResult;
import com.melsanor.yixin.model.result.TangYouQuanResult;
import com.selrelio.util.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Share1FragmentTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * The older share tab, hosted as the old main screen hosts its tabs: it lists the shared posts;
	 * the doctor comments on one and likes it, which the refreshed list then holds; the author's
	 * avatar opens their details, where the doctor marks them for special attention.
	 */
	@Test
	public void sharesAreCommentedLikedAndTheirAuthorsMarked() throws Exception {
		Screens.main();
		final int uid = PreferenceUtils.getPrefInt(RuntimeEnvironment.getApplication(), "uid", 0);
		MainActivity main = Screens.open(MainActivity.class, new Intent());
		Share1Fragment share = new Share1Fragment();
		final ListView posts = host(main, share);
		Doctors.await(() -> count(posts) == 1 && posts.getChildCount() > 1);
		View post = row(posts, 0);
		assertEquals("张伟", ((TextView) post.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("[分享]", ((TextView) post.findViewById(R.id.tv_tangyouquanType)).getText().toString());

		post.findViewById(R.id.imgButton).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_pinglun).performClick();
		assertEquals(View.GONE, main.tab.getVisibility());
		Share1Fragment.et_pinglun.setText("控制得很好");
		main.findViewById(R.id.btn_send).performClick();
		Doctors.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, main.tab.getVisibility());
		row(posts, 0).findViewById(R.id.imgButton).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_zan).performClick();
		Doctors.await(() -> "已关心".equals(ShadowToast.getTextOfLatestToast()));

		share.onRefresh();
		Doctors.await(() -> mine(posts, uid, 1) && mine(posts, uid, 0));

		row(posts, 0).findViewById(R.id.iv_head).performClick();
		MyTangYouDetailActivity author = (MyTangYouDetailActivity) Screens.next();
		assertEquals(1001, author.getIntent().getIntExtra("uid", 0));
		final TextView name = (TextView) author.findViewById(R.id.tv_name);
		Doctors.await(() -> "张伟".equals(name.getText().toString()));
		((CheckBox) author.findViewById(R.id.ck_sp)).setChecked(true);
		Doctors.await(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
		final MyTangYouDetailActivity again = Screens.open(MyTangYouDetailActivity.class, new Intent(author.getIntent()));
		Doctors.await(() -> ((CheckBox) again.findViewById(R.id.ck_sp)).isChecked());
	}

	/** Hosts the tab in the old main screen's content, as it adds its own tabs; returns its list. */
	static ListView host(MainActivity main, Fragment tab) throws Exception {
		main.getSupportFragmentManager().beginTransaction().add(R.id.tab_content, tab).commit();
		Doctors.await(() -> tab.getView() != null);
		return (ListView) tab.getView().findViewById(R.id.xListView);
	}

	static int count(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** the row of the i-th post, as the list shows it (after its header) */
	static View row(ListView list, int i) {
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	/** whether the first post holds a comment (ctype 1) or like (0) of this user */
	static boolean mine(ListView list, int uid, int ctype) {
		TangYouQuanResult post = (TangYouQuanResult) list.getAdapter().getItem(1);
		for (CommentsResult c : post.getShare().getComments()) {
			if (c.getUser().getUid() == uid && c.getCtype() == ctype && (ctype == 0 || "控制得很好".equals(c.getCdata()))) return true;
		}
		return false;
	}
}
