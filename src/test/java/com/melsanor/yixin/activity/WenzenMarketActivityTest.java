/*
 * Drives the question market screen under Robolectric against the back ends readied once in
 * servers(). Each test reaches the market through openMarket, which waits for the title's right
 * button to be enabled before clicking it. Because rows arrive from the network, each test waits
 * with Doctors.await before reading them. The tests then check what a click leads to: the chat
 * screen, a dialog, or the next started activity. All three share the same server state, so they
 * read whatever questions are waiting rather than fixed ones.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.model.WenzenModel;
import com.selrelio.ui.view.TabADialog;
import com.wangjie.fragmenttabhost.TabAFmNew;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WenzenMarketActivityTest {
	/**
	 * JUnit runs this once for the class, before its first test.
	 */
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/** The market lists the waiting questions; the one grabbed opens its consultation chat and leaves the market. */
	@Test
	public void grabbedQuestionOpensItsChatAndLeavesTheMarket() throws Exception {
		WenzenMarketActivity market = openMarket();
		final ListView list = (ListView) market.findViewById(R.id.xListView);
		// The list fills only after a load, so at least one question text must be there before the
		// first is read.
		Doctors.await(() -> !Lists.texts(list, R.id.tv_content).isEmpty());
		// The question's text is what later identifies it, both in the chat and when checking it
		// left the market.
		final String question = Lists.texts(list, R.id.tv_content).get(0);
		Lists.row(list, R.id.tv_content, question).findViewById(R.id.btn_jz).performClick();
		// Clicking the row's btn_jz is expected to start QiangdanChatActivity, taken here as the
		// next activity.
		QiangdanChatActivity chat = (QiangdanChatActivity) Screens.next();
		final ListView messages = (ListView) chat.findViewById(R.id.msg_listView);
		Doctors.await(() -> Lists.texts(messages, R.id.formclient_row_msg).contains(question));

		// Pulling reloads the list; the wait ends once the top row is another question, then no
		// row may still show the grabbed one.
		Lists.pull(list);
		Doctors.await(() -> !Lists.texts(list, R.id.tv_content).get(0).equals(question));
		assertFalse(Lists.texts(list, R.id.tv_content).contains(question));
	}

	/**
	 * Load more adds the older questions after the first page; a question another doctor took
	 * first shows the server's answer, and no chat opens.
	 */
	@Test
	public void loadMoreAndATakenQuestion() throws Exception {
		WenzenMarketActivity market = openMarket();
		final ListView list = (ListView) market.findViewById(R.id.xListView);
		// More than ten adapter entries must be there before the first page's dates are read and
		// load more is clicked.
		Doctors.await(() -> list.getAdapter().getCount() > 10);
		final List<String> page = Lists.texts(list, R.id.tv_date);
		final int shown = list.getAdapter().getCount();
		market.findViewById(R.id.xlistview_footer_content).performClick();
		Doctors.await(() -> list.getAdapter().getCount() > shown);
		// positions: the header, the first page, then the first row loaded where the footer was
		WenzenModel older = (WenzenModel) list.getItemAtPosition(shown - 1);
		// The times are compared as strings, so this relies on both having the same format; the
		// older row must sort before the page's last date.
		assertTrue(older.getModifytime().compareTo(page.get(page.size() - 1)) < 0);

		// Position 1 is the first question after the header.
		WenzenModel first = (WenzenModel) list.getItemAtPosition(1);
		// A second certified doctor grabs the same question through the API first; code 0 in
		// ret_status is taken as success.
		String other = Doctors.certified("abc123").getString("token");
		assertEquals(0, Api.call("/ask/getanask/?askid=" + first.getAskid(), other, null).getJSONObject("ret_status").getInt("code"));
		// Child 1 is the same row as position 1 only while the list sits at its top.
		list.getChildAt(1).findViewById(R.id.btn_jz).performClick();
		Doctors.await(() -> ShadowDialog.getLatestDialog() instanceof TabADialog
				&& ((TabADialog) ShadowDialog.getLatestDialog()).ll_bb.getVisibility() == View.VISIBLE);
		TabADialog answer = (TabADialog) ShadowDialog.getLatestDialog();
		// The background is checked by the resource it was created from, through the Robolectric
		// shadow.
		assertEquals(R.drawable.icon_wtyq, shadowOf(answer.tv_up2.getBackground()).getCreatedFromResId());
		answer.ll_bb.performClick();
		assertFalse(answer.isShowing());
		// Three seconds of main-looper time pass so that any delayed start would have run; none
		// may have.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Without a certificate the market button stays off, and the dialog leads to the certificate upload. */
	@Test
	public void uncertifiedDoctorIsSentToCertification() throws Exception {
		// A freshly registered doctor with only a name set has no certificate.
		JSONObject doctor = Doctors.register("abc123");
		String token = doctor.getString("token");
		Api.call("/api/userdetail/" + doctor.getJSONObject("user").getInt("uid") + "/", token,
				new JSONObject().put("user", new JSONObject().put("name", "王医生")));
		Screens.logIn(doctor.getString("mobile"), "abc123");
		Doctors.await(() -> ShadowDialog.getLatestDialog() instanceof TabADialog);
		// mTitle is a static field, read once the dialog shows.
		assertFalse(TabAFmNew.mTitle.getRightButton().isEnabled());
		((TabADialog) ShadowDialog.getLatestDialog()).ll_bb.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserDataActivity.class.getName(), next.getComponent().getClassName());
		// The default 0 tells a missing extra apart from the expected 1.
		assertEquals(1, next.getIntExtra("uploadFlag", 0));
	}

	/**
	 * Used by both market tests; for an uncertified doctor the button stays disabled and the wait
	 * below would not end.
	 */
	static WenzenMarketActivity openMarket() throws Exception {
		Screens.main();
		Doctors.await(() -> TabAFmNew.mTitle.getRightButton().isEnabled());
		TabAFmNew.mTitle.getRightButton().performClick();
		return (WenzenMarketActivity) Screens.next();
	}
}
