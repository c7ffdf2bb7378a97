package com.wangjie.fragmenttabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.example.testpic.PublishedActivity;
import com.melsanor.yixin.activity.ChatActivity;
import com.melsanor.yixin.activity.MyRecordActivity2;
import com.melsanor.yixin.activity.TodayRecordActivity;
import com.melsanor.yixin.activity.UserDataActivity;
import com.melsanor.yixin.db.RecentChatDao;
import com.melsanor.yixin.model.RecentChat;
import com.selrelio.ui.view.MyDialog;
import com.selrelio.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * The old main screen: TabAFm lists the recent chats with each patient's diabetes type from
	 * the server, and its menu opens TodayRecordActivity, which records the doctor's glucose value;
	 * MyRecordActivity2's table then shows it.
	 */
	@Test
	public void listsChatsAndRecordsTodaysGlucose() throws Exception {
		Screens.main();
		Context app = RuntimeEnvironment.getApplication();
		int uid = PreferenceUtils.getPrefInt(app, "uid", 0);
		RecentChat chat = new RecentChat();
		chat.setJid(uid + "@clinic.example");
		chat.setFromjid("1003@clinic.example");
		chat.setName("王芳");
		chat.setLastMsg("好的");
		chat.setTime(System.currentTimeMillis() + "");
		new RecentChatDao(app).save(chat);

		MainActivity main = Screens.open(MainActivity.class, new Intent());
		final ListView chats = (ListView) main.aFm.getView().findViewById(R.id.listview_patient);
		// 1003 is gestational (dmtype 2)
		Doctors.await(() -> flag(chats) == R.drawable.renshen);
		TextView name = (TextView) chats.getAdapter().getView(0, null, chats).findViewById(R.id.msglistitem_txtName);
		assertEquals("王芳", name.getText().toString());

		main.aFm.mPop.getContentView().findViewById(R.id.tv_upload_xuetang).performClick();
		final TodayRecordActivity record = (TodayRecordActivity) Screens.next();
		record.findViewById(R.id.tv_recordtime).performClick();
		record.findViewById(R.id.jalvador_address_Button_rightBar).performClick();
		record.findViewById(R.id.tv_shuzi).performClick();
		record.findViewById(R.id.jalvador_address_Button_rightBar).performClick();
		assertEquals("5.1mmol/L", ((TextView) record.findViewById(R.id.tv_shuzi)).getText().toString());
		record.findViewById(R.id.btn_record_t).performClick();
		Doctors.await(() -> record.isFinishing());
		assertEquals("记录血糖成功", ShadowToast.getTextOfLatestToast());

		MyRecordActivity2 mine = Screens.open(MyRecordActivity2.class, new Intent().putExtra("uid", uid).putExtra("flag", 1));
		final ListView table = (ListView) mine.findViewById(R.id.listview_xuetang);
		// the list holds a header and a footer around the rows
		Doctors.await(() -> table.getAdapter().getCount() > 2);
		// the value was taken at lunch (午餐前, the third column)
		View row = table.getAdapter().getView(1, null, table);
		assertEquals("5.1", ((TextView) row.findViewById(R.id.tv_3)).getText().toString());
	}

	/** A doctor not yet certified is asked to certify: TabAFm's dialog opens UserDataActivity, mass sending is off. */
	@Test
	public void uncertifiedDoctorIsSentToCertification() throws Exception {
		JSONObject doctor = Doctors.register("abc123");
		Screens.logIn(doctor.getString("mobile"), "abc123");
		MainActivity main = Screens.open(MainActivity.class, new Intent());
		Doctors.await(() -> main.aFm.tabADialog != null && main.aFm.tabADialog.isShowing());
		assertFalse(main.aFm.mTitle.getRightButton().isEnabled());
		main.aFm.tabADialog.ll_bb.performClick();
		Activity next = Screens.next();
		assertEquals(UserDataActivity.class, next.getClass());
		assertEquals(1, next.getIntent().getIntExtra("uploadFlag", 0));
		// the menu's other entry opens the case upload
		main.aFm.mPop.getContentView().findViewById(R.id.tv_upload_bingli).performClick();
		assertEquals(PublishedActivity.class, Screens.next().getClass());
	}

	/** A chat row opens the chat with its patient; a long press deletes it from the list and the database. */
	@Test
	public void chatRowsOpenTheChatAndLongPressDeletesThem() throws Exception {
		Screens.main();
		Context app = RuntimeEnvironment.getApplication();
		String own = PreferenceUtils.getPrefInt(app, "uid", 0) + "@clinic.example";
		RecentChat chat = new RecentChat();
		chat.setJid(own);
		chat.setFromjid("1001@clinic.example");
		chat.setName("张伟");
		chat.setTime(System.currentTimeMillis() + "");
		new RecentChatDao(app).save(chat);
		MainActivity main = Screens.open(MainActivity.class, new Intent());
		ListView chats = (ListView) main.aFm.getView().findViewById(R.id.listview_patient);
		// a row in a parent, as the list holds it (a long press that the row leaves unconsumed goes up to it)
		View row = chats.getAdapter().getView(0, null, chats);
		new FrameLayout(main).addView(row);
		row.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1001@clinic.example", open.getData().toString());
		assertEquals(1, new RecentChatDao(app).findAllRecentChat2(own).get(0).getIsRead());

		row.performLongClick();
		((MyDialog) ShadowDialog.getLatestDialog()).dialog_btn.performClick();
		assertEquals(0, chats.getAdapter().getCount());
		assertTrue(new RecentChatDao(app).findAllRecentChat2(own).isEmpty());
	}

	/** A value the server refuses is not recorded: the screen says so and stays open. */
	@Test
	public void aRefusedRecordStaysOpen() throws Exception {
		Screens.main();
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", "expired");
		TodayRecordActivity record = Screens.open(TodayRecordActivity.class, new Intent());
		record.findViewById(R.id.btn_record_t).performClick();
		Doctors.await(() -> "记录血糖失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(record.isFinishing());
	}

	private static int flag(ListView chats) {
		if (chats.getAdapter() == null || chats.getAdapter().getCount() == 0) return 0;
		ImageView flag = (ImageView) chats.getAdapter().getView(0, null, chats).findViewById(R.id.iv_flag);
		return shadowOf(flag.getDrawable()).getCreatedFromResId();
	}
}
