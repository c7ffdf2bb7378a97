package com.wangjie.fragmenttabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.activity.MyRecordActivity2;
import com.melsanor.yixin.activity.TodayRecordActivity;
import com.melsanor.yixin.db.RecentChatDao;
import com.melsanor.yixin.model.RecentChat;
import com.selrelio.util.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		Doctors.await(() -> table.getAdapter().getCount() > 1);
		// the value was taken at lunch (午餐前, the third column)
		View row = table.getAdapter().getView(1, null, table);
		assertEquals("5.1", ((TextView) row.findViewById(R.id.tv_3)).getText().toString());
	}

	private static int flag(ListView chats) {
		if (chats.getAdapter() == null || chats.getAdapter().getCount() == 0) return 0;
		ImageView flag = (ImageView) chats.getAdapter().getView(0, null, chats).findViewById(R.id.iv_flag);
		return shadowOf(flag.getDrawable()).getCreatedFromResId();
	}
}
