package com.selrelio.util;

import cn.jalvador.util.Util;

public class L {

	public static void i(String msg) {
		Util.print(msg);
	}

	public static void e(String msg) {
		Util.print(msg);
	}

	public static void i(Class<?> c, String msg) {
		Util.print(c.getSimpleName() + ": " + msg);
	}

	public static void e(Class<?> c, String msg) {
		Util.print(c.getSimpleName() + ": " + msg);
	}
}
