package com.jaldelix.bbtdoctor;

import cn.jalvador.util.MD5Encrypt;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/** Test setup: a new doctor on the replacement server, and waiting on the main looper. */
public class Doctors {

	/**
	 * Registers a doctor with a new mobile and this password, sending the password hash the app
	 * sends; returns the server's answer (token, user) with "mobile" added.
	 */
	public static JSONObject register(String password) throws Exception {
		String mobile = "136" + String.format("%08d", System.nanoTime() % 100000000L);
		String code = post("https://api.registration.example:8293/api/sms/verifycode/",
				new JSONObject().put("mobile", mobile)).getString("verifycode");
		JSONObject user = new JSONObject().put("mobile", mobile).put("type", 1)
				.put("epwd", MD5Encrypt.encode("YOUR_PASSWORD_SALT" + password));
		return post("https://api.registration.example:8293/api/user/",
				new JSONObject().put("verificationcode", code).put("user", user)).put("mobile", mobile);
	}

	private static JSONObject post(String url, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public interface Condition {
		boolean met() throws Exception;
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	public static void await(Condition condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !condition.met(); Thread.sleep(50)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			ShadowLooper.idleMainLooper();
		}
	}
}
