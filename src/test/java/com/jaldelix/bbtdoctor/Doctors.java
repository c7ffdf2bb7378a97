package com.jaldelix.bbtdoctor;

import static org.robolectric.Shadows.shadowOf;

import cn.jalvador.util.MD5Encrypt;

import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;

/** Test setup: new doctors on the replacement server, and waiting on the main looper. */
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

	/**
	 * Registers a doctor whose profile is complete and whose certificate is accepted (user_status 2
	 * from the next /api/remind/), as UserDataActivity leaves one after review.
	 */
	public static JSONObject certified(String password) throws Exception {
		JSONObject doctor = register(password);
		String token = doctor.getString("token");
		int uid = doctor.getJSONObject("user").getInt("uid");
		String api = "https://api.clinic.example:8293";
		post(api + "/api/userdetail/" + uid + "/", new JSONObject().put("user", new JSONObject().put("name", "王医生")), token);
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.clinic.example:8000/media/images/").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("--b0\r\nContent-Disposition: form-data; name=\"filename\"; filename=\"c.png\"\r\n\r\npng\r\n--b0--\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		String url = read(c).getString("url");
		post(api + "/api/user/doctor/certification/" + uid + "/", new JSONObject().put("cert_img_url", url), token);
		return doctor;
	}

	private static JSONObject post(String url, JSONObject body) throws Exception {
		return post(url, body, null);
	}

	public static JSONObject post(String url, JSONObject body, String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		if (token != null) c.setRequestProperty("Authorization", "Token " + token);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return read(c);
	}

	private static JSONObject read(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public interface Condition {
		boolean met() throws Exception;
	}

	/** Runs the main looper, its clock going as a clock does, until the condition holds, for at most 20 s. */
	public static void await(Condition condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !condition.met(); Thread.sleep(50)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
