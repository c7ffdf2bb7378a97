/*
 * Drives the friends tab fragment, hosted by hand in MainActivity, against servers started once
 * for the class. One test has a second XMPP client send a subscribe presence. It follows that
 * request through the stored rows, the new-friends screen and the accept button until a subscribed
 * presence comes back. One test writes two requests straight into the database and checks that an
 * accept tapped on a recycled row, with no messaging service, leaves the request open. One test
 * loads the friend list by URL and opens a friend's details and chat. The screens and the
 * assertions share state through the app's preferences (uid, mobile) and its database.
 */
package com.wangjie.fragmenttabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.activity.ChatActivity;
import com.melsanor.yixin.activity.MyFriendDetailActivity;
import com.melsanor.yixin.activity.NewFriendActivity;
import com.melsanor.yixin.db.MyfriendDao;
import com.melsanor.yixin.model.Myfriend2;
import com.selrelio.app.XXApp;
import com.selrelio.util.PreferenceUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric builds the activities, fragments and views in the JVM, so the tests need no device.
 */
@RunWith(RobolectricTestRunner.class)
public class MyfriendFragmentTest {
	@BeforeClass
	public static void servers() throws Exception {
		// Runs once, before any test of the class, because every test here talks to these servers.
		Servers.up();
	}

