/*
 * Escapes text for HTML: <, >, &, space and double quote become entities, and each carriage return
 * becomes <br/>.
 */
package cn.jalvador.util;

/**
 * @function:普通文字转义成html(工具类)
 */
public class HTMLUtil {
	
	public static String encode(String html) {
		char[] msgs = html.toCharArray();
		StringBuffer result = new StringBuffer();
		String temp = "";
		boolean nn = false;
		for (int i = 0; i < msgs.length; i++) {
			char c = html.charAt(i);
			switch (c) {
			case '<':
				temp = "&lt;";
				break;
			case '>':
				temp = "&gt;";
				break;
			case '&':
				temp = "&amp;";
				break;
			case ' ':
				temp = "&nbsp;";
				break;
			case '\r':
				temp = "<br/>";
				nn = true;
				break;
			case '"':
				temp = "&quot;";
				break;
			// For example "a\r\nb" gives "a<br/>b"; escaped characters between the \r and the next
			// ordinary one do not reset nn.
			default:
				// 跳过紧跟在\r之后的字符
				if (nn) {
					temp = "";
					nn = false;
				} else {
					temp = c + "";
				}
			}
			result.append(temp);
		}
		return result.toString();
	}
}
