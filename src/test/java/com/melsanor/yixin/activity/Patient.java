package com.melsanor.yixin.activity;

import com.jaldelix.bbtdoctor.Doctors;
import com.selrelio.app.XXApp;

import java.util.UUID;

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
		connection.login(String.valueOf(uid), "p" + uid, "patient" + System.nanoTime());
		heard = connection.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
	}

	/** The body of the next message that reaches the patient, while the app runs on (at most 20 s). */
	public JSONObject next() throws Exception {
		final Message[] m = new Message[1];
		Doctors.await(() -> (m[0] = (Message) heard.pollResult()) != null);
		return new JSONObject(m[0].getBody());
	}

	/** A message of this type (0 text, 1 voice, 2 photo, 6 record card) as the patient's app builds it: its own JID as jid. */
	public JSONObject message(int type, String content) throws Exception {
		return new JSONObject().put("jid", jid).put("fromJid", XXApp.getInstance().getmXxService().getJID()).put("type", type)
				.put("content", content).put("msgId", UUID.randomUUID().toString()).put("time", String.valueOf(System.currentTimeMillis()))
				.put("name", "").put("headPicUrlStr", "").put("PicUrlStr", "").put("role", 0);
	}

	/** Sends the message to the doctor who is logged in in the app. */
	public void send(JSONObject message) throws Exception {
		Message m = new Message(XXApp.getInstance().getmXxService().getJID(), Message.Type.chat);
		m.setBody(message.toString());
		connection.sendPacket(m);
	}

	public void close() throws Exception {
		connection.disconnect();
	}
}