	/**
	 * A patient's friend request reaches the doctor; the friend list's top row opens the new
	 * friends, where the doctor accepts it: the patient hears the acceptance and the row stays added.
	 */
	@Test
	public void aPatientsRequestIsAccepted() throws Exception {
		Screens.main();
		final Context app = RuntimeEnvironment.getApplication();
		// Waits until the app's messaging service exists and is authenticated, so the doctor's
		// side is online before the patient sends its request.
		Doctors.await(() -> XXApp.getInstance().getmXxService() != null && XXApp.getInstance().getmXxService().isAuthenticated());
		ConnectionConfiguration config = new ConnectionConfiguration("www.medapp.example", 5222, "app.example");
		// Security is off, so the test client connects over plain TCP.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPTCPConnection patient = new XMPPTCPConnection(config);
		patient.connect();
		// Logs in as user 1002, the user part that later comes back as fromid and sits in the
		// request's jid.
		patient.login("1002", "p1002", "friends-test");
		// a client with its roster, to hear the answers to its requests
		patient.getRoster().reload();
		// The collector starts before anything is sent, so it keeps every Presence received from
		// now on; the subscribed answer is held even if it arrives before the loop below reads it.
		PacketCollector heard = patient.createPacketCollector(new PacketTypeFilter(Presence.class));
		Presence ask = new Presence(Presence.Type.subscribe);
		// The doctor is addressed by the "mobile" preference under the server's domain.
		ask.setTo(PreferenceUtils.getPrefString(app, "mobile", "") + "@medapp.example");
		// The status carries the request as JSON: name and title are what the new-friend row
		// shows, jid is the patient's address, and isReceived 0 marks it as not yet accepted.
		ask.setStatus("{\"name\":\"李娜\",\"age\":34,\"sex\":1,\"title\":\"医生您好\",\"jid\":\"1002@app.example\",\"isReceived\":0}");
		patient.sendPacket(ask);
		// The stored requests are looked up by this String form of the uid preference.
		final String uid = PreferenceUtils.getPrefInt(app, "uid", 0) + "";
		// Blocks until the app has saved the request; a count of exactly 1 also means no other
		// request for this uid sits at row 0.
		Doctors.await(() -> new MyfriendDao(app).findMyfriend3(uid).size() == 1);

		final MainActivity main = Screens.open(MainActivity.class, new Intent());
		// commit is asynchronous, hence the wait for the list view before it is used.
		main.getSupportFragmentManager().beginTransaction().add(R.id.tab_content, new MyfriendFragment()).commit();
		Doctors.await(() -> main.findViewById(R.id.listview_myfriend) != null);
		final ListView friends = (ListView) main.findViewById(R.id.listview_myfriend);
		// Position 0 is the top row, the entry to the new friends.
		friends.performItemClick(null, 0, 0);
		NewFriendActivity requests = (NewFriendActivity) Screens.next();
		assertEquals("1002", requests.getIntent().getStringExtra("fromid"));
		ListView list = (ListView) requests.findViewById(R.id.listview_newfriemdlist);
		// The row is built through the adapter with no convertView, so the check does not depend
		// on which children are laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李娜", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("医生您好", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
		row.findViewById(R.id.btn_receive).performClick();

		// Reads presences until a subscribed one arrives and skips other types; nextResultOrThrow
		// fails the test if nothing comes within 10000 ms.
		for (Presence p = null; p == null || p.getType() != Presence.Type.subscribed;) p = (Presence) heard.nextResultOrThrow(10000);
		patient.disconnect();
		// A fresh NewFriendActivity reads the requests again, so the button shows what was saved,
		// not the old screen's state in memory.
		requests = Screens.open(NewFriendActivity.class, new Intent());
		list = (ListView) requests.findViewById(R.id.listview_newfriemdlist);
		Button added = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.btn_receive);
		assertEquals("已添加", added.getText().toString());
		assertFalse(added.isEnabled());
	}

	/**
	 * A row recycled from an accepted request offers the accept button for one not yet accepted;
	 * tapped before the messaging service is there, it sends nothing and the request stays open.
	 */
	@Test
	public void anAcceptWithoutTheServiceStaysOpen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Every row saved below uses uid 7, so this preference makes them the doctor's requests.
		PreferenceUtils.setPrefInt(app, "uid", 7);
		// Index 0 is already received (isReceived 1) and index 1 is still open (isReceived 0); the
		// asserts expect the adapter to list them in this order.
		String[] asks = {"{\"name\":\"李娜\",\"jid\":\"1002@app.example\",\"isReceived\":1}",
				"{\"name\":\"张伟\",\"jid\":\"1001@app.example\",\"isReceived\":0}"};
		for (int i = 0; i < asks.length; i++) {
			Myfriend2 ask = new Myfriend2();
			ask.setUid(7);
			ask.setMsgId("m" + i);
			ask.setContent(asks[i]);
			new MyfriendDao(app).save(ask);
		}
		NewFriendActivity requests = Screens.open(NewFriendActivity.class, new Intent());
		ListView list = (ListView) requests.findViewById(R.id.listview_newfriemdlist);
		// Row 0 (the accepted one) is built first and passed as convertView for row 1, so the
		// adapter must reset the button text and enabled state that it set for the accepted row.
		Button accept = (Button) list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list).findViewById(R.id.btn_receive);
		assertEquals("接受", accept.getText().toString());
		assertTrue(accept.isEnabled());
		// This test never brings up the main screen, so the click runs with no messaging service.
		accept.performClick();

		// Reopening reloads from the database; row 1 still being enabled shows the click saved
		// nothing.
		requests = Screens.open(NewFriendActivity.class, new Intent());
		list = (ListView) requests.findViewById(R.id.listview_newfriemdlist);
		assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.btn_receive).isEnabled());
	}

	/** The friend list, loaded as the permission list loads it, opens a friend's details below its top row. */
	@Test
	public void aFriendsRowOpensTheirDetails() throws Exception {
		// The main screen comes up first, so the uid preference read next is set.
		Screens.main();
		int uid = PreferenceUtils.getPrefInt(RuntimeEnvironment.getApplication(), "uid", 0);
		final MainActivity main = Screens.open(MainActivity.class, new Intent());
		MyfriendFragment fragment = new MyfriendFragment();
		main.getSupportFragmentManager().beginTransaction().add(R.id.tab_content, fragment).commit();
		Doctors.await(() -> main.findViewById(R.id.listview_myfriend) != null);
		final ListView friends = (ListView) main.findViewById(R.id.listview_myfriend);
		// The loading dialog opens with this text before send is called, the same order the
		// permission list uses.
		BaseActivity.showDialog(main, "正在获取好友列表");
		fragment.send("https://api.clinic-app.example:8293/api/friend/" + uid + "/");
		// Six rows: the new-friends row plus five friends.
		Doctors.await(() -> friends.getAdapter().getCount() == 6); // the new friends' row and 5 friends

		// below the new friends' row, 张伟 is the second friend
		friends.performItemClick(null, 2, 2);
		MyFriendDetailActivity detail = (MyFriendDetailActivity) Screens.next();
		assertEquals("张伟", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("52", ((TextView) detail.findViewById(R.id.tv_age)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_xuetang).getVisibility());
		detail.findViewById(R.id.btn_send).performClick();
		// Robolectric records the started intent instead of launching it, so the chat is checked
		// through the shadow.
		assertEquals(ChatActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}
}
