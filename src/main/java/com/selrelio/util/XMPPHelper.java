package com.selrelio.util;

import android.content.Context;

import com.quarevia.util.chat.Utils;
import com.quarevia.util.chat.XmppUtility;

public class XMPPHelper {

	/** The user part of a jid: "12@chat.example" gives "12". */
	public static String splitJidAndServer(String jid) {
		return Utils.getJidToUsername(jid);
	}

	/** The text with each face key shown as its image. */
	public static CharSequence convertNormalStringToSpannableString(Context context, String message, boolean small) {
		return XmppUtility.formatSmiles(message, context);
	}
}
