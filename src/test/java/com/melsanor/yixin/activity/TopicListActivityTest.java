/*
 * Walks a topic through its life for one patient, who is given by JID and name extras. The list's
 * right button opens the release screen, which refuses an empty title and starts nothing. Filled
 * in with a title, a category and the blood check box, it starts the chat with flag 1. Reopened,
 * the list shows the topic as its only row with the saved fields, and clicking that row starts the
 * chat with flag 2 and the same theme id.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.model.NquiryTheme;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicListActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * The doctor starts a topic with a patient from the topic list: one with no title is refused;
	 * the new topic opens the chat on it, and the list then holds it, opening the chat on it again.
	 */
	@Test
	public void aReleasedTopicOpensTheChatAndIsListed() throws Exception {
		Screens.main();
		// The same extras open the list twice, so both times it shows this patient's topics.
		Intent withPatient = new Intent().putExtra("fromjid", "1001@clinic.example").putExtra("name", "张伟");
		TopicListActivity topics = Screens.open(TopicListActivity.class, withPatient);
		topics.findViewById(R.id.right_btn).performClick();
		ReleaseTopicActivity release = (ReleaseTopicActivity) Screens.next();
		release.findViewById(R.id.btn_quereng).performClick();
		assertEquals("主题不能为空！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(release).getNextStartedActivity());
		((EditText) release.findViewById(R.id.et_title)).setText("控糖饮食");
		((EditText) release.findViewById(R.id.et_description)).setText("每天的主食怎么安排");
		// The category button followed by the right bar button picks the category asserted on the
		// saved topic below.
		release.findViewById(R.id.btn_cate).performClick();
		release.findViewById(R.id.jalvador_address_Button_rightBar).performClick();
		((CheckBox) release.findViewById(R.id.ck_xuetang)).setChecked(true);
		release.findViewById(R.id.btn_quereng).performClick();
		Intent chat = shadowOf(release).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries the patient's JID as its data.
		assertEquals("1001@clinic.example", chat.getData().toString());
		assertEquals(1, chat.getIntExtra("flag", 0));

		topics = Screens.open(TopicListActivity.class, withPatient);
		ListView list = (ListView) topics.findViewById(R.id.listview_topiclist);
		// The new topic is the list's only row.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("控糖饮食", ((TextView) row.findViewById(R.id.msglistitem_txtName)).getText().toString());
		NquiryTheme saved = (NquiryTheme) list.getAdapter().getItem(0);
		assertEquals("检查", saved.getCategory());
		assertTrue(saved.isSendBlood());
		list.performItemClick(row, 0, 0);
		Intent again = shadowOf(topics).getNextStartedActivity();
		assertEquals(2, again.getIntExtra("flag", 0));
		// The differing defaults, -1 and -2, make the check fail if either intent lacks the
		// themeId extra.
		assertEquals(chat.getIntExtra("themeId", -1), again.getIntExtra("themeId", -2));
		assertEquals("张伟", again.getStringExtra(ChatActivity.INTENT_EXTRA_USERNAME));
	}
}
