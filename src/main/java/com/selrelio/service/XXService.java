package com.selrelio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import cn.jalvador.util.MD5Encrypt;
import cn.jalvador.util.Util;

import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.db.IMMesssgetDao;
import com.melsanor.yixin.db.MyfriendDao;
import com.melsanor.yixin.model.Myfriend2;
import com.selrelio.app.XXApp;
import com.selrelio.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The chat connection: logs in to the XMPP server, sends the chat messages and hands each one
 * that arrives to XXApp.mListeners1 on the main thread; keeps the friend requests it hears.
 */
public class XXService extends Service {

	public class XXBinder extends Binder {
		public XXService getService() {
			return XXService.this;
		}
	}

	private IBinder mBinder = new XXBinder();
	private Handler mMainHandler = new Handler();
	private IConnectionStatusCallback mConnectionStatusCallback;
	private XMPPConnection mConnection;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void registerConnectionStatusCallback(IConnectionStatusCallback cb) {
		mConnectionStatusCallback = cb;
	}

	public void unRegisterConnectionStatusCallback() {
		mConnectionStatusCallback = null;
	}

	/**
	 * Connects and logs in on a worker thread, with the password hash the HTTP login sends. The
	 * callback hears 1 first, then 0 or -1 with the reason.
	 */
	public void Login(final String account, final String password) {
		postStatus(1, "");
		new Thread() {
			public void run() {
				synchronized (XXService.this) {
					if (isAuthenticated()) {
						postStatus(0, "");
						return;
					}
					XMPPConnection connection = null;
					try {
						final XMPPConnection old = mConnection;
						if (old != null) {
							mConnection = null;
							disconnectQuietly(old);
						}
						ConnectionConfiguration config = new ConnectionConfiguration(
								BaseActivity.ServerIP, 5222, BaseActivity.PING_YUMING);
						config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
						connection = new XMPPTCPConnection(config);
						connection.addPacketListener(mMessageListener,
								new MessageTypeFilter(Message.Type.chat));
						// friend requests wait for NewFriendActivity's accept (jieshou)
						Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
						connection.addPacketListener(mRequestListener, new PacketTypeFilter(Presence.class));
						connection.connect();
						connection.login(account, MD5Encrypt.encode("YOUR_PASSWORD_SALT" + password));
						mConnection = connection;
						postStatus(0, "");
					} catch (Exception e) {
						Util.print("XXService--login failed--" + e);
						if (connection != null) {
							disconnectQuietly(connection);
						}
						postStatus(-1, e.getMessage());
					}
				}
			}
		}.start();
	}

	private void disconnectQuietly(XMPPConnection connection) {
		connection.removePacketListener(mMessageListener);
		connection.removePacketListener(mRequestListener);
		try {
			connection.disconnect();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}

	private void postStatus(final int connectedState, final String reason) {
		mMainHandler.post(new Runnable() {
			public void run() {
				if (mConnectionStatusCallback != null) {
					mConnectionStatusCallback.connectionStatusChanged(connectedState, reason);
				}
			}
		});
	}

	private PacketListener mMessageListener = new PacketListener() {
		public void processPacket(Packet packet) {
			Message message = (Message) packet;
			final String body = message.getBody();
			if (body == null) {
				return;
			}
			final String from = StringUtils.parseName(message.getFrom());
			mMainHandler.post(new Runnable() {
				public void run() {
					for (BaseActivity.AbsNewMsg listener : XXApp.mListeners1) {
						listener.receiveNewMsg(from, body);
					}
				}
			});
		}
	};

	/**
	 * A friend request: kept for NewFriendActivity (its status is the asking user's MyFriend JSON,
	 * as FriendRequestActivity sends it) and in XXApp as the last request.
	 */
	private PacketListener mRequestListener = new PacketListener() {
		public void processPacket(Packet packet) {
			final Presence presence = (Presence) packet;
			if (presence.getType() != Presence.Type.subscribe) {
				return;
			}
			mMainHandler.post(new Runnable() {
				public void run() {
					Myfriend2 request = new Myfriend2();
					request.setUid(PreferenceUtils.getPrefInt(XXService.this, "uid", 0));
					request.setMsgId(presence.getPacketID());
					request.setContent(presence.getStatus());
					new MyfriendDao(XXService.this).save(request);
					XXApp.getInstance().setPresence(presence);
				}
			});
		}
	};

	public boolean isAuthenticated() {
		return mConnection != null && mConnection.isAuthenticated();
	}

	public String getJID() {
		return mConnection.getUser();
	}

	public List<RosterEntry> getAllEntries() {
		return new ArrayList<RosterEntry>(mConnection.getRoster().getEntries());
	}

	/**
	 * Sends a chat message whose body is the json and whose packet id is msgId, then marks the
	 * stored message sent (1) or failed (2) and has the open chat redraw it.
	 */
	public void sendMessage(String to, String json, String msgId) {
		Message message = new Message(to, Message.Type.chat);
		message.setBody(json);
		message.setPacketID(msgId);
		int msgStatus = 2;
		if (isAuthenticated()) {
			try {
				mConnection.sendPacket(message);
				msgStatus = 1;
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
		}
		new IMMesssgetDao(this).updateMsgStatus(msgStatus, msgId);
		sendBroadcast(new Intent("REFRESH_MSG"));
	}

	/**
	 * Adds user to the roster (which asks for its subscription); a non-empty msg goes along as
	 * the status of a subscription request.
	 */
	public void addRosterItem(String user, String alias, String group, String msg) {
		try {
			// the request with its message goes first: the server passes on only the first one
			if (msg != null && msg.length() > 0) {
				Presence presence = new Presence(Presence.Type.subscribe);
				presence.setTo(user);
				presence.setStatus(msg);
				mConnection.sendPacket(presence);
			}
			mConnection.getRoster().createEntry(user, alias,
					group == null ? null : new String[] { group });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts the subscription of to.
	 */
	public void jieshou(String from, String to) {
		Presence presence = new Presence(Presence.Type.subscribed);
		presence.setTo(to);
		try {
			mConnection.sendPacket(presence);
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}

	public void logout() {
		final XMPPConnection connection = mConnection;
		mConnection = null;
		if (connection != null) {
			new Thread() {
				public void run() {
					try {
						connection.disconnect();
					} catch (SmackException.NotConnectedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
}
