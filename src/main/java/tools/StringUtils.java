/*
 * Blank checks handed to StringUtil.isBlank; notEmpty is its negation.
 */
package tools;

import cn.jalvador.util.StringUtil;

public class StringUtils {

	public static boolean empty(String str) {
		return StringUtil.isBlank(str);
	}

	public static boolean notEmpty(String str) {
		return !StringUtil.isBlank(str);
	}
}
