package com.melsanor.yixin.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Base64;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.lsf.uitl.PlayAmr;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.db.IMMesssgetDao;
import com.melsanor.yixin.db.RecentChatDao;
import com.melsanor.yixin.model.IMMessage;
import com.selrelio.app.XXApp;
import com.selrelio.util.PreferenceUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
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
	 * The doctor opens the chat with 张伟 from the private chats, whose history the server keeps: a
	 * typed text reaches the patient over XMPP, and the patient's answer shows in the open chat and
	 * is stored; another patient's text does not show there and gets that patient's recent-chat row.
	 */
	@Test
	public void textReachesThePatientAndTheAnswerShows() throws Exception {
		Patient patient = new Patient(1001, "clinic.example");
		ChatActivity chat = openChat("张伟");
		final ListView messages = (ListView) chat.findViewById(R.id.msg_listView);
		Doctors.await(() -> Lists.texts(messages, R.id.formclient_row_msg).contains("好的，已经上传到记录里了。"));

		((EditText) chat.findViewById(R.id.input)).setText("请把今天的血糖发给我");
		chat.findViewById(R.id.send).performClick();
		assertEquals("请把今天的血糖发给我", patient.next().getString("content"));

		patient.send(patient.message(0, "好的，马上发"));
		Doctors.await(() -> Lists.texts(messages, R.id.formclient_row_msg).contains("好的，马上发"));
		assertEquals(4, stored(chat, patient, "好的，马上发").getType());

		// another patient's text is kept out of this chat, in that patient's own recent-chat row
		Patient li = new Patient(1002, "clinic.example");
		li.send(li.message(0, "李娜的问题"));
		int uid = PreferenceUtils.getPrefInt(chat, "uid", 0);
		Doctors.await(() -> new IMMesssgetDao(chat).findAllBrandM(uid + "@chat.example", li.jid, 50, 1).size() > 0);
		assertFalse(Lists.texts(messages, R.id.formclient_row_msg).contains("李娜的问题"));
		assertEquals("李娜的问题", new RecentChatDao(chat).findAllRecentChat(uid + "@chat.example", li.jid).get(0).getLastMsg());
		patient.close();
		li.close();
	}

	/** A picked photo is uploaded, then sent with its address; a held record button sends the recording as base64 AMR. */
	@Test
	public void photoAndVoiceReachThePatient() throws Exception {
		Patient patient = new Patient(1001, "clinic.example");
		ChatActivity chat = openChat("张伟");
		Input.pickPhoto(chat);
		JSONObject sent = patient.next();
		assertEquals(2, sent.getInt("type"));
		assertTrue(sent.getString("PicUrlStr").startsWith("http://api.app.example:8000/media/images/"));

		byte[] amr = "#!AMR\n voice".getBytes("UTF-8");
		chat.findViewById(R.id.ib_voice_change).performClick();
		Input.record(chat.findViewById(R.id.tv_rcd), amr);
		sent = patient.next();
		assertEquals(1, sent.getInt("type"));
		assertEquals("base641;" + Base64.encodeToString(amr, Base64.NO_WRAP), sent.getString("content"));
		int uid = PreferenceUtils.getPrefInt(chat, "uid", 0);
		assertEquals("[语音]", new RecentChatDao(chat).findAllRecentChat(uid + "@chat.example", patient.jid).get(0).getLastMsg());
		patient.close();
	}

	/** A text sent while the chat connection is down is marked failed; resent once it is back, it reaches the patient. */
	@Test
	public void failedSendIsMarkedAndResent() throws Exception {
		Patient patient = new Patient(1001, "clinic.example");
		ChatActivity chat = openChat("张伟");
		final ListView messages = (ListView) chat.findViewById(R.id.msg_listView);
		Doctors.await(() -> Lists.texts(messages, R.id.formclient_row_msg).contains("好的，已经上传到记录里了。"));
		XXApp.getInstance().getmXxService().logout();
		((EditText) chat.findViewById(R.id.input)).setText("收到请回复");
		chat.findViewById(R.id.send).performClick();
		Doctors.await(() -> Lists.row(messages, R.id.formclient_row_msg, "收到请回复") != null
				&& Lists.row(messages, R.id.formclient_row_msg, "收到请回复").findViewById(R.id.btn_resend_textmsg).isShown());
		assertEquals(2, stored(chat, patient, "收到请回复").getMsgStatus());

		XXApp.getInstance().getmXxService().Login(PreferenceUtils.getPrefString(chat, "account", ""), "abc123");
		Doctors.await(() -> XXApp.getInstance().getmXxService().isAuthenticated());
		Lists.row(messages, R.id.formclient_row_msg, "收到请回复").findViewById(R.id.btn_resend_textmsg).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("收到请回复", patient.next().getString("content"));
		Doctors.await(() -> stored(chat, patient, "收到请回复").getMsgStatus() == 1);
		patient.close();
	}

	/** The patient's photo opens full screen, a record card's pictures open in the pager, and a voice message plays. */
	@Test
	public void picturesOpenAndVoicePlays() throws Exception {
		Patient patient = new Patient(1001, "clinic.example");
		final ChatActivity chat = openChat("张伟");
		final ListView messages = (ListView) chat.findViewById(R.id.msg_listView);
		String pic = "http://api.medapp.example:8000/media/case/5001-1.png";
		patient.send(patient.message(2, "").put("PicUrlStr", pic));
		JSONArray pics = new JSONArray().put(pic).put("http://api.medapp.example:8000/media/case/5002-1.png");
		patient.send(patient.message(6, new JSONObject().put("picUrl", pics.toString()).put("medicaladvice", "继续当前方案")
				.put("rtime", "2015-07-01").toString()));
		byte[] amr = "#!AMR\n hello".getBytes("UTF-8");
		patient.send(patient.message(1, "base642;" + Base64.encodeToString(amr, Base64.NO_WRAP)));
		Doctors.await(() -> Lists.texts(messages, R.id.formclient_row_msg).contains("2\"")
				&& messages.findViewById(R.id.formclient_doctor_msg_gv) != null);

		messages.findViewById(R.id.iv_pic).performClick();
		assertEquals(pic, Screens.next().getIntent().getStringExtra("url"));
		GridView card = (GridView) messages.findViewById(R.id.formclient_doctor_msg_gv);
		Doctors.await(() -> card.getChildCount() == 2);
		card.getChildAt(1).findViewById(R.id.chat_item_imageview).performClick();
		Activity pager = Screens.next();
		assertEquals(BigImageSubActivity.class, pager.getClass());
		assertEquals(pics.toString(), new JSONArray(pager.getIntent().getStringExtra("json")).toString());
		assertEquals(1, pager.getIntent().getIntExtra("index", 0));

		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		Lists.row(messages, R.id.formclient_row_msg, "2\"").findViewById(R.id.ll_voice).performClick();
		assertFalse(PlayAmr.isPause);
		File[] clips = chat.getCacheDir().listFiles((dir, name) -> name.startsWith("voice"));
		assertArrayEquals(amr, Files.readAllBytes(clips[0].toPath()));
		patient.close();
	}

	/** From the main screen, the private chats' row of this patient opens the chat. */
	static ChatActivity openChat(String name) throws Exception {
		Activity main = Screens.main();
		Doctors.await(() -> XXApp.getInstance().getmXxService() != null && XXApp.getInstance().getmXxService().isAuthenticated());
		main.findViewById(R.id.tv_sl).performClick();
		final ListView chats = (ListView) main.findViewById(R.id.listview_patient);
		Doctors.await(() -> Lists.row(chats, R.id.msglistitem_txtName, name) != null);
		Lists.row(chats, R.id.msglistitem_txtName, name).performClick();
		return (ChatActivity) Screens.next();
	}

	/** The newest message with this content that the chat stored with the patient. */
	static IMMessage stored(Activity chat, Patient patient, String content) throws Exception {
		int uid = PreferenceUtils.getPrefInt(chat, "uid", 0);
		for (HashMap<String, Object> row : new IMMesssgetDao(chat).findAllBrandM(uid + "@chat.example", patient.jid, 50, 1)) {
			IMMessage m = (IMMessage) row.values().iterator().next();
			if (content.equals(m.getContent())) return m;
		}
		throw new AssertionError("not stored: " + content);
	}
}
