/*
 * Checks the consultation list on the newer main screen. A question sent to this doctor shows as
 * waiting until it is accepted, a refused one leaves the list, and a patient's message about a
 * question not in the list adds it. Before each test, XXApp.mListeners1 is cleared so screens kept
 * from earlier tests do not take the messages. Rows are found by their question text through Lists
 * and read back with status.
 */
package com.wangjie.fragmenttabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.activity.Lists;
import com.melsanor.yixin.activity.Patient;
import com.melsanor.yixin.activity.QiangdanChatActivity;
import com.melsanor.yixin.activity.QiangdanChatActivityTest;
import com.melsanor.yixin.model.WenzenModel;
import com.selrelio.app.XXApp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WenzenFregmentTest {
	@BeforeClass
	public static void servers() throws Exception {
		// Runs once, before the class's tests, since the questions and chats all come from these
		// servers.
		Servers.up();
	}

	/** The screens of earlier tests are never destroyed: they would hear this test's messages. */
	@Before
	public void noListeners() {
		// mListeners1 is static on XXApp and outlives each test's screens, hence the clear before
		// every test.
		XXApp.mListeners1.clear();
	}

	/**
	 * My consultations show the question sent to this doctor as waiting; accepted, it opens its
	 * consultation chat and, refreshed, the list shows it taken.
	 */
	@Test
	public void acceptedQuestionOpensItsChat() throws Exception {
		// The list is looked up inside the main screen's pager.
		final View main = Screens.main().findViewById(R.id.mViewPager);
		final ListView list = (ListView) main.findViewById(R.id.xListView);
		// The question text is shared with QiangdanChatActivityTest and must match the question
		// the servers hold for this doctor.
		final String question = QiangdanChatActivityTest.QUESTION;
		Doctors.await(() -> Lists.row(list, R.id.tv_content, question) != null);
		assertEquals("待接诊", status(list, question));
		// btn_jz accepts the question; in the next test btn_jj refuses it.
		Lists.row(list, R.id.tv_content, question).findViewById(R.id.btn_jz).performClick();
		QiangdanChatActivity chat = (QiangdanChatActivity) Screens.next();
		final ListView messages = (ListView) chat.findViewById(R.id.msg_listView);
		// The chat counts as open once the question shows among its messages.
		Doctors.await(() -> Lists.texts(messages, R.id.formclient_row_msg).contains(question));

		Lists.pull(list);
		// After the refresh the same row reads "新消息" instead of "待接诊".
		Doctors.await(() -> "新消息".equals(status(list, question)));
		// rl_b is hidden for a question that has been taken.
		assertEquals(View.GONE, Lists.row(list, R.id.tv_content, question).findViewById(R.id.rl_b).getVisibility());
	}

	/** A refused question leaves my consultations, also after a refresh. */
	@Test
	public void refusedQuestionLeaves() throws Exception {
		final View main = Screens.main().findViewById(R.id.mViewPager);
		final ListView list = (ListView) main.findViewById(R.id.xListView);
		final String question = QiangdanChatActivityTest.QUESTION;
		Doctors.await(() -> Lists.row(list, R.id.tv_content, question) != null);
		Lists.row(list, R.id.tv_content, question).findViewById(R.id.btn_jj).performClick();
		Doctors.await(() -> Lists.row(list, R.id.tv_content, question) == null);
		Lists.pull(list);
		// Waiting for any row after the refresh ensures it has loaded before the refused
		// question's absence is asserted.
		Doctors.await(() -> !Lists.texts(list, R.id.tv_content).isEmpty());
		assertNull(Lists.row(list, R.id.tv_content, question));
	}

	/** A patient's message about a question the list does not show brings that question in, with its detail from the server. */
	@Test
	public void messageOfAnUnlistedQuestionBringsItIn() throws Exception {
		final MainNewActivity main = (MainNewActivity) Screens.main();
		final ListView list = (ListView) main.findViewById(R.id.xListView);
		Doctors.await(() -> Lists.row(list, R.id.tv_content, QiangdanChatActivityTest.QUESTION) != null);
		// The right title button is used only once it is enabled.
		Doctors.await(() -> TabAFmNew.mTitle.getRightButton().isEnabled());
		TabAFmNew.mTitle.getRightButton().performClick();
		final ListView market = (ListView) Screens.next().findViewById(R.id.xListView);
		Doctors.await(() -> !Lists.texts(market, R.id.tv_content).isEmpty());
		// The first question text is read through Lists.texts, while the same question is item 1
		// and child 1 of the list.
		String question = Lists.texts(market, R.id.tv_content).get(0);
		WenzenModel grabbed = (WenzenModel) market.getItemAtPosition(1);
		market.getChildAt(1).findViewById(R.id.btn_jz).performClick();
		Screens.next();
		// The patient below messages this doctor, so the service must be logged in first.
		Doctors.await(() -> XXApp.getInstance().getmXxService().isAuthenticated());

		Patient patient = new Patient(grabbed.getPatient_uid(), "clinic.example");
		// The message carries the grabbed question's askid, a question that is not yet in my
		// consultations.
		patient.send(patient.message(0, "医生您好").put("askid", grabbed.getAskid()));
		// The question from the market must now appear in my consultations with status "新消息".
		Doctors.await(() -> "新消息".equals(status(list, question)));
		patient.close();
	}

	private static String status(ListView list, String question) {
		View row = Lists.row(list, R.id.tv_content, question);
		// Null when no row holds the question, so callers can await a status that has not appeared
		// yet.
		return row == null ? null : ((TextView) row.findViewById(R.id.tv_status)).getText().toString();
	}
}
