package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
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
import com.wangjie.fragmenttabhost.MainNewActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * The doctor opens the chat with 张伟 from the private chats: a typed text reaches the patient
	 * over XMPP, and the patient's answer shows in the open chat and is stored.
	 */
	@Test
	public void textReachesThePatientAndTheAnswerShows() throws Exception {
		final MainNewActivity main = (MainNewActivity) Screens.main();
		Doctors.await(() -> XXApp.getInstance().getmXxService() != null && XXApp.getInstance().getmXxService().isAuthenticated());
		Patient patient = new Patient(1001, "clinic.example");
		((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(1);
		final ListView chats = (ListView) main.findViewById(R.id.listview_patient);
		Doctors.await(() -> chats.getChildCount() > 0);
		chats.getChildAt(0).performClick();
		ChatActivity chat = (ChatActivity) Screens.next();
		final ListView messages = (ListView) chat.findViewById(R.id.msg_listView);
		Doctors.await(() -> messages.getAdapter() != null && messages.getAdapter().getCount() > 3);

		((EditText) chat.findViewById(R.id.input)).setText("请把今天的血糖发给我");
		chat.findViewById(R.id.send).performClick();
		JSONObject sent = patient.next();
		assertEquals("请把今天的血糖发给我", sent.getString("content"));

		final int before = messages.getAdapter().getCount();
		patient.say(XXApp.getInstance().getmXxService().getJID(), "好的，马上发", null);
		Doctors.await(() -> messages.getAdapter().getCount() == before + 1);
		int uid = PreferenceUtils.getPrefInt(chat, "uid", 0);
		List<HashMap<String, Object>> stored = new IMMesssgetDao(chat).findAllBrandM(uid + "@chat.example", patient.jid, 1, 1);
		IMMessage last = (IMMessage) stored.get(0).values().iterator().next();
		assertEquals("好的，马上发", last.getContent());
		assertEquals(4, last.getType());
		patient.close();
	}
}
