/*
 * Exercises the replacement HTTP server and prosody directly, without any app screen: it gets an
 * SMS code, registers a doctor with it, checks that auth returns the same token and uid and
 * refuses a wrong password, then sends a chat from the doctor's XMPP account to a patient's.
 * Servers.up in @BeforeClass must run first so that ports 5222, 8293 and 8000 are listening. The
 * post and xmpp helpers carry every request.
 */
package com.jaldelix.bbtdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The replacement server and prosody, reached from inside the sandbox: register, log in, chat. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * Returns {status, parsed JSON body}, so even error answers must be JSON or the JSONObject
	 * constructor throws.
	 */
	private static Object[] post(String url, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		int status = c.getResponseCode();
		// HttpURLConnection's getInputStream throws for 4xx and 5xx, so those bodies are read from
		// the error stream.
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new Object[] {status, new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))};
		}
	}

	/**
	 * Connects to 5222 with TLS off and logs in under resource "test"; the caller disconnects.
	 */
	private static XMPPTCPConnection xmpp(String user, String domain, String password) throws Exception {
		ConnectionConfiguration cc = new ConnectionConfiguration("www.medapp.example", 5222, domain);
		cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPTCPConnection c = new XMPPTCPConnection(cc);
		c.connect();
		c.login(user, password, "test");
		return c;
	}

	@Test
	public void registerLogInAndChat() throws Exception {
		// The last eight digits of nanoTime, zero-padded, give a fresh number per run: 123456789 %
		// 100000000 = 23456789 gives 13923456789. A number left registered by an earlier run would
		// make registration fail.
		String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L), epwd = "e10adc3949ba59abbe56e057f20f883e";
		Object[] sms = post("https://api.registration.example:8293/api/sms/verifycode/", new JSONObject().put("mobile", mobile));
		// The code is taken from the answer itself, not from an SMS.
		String code = ((JSONObject) sms[1]).getString("verifycode");
		Object[] user = post("https://api.registration.example:8293/api/user/", new JSONObject().put("verificationcode", code)
				.put("user", new JSONObject().put("mobile", mobile).put("epwd", epwd).put("type", 1)));
		assertEquals(200, user[0]);
		int uid = ((JSONObject) user[1]).getJSONObject("user").getInt("uid");

		JSONObject auth = (JSONObject) post("https://api.app.example:8293/api/auth/", new JSONObject().put("mobile", mobile).put("epwd", epwd))[1];
		assertEquals(((JSONObject) user[1]).getString("token"), auth.getString("token"));
		assertEquals(uid, auth.getJSONObject("user").getInt("uid"));
		// Appending "0" changes the password, which must give 400 with a non-empty detail.
		Object[] wrong = post("https://api.app.example:8293/api/auth/", new JSONObject().put("mobile", mobile).put("epwd", epwd + "0"));
		assertEquals(400, wrong[0]);
		assertFalse(((JSONObject) wrong[1]).getString("detail").isEmpty());

		XMPPTCPConnection patient = xmpp("1001", "clinic.example", "p1001");
		// Capacity 1: offer drops later messages instead of blocking the listener, and only the
		// first chat message is checked.
		BlockingQueue<Packet> received = new ArrayBlockingQueue<Packet>(1);
		// The listener is added before the doctor sends, so the message cannot arrive unheard.
		patient.addPacketListener(received::offer, new MessageTypeFilter(Message.Type.chat));
		XMPPTCPConnection doctor = xmpp(mobile, "medapp.example", epwd);
		Message m = new Message("1001@clinic.example", Message.Type.chat);
		m.setBody("{\"content\":\"你好\"}");
		doctor.sendPacket(m);
		// Null after 10 s without a message, which fails the test at the next line.
		Message got = (Message) received.poll(10, TimeUnit.SECONDS);
		assertEquals("{\"content\":\"你好\"}", got.getBody());
		// startsWith, because the sender address also carries the doctor's resource.
		assertTrue(got.getFrom().startsWith(mobile + "@medapp.example"));
		doctor.disconnect();
		patient.disconnect();
	}
}
