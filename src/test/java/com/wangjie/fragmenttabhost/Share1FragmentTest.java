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
import com.melsanor.yixin.db.CollectDao;
import com.melsanor.yixin.model.result.CommentsResult;
import com.melsanor.yixin.model.result.TangYouQuanResult;
import com.selrelio.ui.view.MyDialog;
import com.selrelio.util.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
		// 张伟's post (sid 3001), the newest share but for those other doctors published
		Doctors.await(() -> at(posts, 3001) >= 0 && posts.getChildCount() > at(posts, 3001) + 1);
		final int p = at(posts, 3001);
		View post = row(posts, p);
		assertEquals("张伟", ((TextView) post.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("[分享]", ((TextView) post.findViewById(R.id.tv_tangyouquanType)).getText().toString());

		post.findViewById(R.id.imgButton).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_pinglun).performClick();
		assertEquals(View.GONE, main.tab.getVisibility());
		Share1Fragment.et_pinglun.setText("控制得很好");
		main.findViewById(R.id.btn_send).performClick();
		Doctors.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, main.tab.getVisibility());
		row(posts, p).findViewById(R.id.imgButton).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_zan).performClick();
		Doctors.await(() -> "已关心".equals(ShadowToast.getTextOfLatestToast()));

		share.onRefresh();
		Doctors.await(() -> said(posts, p, uid, "控制得很好") && said(posts, p, uid, null));

		row(posts, p).findViewById(R.id.iv_head).performClick();
		MyTangYouDetailActivity author = (MyTangYouDetailActivity) Screens.next();
		assertEquals(1001, author.getIntent().getIntExtra("uid", 0));
		final TextView name = (TextView) author.findViewById(R.id.tv_name);
		Doctors.await(() -> "张伟".equals(name.getText().toString()));
		((CheckBox) author.findViewById(R.id.ck_sp)).setChecked(true);
		Doctors.await(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
		final MyTangYouDetailActivity again = Screens.open(MyTangYouDetailActivity.class, new Intent(author.getIntent()));
		Doctors.await(() -> ((CheckBox) again.findViewById(R.id.ck_sp)).isChecked());
	}

	/** A tap on a comment replies to its writer by name; the server keeps the reply. */
	@Test
	public void aReplyNamesTheCommenter() throws Exception {
		Screens.main();
		final int uid = PreferenceUtils.getPrefInt(RuntimeEnvironment.getApplication(), "uid", 0);
		MainActivity main = Screens.open(MainActivity.class, new Intent());
		Share1Fragment share = new Share1Fragment();
		final ListView posts = host(main, share);
		Doctors.await(() -> at(posts, 3001) >= 0 && posts.getChildCount() > at(posts, 3001) + 1);
		final int p = at(posts, 3001);
		ListView comments = (ListView) row(posts, p).findViewById(R.id.lv);
		int hers = 0;
		while (!"李娜".equals(((CommentsResult) comments.getAdapter().getItem(hers)).getUser().getName())) hers++;
		comments.performItemClick(null, hers, hers);
		assertEquals("我回复:李娜", Share1Fragment.et_pinglun.getHint().toString());
		Share1Fragment.et_pinglun.setText("谢谢");
		main.findViewById(R.id.btn_send).performClick();
		Doctors.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		share.onRefresh();
		Doctors.await(() -> said(posts, p, uid, "回复@李娜:谢谢"));
	}

	/** The help tab lists only help posts; a long press collects a post once. */
	@Test
	public void helpTabListsHelpPostsToCollect() throws Exception {
		Screens.main();
		int uid = PreferenceUtils.getPrefInt(RuntimeEnvironment.getApplication(), "uid", 0);
		MainActivity main = Screens.open(MainActivity.class, new Intent());
		final ListView posts = host(main, new Help1Fragment());
		Doctors.await(() -> at(posts, 3002) >= 0 && posts.getChildCount() > at(posts, 3002) + 1);
		View post = row(posts, at(posts, 3002));
		assertEquals("[求助]", ((TextView) post.findViewById(R.id.tv_tangyouquanType)).getText().toString());
		assertEquals("王芳", ((TextView) post.findViewById(R.id.tv_name)).getText().toString());

		post.findViewById(R.id.root_view).performLongClick();
		((MyDialog) ShadowDialog.getLatestDialog()).dialog_btn.performClick();
		assertEquals(1, new CollectDao(main).findCollectByUS(uid + "", "3002").size());
		post.findViewById(R.id.root_view).performLongClick();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
	}

	/** Hosts the tab in the old main screen's content, as it adds its own tabs; returns its list. */
	static ListView host(MainActivity main, Fragment tab) throws Exception {
		main.getSupportFragmentManager().beginTransaction().add(R.id.tab_content, tab).commit();
		Doctors.await(() -> tab.getView() != null);
		return (ListView) tab.getView().findViewById(R.id.xListView);
	}

	/** the place of the post with this sid in the list, -1 while it has not come */
	static int at(ListView list, int sid) {
		for (int i = 0; i < count(list); i++) {
			if (((TangYouQuanResult) list.getAdapter().getItem(i + 1)).getShare().getSid() == sid) return i;
		}
		return -1;
	}

	static int count(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** the row of the i-th post, as the list shows it (after its header) */
	static View row(ListView list, int i) {
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	/** whether the i-th post holds this comment of this user (null: a like) */
	static boolean said(ListView list, int i, int uid, String comment) {
		TangYouQuanResult post = (TangYouQuanResult) list.getAdapter().getItem(i + 1);
		for (CommentsResult c : post.getShare().getComments()) {
			if (c.getUser().getUid() == uid && (comment == null ? c.getCtype() == 0 : comment.equals(c.getCdata()))) return true;
		}
		return false;
	}
}
