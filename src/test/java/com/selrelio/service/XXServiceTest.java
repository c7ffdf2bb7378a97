/*
 * Tests XXService's chat login and messaging under Robolectric against the servers readied once
 * per class. loggedIn builds the service, collects every connection state it reports, starts Login
 * and waits for two states, expecting 1 then 0. Both tests start from it. The first connects a
 * patient directly with Smack and checks a message each way. The second reads only the prosody log
 * lines written during the login, to tie the authenticated session to its encryption line.
 */
package com.selrelio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.db.IMMesssgetDao;
import com.melsanor.yixin.model.IMMessage;
import com.selrelio.app.XXApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XXServiceTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/** Logs the doctor in through the service, as MainNewActivity has it do, and waits until it is connected. */
	private static XXService loggedIn(String mobile) throws Exception {
		XXService service = Robolectric.setupService(XXService.class);
		final List<Integer> states = new ArrayList<Integer>();
		// The callback is registered before Login starts, so the first state reported cannot be
		// missed.
		service.registerConnectionStatusCallback(new IConnectionStatusCallback() {
			public void connectionStatusChanged(int connectedState, String reason) {
				states.add(connectedState);
			}
		});
		service.Login(mobile, "abc123");
		Doctors.await(new Doctors.Condition() {
			public boolean met() {
				return states.size() == 2;
			}
		});
		assertEquals(Arrays.asList(1, 0), states);
		return service;
	}

	/**
	 * The service logs the doctor in as MainNewActivity has it do, a patient's message reaches the
	 * registered listener, and the doctor's reply reaches the patient and is marked sent.
	 */
	@Test
	public void logsInReceivesAndSends() throws Exception {
		String mobile = Doctors.register("abc123").getString("mobile");
		XXService service = loggedIn(mobile);
		// Only a prefix is checked, since a resource may follow the bare JID.
		assertTrue(service.getJID().startsWith(mobile + "@medapp.example"));

		final List<String> heard = new ArrayList<String>();
		BaseActivity.AbsNewMsg listener = new BaseActivity.AbsNewMsg() {
			public void receiveNewMsg(String from, String message) {
				heard.add(from + " " + message);
			}
		};
		// The listener is added to the shared static list before the message is sent and taken out
		// once it has been heard.
		XXApp.mListeners1.add(listener);
		ConnectionConfiguration config = new ConnectionConfiguration("www.medapp.example", 5222, "chat.example");
		// The patient's test connection is plain, without TLS.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPTCPConnection patient = new XMPPTCPConnection(config);
		patient.connect();
		patient.login("1002", "p1002", "xxservice-test");
		// The collector exists before the reply is sent, so the reply cannot arrive unseen.
		PacketCollector toPatient = patient.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		Message question = new Message(service.getJID(), Message.Type.chat);
		question.setBody("{\"content\":\"医生好\"}");
		patient.sendPacket(question);
		Doctors.await(new Doctors.Condition() {
			public boolean met() {
				return !heard.isEmpty();
			}
		});
		XXApp.mListeners1.remove(listener);
		// The listener gets the sender's user part, 1002, and the raw JSON body.
		assertEquals("1002 {\"content\":\"医生好\"}", heard.get(0));

		IMMessage reply = new IMMessage();
		reply.setMsgId("reply-1");
		reply.setContent("你好");
		reply.setTime("2015-07-01 10:00:00");
		// The reply is stored before sending; the 1 asserted below is read from that stored row by
		// its id.
		IMMesssgetDao dao = new IMMesssgetDao(service);
		dao.save(reply);
		service.sendMessage("1002@chat.example", "{\"content\":\"你好\"}", "reply-1");
		Message got = (Message) toPatient.nextResult(10000);
		assertEquals("{\"content\":\"你好\"}", got.getBody());
		// The packet id of the delivered message is the message id passed to sendMessage.
		assertEquals("reply-1", got.getPacketID());
		assertEquals(1, dao.findMsgById("reply-1"));
		patient.disconnect();
		service.logout();
	}

	/** The doctor's chat login goes over TLS: prosody's log shows the session that logged in encrypted. */
	@Test
	public void logsInOverTls() throws Exception {
		String mobile = Doctors.register("abc123").getString("mobile");
		// basedir is the Maven project directory when set; otherwise the working directory is
		// used.
		File log = new File(System.getProperty("basedir", System.getProperty("user.dir")), "target/prosody/prosody.log");
		// Log lines before this offset belong to earlier sessions and are skipped.
		long from = log.length();
		XXService service = loggedIn(mobile);
		String since = Servers.logSince(log, from);
		// The captured session id links the authentication line to that same session's encryption
		// line.
		Matcher session = Pattern.compile("(c2s\\w+)\tinfo\tAuthenticated as " + mobile + "@medapp.example").matcher(since);
		assertTrue(session.find());
		assertTrue(since.contains(session.group(1) + "\tinfo\tStream encrypted"));
		service.logout();
	}
}
