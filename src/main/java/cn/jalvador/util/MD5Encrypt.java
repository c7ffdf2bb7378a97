package cn.jalvador.util;

import com.quarevia.util.chat.XmppUtility;

public class MD5Encrypt {

	/**
	 * The MD5 of the text, as 32 lowercase hex digits.
	 */
	public static String encode(String str) {
		return XmppUtility.getDigestCode(str);
	}
}
