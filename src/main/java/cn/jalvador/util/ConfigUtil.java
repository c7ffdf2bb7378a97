/*
 * Holds one mutable static string, customerPhone, which starts empty.
 */
package cn.jalvador.util;

public class ConfigUtil {

	public static String customerPhone = "";
}
