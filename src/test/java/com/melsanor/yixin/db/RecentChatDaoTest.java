/*
 * Exercises RecentChatDao on the Robolectric application's database. It saves a row for one own
 * jid and one peer, finds it by that pair and updates it in place by the same pair. It then reads
 * it back through the own-jid query, checking both the updated columns and the untouched ones.
 */
package com.melsanor.yixin.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.melsanor.yixin.model.RecentChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentChatDaoTest {

	/** As ChatActivity does on each sent message, then the recent-chat list reads it. */
	@Test
	public void sentMessagesKeepOneRecentChatRowPerPeer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		RecentChatDao dao = new RecentChatDao(context);
		String me = "7@chat.example", peer = "42@chat.example";

		// The pair starts with no row, so the single row counted later comes from this save alone.
		assertTrue(dao.findAllRecentChat(me, peer).isEmpty());
		RecentChat recentChat = new RecentChat();
		recentChat.setJid(me);
		recentChat.setFromjid(peer);
		recentChat.setName("42");
		recentChat.setTime("1000");
		recentChat.setLastMsg("你好");
		recentChat.setRole(1);
		recentChat.setPatient(true);
		recentChat.setHeadPicUrlStr("head.png");
		recentChat.setType(0);
		recentChat.setIsRead(1);
		dao.save(recentChat);
		// The save creates the yixin.db database file.
		assertTrue(context.getDatabasePath("yixin.db").exists());

		assertEquals(1, dao.findAllRecentChat(me, peer).size());
		ContentValues values = new ContentValues();
		values.put("time", "2000");
		values.put("lastMsg", "再见");
		// The update returns the number of rows changed; exactly one means the save made no
		// duplicate for the pair.
		assertEquals(1, dao.updateRecentChat(values, me, peer));

		List<RecentChat> list = dao.findAllRecentChat(me);
		assertEquals(1, list.size());
		RecentChat row = list.get(0);
		assertEquals(peer, row.getFromjid());
		assertEquals("再见", row.getLastMsg());
		assertEquals("2000", row.getTime());
		// Columns left out of the update values keep what was saved.
		assertEquals("head.png", row.getHeadPicUrlStr());
		assertTrue(row.isPatient());
	}
}
