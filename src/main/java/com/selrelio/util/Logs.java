package com.selrelio.util;

import cn.jalvador.util.Util;

public class Logs {

	public static void i(String msg) {
		Util.print(msg);
	}
}
