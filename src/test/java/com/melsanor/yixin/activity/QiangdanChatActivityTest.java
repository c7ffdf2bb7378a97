package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.db.IMMesssgetDao;
import com.melsanor.yixin.model.IMMessage;
import com.selrelio.app.XXApp;
import com.selrelio.util.PreferenceUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QiangdanChatActivityTest {
	/** The question every new doctor is sent (stubs/server/data.json, q2004), from patient 1001. */
	public static final String QUESTION = "早餐后血糖经常超过11，药要不要加量？";

	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/** The screens of earlier tests are never destroyed: they would hear this test's messages. */
	@Before
	public void noListeners() {
		XXApp.mListeners1.clear();
	}

	/**
	 * In the consultation the doctor accepted, a text reaches the patient with the question's
	 * askid, and the patient's answer shows and is stored with the question; the patient's photo
	 * then shows with no time above it, and a record card without pictures shows.
	 */
	@Test
	public void textReachesThePatientAndTheAnswerShows() throws Exception {
		Patient patient = new Patient(1001, "clinic.example");
		QiangdanChatActivity chat = accept();
		final ListView messages = (ListView) chat.findViewById(R.id.msg_listView);
		String askid = chat.jzData.getAskid();
		((EditText) chat.findViewById(R.id.input)).setText("空腹血糖多少？");
		chat.findViewById(R.id.send).performClick();
		JSONObject sent = patient.next();
		assertEquals("空腹血糖多少？", sent.getString("content"));
		assertEquals(askid, sent.getString("askid"));

		patient.send(patient.message(0, "空腹6.5左右").put("askid", askid));
		Doctors.await(() -> Lists.texts(messages, R.id.formclient_row_msg).contains("空腹6.5左右"));
		List<IMMessage> stored = stored(chat, askid, patient);
		assertEquals("空腹6.5左右", stored.get(0).getContent());
		assertEquals("空腹血糖多少？", stored.get(1).getContent());

		// a photo within ten minutes of the answer shows no time above it
		patient.send(patient.message(2, "").put("PicUrlStr", "http://api.medapp.example:8000/media/case/5001-1.png").put("askid", askid));
		Doctors.await(() -> messages.findViewById(R.id.iv_pic) != null);
		// the photo's row, not the last child: that is the list's footer whenever all rows fit
		View photo = messages.findViewById(R.id.iv_pic);
		while (photo.getParent() != messages) photo = (View) photo.getParent();
		assertEquals(View.GONE, photo.findViewById(R.id.formclient_row_date).getVisibility());

		// a record card without pictures (no picUrl) shows too
		patient.send(patient.message(6, new JSONObject().put("medicaladvice", "继续当前方案").put("rtime", "2015-07-01").toString()).put("askid", askid));
		Doctors.await(() -> messages.findViewById(R.id.formclient_doctor_msg_gv) != null);
		patient.close();
	}

	/**
	 * A photo (uploaded first), a recording and a quick reply picked in ShowInformationActivity
	 * reach the patient with the askid.
	 */
	@Test
	public void photoVoiceAndQuickReplyReachThePatient() throws Exception {
		Patient patient = new Patient(1001, "clinic.example");
		QiangdanChatActivity chat = accept();
		String askid = chat.jzData.getAskid();
		Input.pickPhoto(chat);
		JSONObject sent = patient.next();
		assertEquals(2, sent.getInt("type"));
		assertEquals(askid, sent.getString("askid"));
		assertTrue(sent.getString("PicUrlStr").startsWith("http://api.app.example:8000/media/images/"));

		byte[] amr = "#!AMR\n voice".getBytes("UTF-8");
		chat.findViewById(R.id.ib_voice_change).performClick();
		Input.record(chat.findViewById(R.id.tv_rcd), amr);
		sent = patient.next();
		assertEquals(1, sent.getInt("type"));
		assertEquals(askid, sent.getString("askid"));
		assertEquals("base641;" + Base64.encodeToString(amr, Base64.NO_WRAP), sent.getString("content"));

		chat.findViewById(R.id.iv_image3).performClick();
		Activity replies = Screens.next();
		final ListView texts = (ListView) replies.findViewById(R.id.lv_show_information);
		Doctors.await(() -> texts.getChildCount() > 1);
		texts.getChildAt(1).performClick();
		assertTrue(replies.isFinishing());
		shadowOf(chat).receiveResult(replies.getIntent(), shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());
		sent = patient.next();
		assertEquals("最近有记录到血糖异常吗？", sent.getString("content"));
		assertEquals(1, sent.getInt("isInvitebl"));
		assertEquals(askid, sent.getString("askid"));
		patient.close();
	}

	/** A finished consultation opened from my consultations shows the history the server keeps, without the input. */
	@Test
	public void finishedConsultationShowsItsHistoryWithoutInput() throws Exception {
		final View main = Screens.main().findViewById(R.id.mViewPager);
		final ListView list = (ListView) main.findViewById(R.id.xListView);
		String question = "产后血糖恢复正常了，还需要复查吗？";
		Doctors.await(() -> Lists.row(list, R.id.tv_content, question) != null);
		Lists.row(list, R.id.tv_content, question).performClick();
		QiangdanChatActivity chat = (QiangdanChatActivity) Screens.next();
		final ListView messages = (ListView) chat.findViewById(R.id.msg_listView);
		Doctors.await(() -> Lists.texts(messages, R.id.formclient_row_msg).contains(question));
		assertEquals(View.GONE, chat.findViewById(R.id.inputBar).getVisibility());
		assertEquals("已完成", ((Button) chat.findViewById(R.id.btn_pj)).getText().toString());
	}

	/** Accepts the question waiting in my consultations (tab 0 of the main screen); returns its chat. */
	public static QiangdanChatActivity accept() throws Exception {
		final View main = Screens.main().findViewById(R.id.mViewPager);
		Doctors.await(() -> XXApp.getInstance().getmXxService() != null && XXApp.getInstance().getmXxService().isAuthenticated());
		final ListView list = (ListView) main.findViewById(R.id.xListView);
		Doctors.await(() -> Lists.row(list, R.id.tv_content, QUESTION) != null);
		Lists.row(list, R.id.tv_content, QUESTION).findViewById(R.id.btn_jz).performClick();
		return (QiangdanChatActivity) Screens.next();
	}

	/** The consultation's stored messages, newest first. */
	static List<IMMessage> stored(QiangdanChatActivity chat, String askid, Patient patient) throws Exception {
		int uid = PreferenceUtils.getPrefInt(chat, "uid", 0);
		List<IMMessage> l = new java.util.ArrayList<IMMessage>();
		for (HashMap<String, Object> row : new IMMesssgetDao(chat).findAllChatByAskid(askid, uid + "@clinic.example", patient.jid, 50, 1)) {
			l.add((IMMessage) row.values().iterator().next());
		}
		return l;
	}
}
