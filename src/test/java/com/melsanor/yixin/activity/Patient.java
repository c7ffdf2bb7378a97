package com.melsanor.yixin.activity;

import com.jaldelix.bbtdoctor.Doctors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;

/**
 * A seeded patient on a second XMPP connection (uid@domain, password "p" + uid, as in
 * stubs/server/data.json), who hears the doctor's messages and answers as the patient's app does.
 */
public class Patient {
	public final String jid;
	private final XMPPTCPConnection connection;
	private final PacketCollector heard;

	public Patient(int uid, String domain) throws Exception {
		jid = uid + "@" + domain;
		ConnectionConfiguration config = new ConnectionConfiguration(BaseActivity.ServerIP, 5222, domain);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		connection = new XMPPTCPConnection(config);
		connection.connect();
		connection.login(String.valueOf(uid), "p" + uid, "patient");
		heard = connection.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
	}

	/** The body of the next message that reaches the patient, while the app runs on (at most 20 s). */
	public JSONObject next() throws Exception {
		final Message[] m = new Message[1];
		Doctors.await(() -> (m[0] = (Message) heard.pollResult()) != null);
		return new JSONObject(m[0].getBody());
	}

	/** Answers the doctor (full JID) with a text message: the patient's own JID as jid, as the patient's app sends. */
	public void say(String doctor, String text, String askid) throws Exception {
		JSONObject body = new JSONObject().put("jid", jid).put("fromJid", doctor).put("type", 0).put("content", text)
				.put("msgId", java.util.UUID.randomUUID().toString()).put("time", String.valueOf(System.currentTimeMillis()))
				.put("headPicUrlStr", "").put("name", "").put("askid", askid);
		Message m = new Message(doctor, Message.Type.chat);
		m.setBody(body.toString());
		connection.sendPacket(m);
	}

	public void close() throws Exception {
		connection.disconnect();
	}
}
