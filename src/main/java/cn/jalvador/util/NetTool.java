package cn.jalvador.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class NetTool {

	/**
	 * The body of an HTTP GET of the url.
	 */
	public static InputStream GET(String url) throws IOException {
		return new URL(url).openStream();
	}
}
