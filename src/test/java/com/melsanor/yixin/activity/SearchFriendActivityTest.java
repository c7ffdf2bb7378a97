/*
 * Drives the friend search flow end to end under Robolectric: once the doctor's main screen is up
 * and its chat service is authenticated, a second XMPP connection logs in as the patient, and the
 * search, detail and request screens are clicked through in turn. The patient's collector catches
 * the subscribe presence the request produces. Its status is parsed as JSON into a MyFriend card
 * and checked against the greeting and the doctor's stored name and uid. The static patient and
 * subscribe helpers hold the XMPP side of the test.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.model.MyFriend;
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

@RunWith(RobolectricTestRunner.class)
public class SearchFriendActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		// Runs once for the class, before any test, so the test below finds the servers already
		// running.
		Servers.up();
	}

	/**
	 * The doctor finds a patient by number, sees their details and sends them a friend request
	 * with a greeting, which reaches the patient over XMPP with the doctor's card.
	 */
	@Test
	public void aFoundPatientGetsAFriendRequest() throws Exception {
		Screens.main();
		// The friend request later goes out over this session, so the flow starts only once the
		// doctor's chat service exists and is logged in.
		Doctors.await(() -> XXApp.getInstance().getmXxService() != null && XXApp.getInstance().getmXxService().isAuthenticated());
		XMPPTCPConnection patient = patient("1001", "p1001");
		// Made before any click so a presence sent at once is already captured; it keeps every
		// Presence packet, so subscribe still filters by type and sender.
		PacketCollector heard = patient.createPacketCollector(new PacketTypeFilter(Presence.class));

		SearchFriendActivity search = Screens.open(SearchFriendActivity.class, new Intent());
		((EditText) search.findViewById(R.id.et_search)).setText("1001");
		search.findViewById(R.id.btn_search).performClick();
		// Screens.next yields the activity the search click started; the cast fails the test if
		// another screen opened.
		SearchFreiendDetailActivity found = (SearchFreiendDetailActivity) Screens.next();
		assertEquals("张伟", ((TextView) found.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("52", ((TextView) found.findViewById(R.id.tv_age)).getText().toString());
		found.findViewById(R.id.btn_add).performClick();
		FriendRequestActivity request = (FriendRequestActivity) Screens.next();
		((EditText) request.findViewById(R.id.et_hello)).setText("我是王医生");
		request.findViewById(R.id.btn_send).performClick();

		// The doctor's mobile, saved at login, is the local part of the JID the request is
		// expected from.
		String mobile = PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), "mobile", "");
		Presence asked = subscribe(heard, mobile + "@medapp.example");
		// The patient session is closed once the request is in hand, before the card's fields are
		// checked.
		patient.disconnect();
		// The presence status carries the sender's card as JSON: title is the greeting typed, name
		// is the doctor's, and jid is the doctor's uid at the app domain.
		MyFriend card = new Gson().fromJson(asked.getStatus(), MyFriend.class);
		assertEquals("我是王医生", card.getTitle());
		assertEquals("王医生", card.getName());
		assertEquals(PreferenceUtils.getPrefInt(RuntimeEnvironment.getApplication(), "uid", 0) + "@app.example", card.getJid());
	}

	/** A patient logged in to XMPP at the domain FriendRequestActivity addresses them by. */
	static XMPPTCPConnection patient(String uid, String password) throws Exception {
		// Server host and port plus the service domain the patient is addressed at; security mode
		// is disabled for the test server.
		ConnectionConfiguration config = new ConnectionConfiguration("www.medapp.example", 5222, "app.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPTCPConnection patient = new XMPPTCPConnection(config);
		patient.connect();
		// Logs in with a fixed resource, so the full JID is the uid at the domain followed by this
		// resource.
		patient.login(uid, password, "friends-test");
		return patient;
	}

	/** the friend request from this JID among the presences heard (earlier doctors' may come again) */
	static Presence subscribe(PacketCollector heard, String from) {
		// Polls for at most 10 seconds, waiting up to one second per packet; a stale request from
		// an earlier doctor is read and skipped.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			Presence p = (Presence) heard.nextResult(1000);
			// startsWith lets a full JID, with a resource after the bare one, match.
			if (p != null && p.getType() == Presence.Type.subscribe && p.getFrom().startsWith(from)) return p;
		}
		// Reached only when no matching subscribe arrived within the 10 seconds.
		throw new AssertionError("no friend request");
	}
}
