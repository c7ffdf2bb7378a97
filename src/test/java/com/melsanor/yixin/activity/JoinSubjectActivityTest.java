/*
 * Builds topic data on the server, then checks the My topics list. Another registered doctor
 * shares two posts through AllFragmentTest.share. The logged-in doctor comments on one and likes
 * the other through the share detail endpoint under API, using the login's token, and then shares
 * a post of its own. So the list must hold exactly the own post and the commented one, and opening
 * a row shows its detail.
 */
package com.melsanor.yixin.activity;

import static com.wangjie.fragmenttabhost.AllFragmentTest.row;
import static com.wangjie.fragmenttabhost.AllFragmentTest.share;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.selrelio.util.PreferenceUtils;
import com.wangjie.fragmenttabhost.MainNewActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JoinSubjectActivityTest {
	static final String API = "https://api.clinic.example:8293";

	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/** My topics: the posts I wrote and those I commented on, newest first, not those I only liked; a row opens its detail. */
	@Test
	public void listsWhatIPostedOrCommented() throws Exception {
		JSONObject other = Doctors.register("abc123");
		int commented = share(other, "有人试过低碳饮食吗？");
		int liked = share(other, "分享一个控糖食谱");
		MainNewActivity main = (MainNewActivity) Screens.main();
		String token = PreferenceUtils.getPrefString(main, "token", "");
		// me has the shape that share takes: the token and the user's uid, both read from the
		// preferences the login stored.
		JSONObject me = new JSONObject().put("token", token).put("user", new JSONObject().put("uid", PreferenceUtils.getPrefInt(main, "uid", 0)));
		// ctype 1 with cdata posts a comment, while ctype 0 on the next line posts a like, which
		// must not put that post in the list.
		Doctors.post(API + "/api/sharedetail/" + commented + "/", new JSONObject().put("ctype", 1).put("cdata", "试过，效果不错"), token);
		Doctors.post(API + "/api/sharedetail/" + liked + "/", new JSONObject().put("ctype", 0), token);
		share(me, "我发起的话题");

		main.findViewById(R.id.ll3).performClick();
		// The tab's fragment is shown asynchronously, so its view is used only once it is visible.
		Doctors.await(() -> main.cFm.isVisible());
		main.cFm.getView().findViewById(R.id.btn_joinsubject).performClick();
		JoinSubjectActivity topics = (JoinSubjectActivity) Screens.next();
		ListView list = (ListView) topics.findViewById(R.id.listview_collection);
		Doctors.await(() -> list.getAdapter().getCount() > 0);
		// After the wait the list holds 2 rows: the own post first as the newest, then the
		// commented one.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("我发起的话题", ((TextView) row(list, 0).findViewById(R.id.tv_content)).getText().toString());
		assertEquals("有人试过低碳饮食吗？", ((TextView) row(list, 1).findViewById(R.id.tv_content)).getText().toString());

		// Clicking the row's view itself opens the detail, which shows the same content as the
		// row.
		row(list, 1).performClick();
		TangyouquanDetailActivity detail = (TangyouquanDetailActivity) Screens.next();
		assertEquals("有人试过低碳饮食吗？", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
	}
}
