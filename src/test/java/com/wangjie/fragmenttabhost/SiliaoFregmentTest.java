/*
 * Checks the private-chat tab of MainNewActivity. Rows show each patient's last message and time,
 * and a tap opens ChatActivity for that patient. An expired chat opens without input but with
 * btn_pj. A deleted chat stays gone after the app is launched again and reloads. Both tests reach
 * the list through privateChats, which returns only once a known row has loaded.
 */
package com.wangjie.fragmenttabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.activity.ChatActivity;
import com.melsanor.yixin.activity.Lists;
import com.selrelio.util.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SiliaoFregmentTest {
	@BeforeClass
	public static void servers() throws Exception {
		// Runs once, before the class's tests, since each of them loads the chats from these
		// servers.
		Servers.up();
	}

	/** The private chats list the doctor's patients with their last message; a row opens the chat with that patient. */
	@Test
	public void listShowsLastMessagesAndOpensTheChat() throws Exception {
		ListView chats = privateChats();
		// Lists.row finds the row whose name view holds this text, or null when there is none, as
		// the waits and assertNull below rely on.
		View row = Lists.row(chats, R.id.msglistitem_txtName, "张伟");
		assertEquals("好的，已经上传到记录里了。", ((TextView) row.findViewById(R.id.msglistitem_txtDesc)).getText().toString());
		// Only checks that a time is shown; its exact text is not asserted.
		assertFalse(((TextView) row.findViewById(R.id.msglistitem_txtTime)).getText().toString().isEmpty());
		assertEquals("谢谢医生！", ((TextView) Lists.row(chats, R.id.msglistitem_txtName, "李娜")
				.findViewById(R.id.msglistitem_txtDesc)).getText().toString());
		row.performClick();
		ChatActivity chat = (ChatActivity) Screens.next();
		// The chat is addressed by the patient's jid, carried as the intent's data.
		assertEquals("1001@clinic.example", chat.getIntent().getDataString());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.inputBar).getVisibility());
	}

	/** An expired private chat opens without the input; a deleted one leaves the list, also after the server is asked again. */
	@Test
	public void expiredHasNoInputAndDeletedLeaves() throws Exception {
		final ListView chats = privateChats();
		Lists.row(chats, R.id.msglistitem_txtName, "李娜").performClick();
		ChatActivity chat = (ChatActivity) Screens.next();
		// For the expired chat the input bar is hidden and btn_pj is shown instead.
		assertEquals(View.GONE, chat.findViewById(R.id.inputBar).getVisibility());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_pj).getVisibility());

		Lists.row(chats, R.id.msglistitem_txtName, "李娜").performLongClick();
		// The long press opens an alert dialog, and its bt_delete confirms the delete.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_delete).performClick();
		Doctors.await(() -> Lists.row(chats, R.id.msglistitem_txtName, "李娜") == null);
		// isFirst is set to false before Screens.launch; the screen that follows is then used as
		// the main screen, with tv_sl and listview_patient.
		PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
		Screens.launch();
		Activity again = Screens.next();
		again.findViewById(R.id.tv_sl).performClick();
		final ListView after = (ListView) again.findViewById(R.id.listview_patient);
		// Waiting for a row that stays shows the reloaded list has arrived before the deleted
		// row's absence is asserted.
		Doctors.await(() -> Lists.row(after, R.id.msglistitem_txtName, "张伟") != null);
		assertNull(Lists.row(after, R.id.msglistitem_txtName, "李娜"));
	}

	/** From the main screen, the 私聊 tab of 问诊 with its rows shown. */
	private static ListView privateChats() throws Exception {
		final MainNewActivity main = (MainNewActivity) Screens.main();
		main.findViewById(R.id.tv_sl).performClick();
		final ListView chats = (ListView) main.findViewById(R.id.listview_patient);
		// Waits on a row that both tests use, so callers get a list that has loaded.
		Doctors.await(() -> Lists.row(chats, R.id.msglistitem_txtName, "李娜") != null);
		return chats;
	}
}
