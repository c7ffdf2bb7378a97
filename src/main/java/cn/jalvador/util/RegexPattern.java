package cn.jalvador.util;

import java.util.regex.Pattern;

public class RegexPattern {

	/**
	 * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
	 */
	public static boolean isPhone(String str) {
		return str != null && Pattern.matches("1[3-9]\\d{9}", str);
	}

	/**
	 * Letters, digits and underscores only; the callers check the length themselves.
	 */
	public static boolean isLoginName(String str) {
		return str != null && Pattern.matches("\\w+", str);
	}
}
