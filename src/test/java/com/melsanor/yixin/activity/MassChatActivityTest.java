package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.selrelio.app.XXApp;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MassChatActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * The doctor picks two patients and sends them one text: each gets it over XMPP, the batch
	 * shows in the mass messages and keeps the name it is given.
	 */
	@Test
	public void textReachesEachPatientAndTheBatchIsKept() throws Exception {
		Patient zhang = new Patient(1001, "clinic.example"), wang = new Patient(1003, "clinic.example");
		ChatMarkActivity compose = compose("张伟", "王芳");
		assertEquals("你将消息发给2位朋友", ((TextView) compose.findViewById(R.id.mass_chat_textview)).getText().toString());
		((EditText) compose.findViewById(R.id.input)).setText("明天门诊停诊一天");
		compose.findViewById(R.id.send).performClick();
		assertEquals("明天门诊停诊一天", zhang.next().getString("content"));
		assertEquals("明天门诊停诊一天", wang.next().getString("content"));

		MassChatActivity mass = (MassChatActivity) Screens.next();
		final ListView batches = (ListView) mass.findViewById(R.id.mass_chat_listview);
		Doctors.await(() -> Lists.texts(batches, R.id.mass_chat_item_content_textview).contains("明天门诊停诊一天"));
		View batch = Lists.row(batches, R.id.mass_chat_item_content_textview, "明天门诊停诊一天");
		assertEquals("2位收件人", ((TextView) batch.findViewById(R.id.mass_chat_item_count_textview)).getText().toString());
		batch.findViewById(R.id.mass_chat_item_update_textview).performClick();
		UpdateNameActivity rename = (UpdateNameActivity) Screens.next();
		((EditText) rename.findViewById(R.id.update_edittext)).setText("停诊通知");
		rename.findViewById(R.id.update_btn).performClick();
		final ListView renamed = (ListView) Screens.next().findViewById(R.id.mass_chat_listview);
		Doctors.await(() -> Lists.texts(renamed, R.id.mass_chat_item_name_textview).contains("群发消息：停诊通知"));
		zhang.close();
		wang.close();
	}

	/** A photo goes to each patient once uploaded, and the kept batch sends again to the same patients. */
	@Test
	public void photoAndResendToTheKeptBatch() throws Exception {
		Patient zhang = new Patient(1001, "clinic.example"), wang = new Patient(1003, "clinic.example");
		ChatMarkActivity compose = compose("张伟", "王芳");
		Input.pickPhoto(compose);
		JSONObject photo = zhang.next();
		assertEquals(2, photo.getInt("type"));
		assertTrue(photo.getString("PicUrlStr").startsWith("http://api.clinic.example:8000/media/images/"));
		assertEquals(photo.getString("PicUrlStr"), wang.next().getString("PicUrlStr"));

		final ListView batches = (ListView) Screens.next().findViewById(R.id.mass_chat_listview);
		Doctors.await(() -> batches.getChildCount() > 1);
		assertEquals(View.VISIBLE, batches.getChildAt(1).findViewById(R.id.mass_chat_item_imageview).getVisibility());
		batches.getChildAt(1).findViewById(R.id.mass_chat_item_reset_textview).performClick();
		ChatMarkActivity again = (ChatMarkActivity) Screens.next();
		assertEquals("你将消息发给2位朋友", ((TextView) again.findViewById(R.id.mass_chat_textview)).getText().toString());
		Doctors.await(() -> XXApp.getInstance().getmXxService().isAuthenticated());
		((EditText) again.findViewById(R.id.input)).setText("照片收到请回复");
		again.findViewById(R.id.send).performClick();
		assertEquals("照片收到请回复", zhang.next().getString("content"));
		assertEquals("照片收到请回复", wang.next().getString("content"));
		zhang.close();
		wang.close();
	}

	/** In the picker (no header row) the first patient opens; after select all, an unticked patient is left out. */
	@Test
	public void pickerOpensTheFirstPatientAndSelectsAll() throws Exception {
		MyFriendAndtangyouActivity patients = picker();
		final ListView list = (ListView) patients.findViewById(R.id.listview_mytangyou);
		Doctors.await(() -> list.getCount() == 5 && list.getChildCount() == 5);
		list.performItemClick(null, 0, 0); // 帮帮小助手, the assistant (role 1): the chat
		assertEquals("1000@doctor-app.example", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().toString());
		patients.findViewById(R.id.title_view_middle).performClick();
		Doctors.await(() -> ((CheckBox) list.getChildAt(4).findViewById(R.id.my_friend_item_checkbox)).isChecked());
		// 张伟, the row bound last: the unmended select-all held it twice, so unticking left it in
		Lists.row(list, R.id.tv_title, "张伟").findViewById(R.id.my_friend_item_checkbox).performClick();
		patients.findViewById(R.id.next_btn).performClick();
		ChatMarkActivity compose = (ChatMarkActivity) Screens.next();
		assertEquals("你将消息发给4位朋友", ((TextView) compose.findViewById(R.id.mass_chat_textview)).getText().toString());
	}

	/** Opens the mass messages by Intent as TabAFm does and creates a batch; returns the patient picker. */
	static MyFriendAndtangyouActivity picker() throws Exception {
		Screens.main();
		Doctors.await(() -> XXApp.getInstance().getmXxService() != null && XXApp.getInstance().getmXxService().isAuthenticated());
		MassChatActivity mass = Screens.open(MassChatActivity.class, new Intent());
		mass.findViewById(R.id.mass_chat_create_btn).performClick();
		return (MyFriendAndtangyouActivity) Screens.next();
	}

	/** Opens the patient picker and ticks these patients; returns the compose screen. */
	static ChatMarkActivity compose(String... names) throws Exception {
		MyFriendAndtangyouActivity patients = picker();
		final ListView list = (ListView) patients.findViewById(R.id.listview_mytangyou);
		Doctors.await(() -> Lists.texts(list, R.id.tv_title).containsAll(Arrays.asList(names)));
		for (String name : names) {
			Lists.row(list, R.id.tv_title, name).findViewById(R.id.my_friend_item_checkbox).performClick();
		}
		patients.findViewById(R.id.next_btn).performClick();
		return (ChatMarkActivity) Screens.next();
	}
}
