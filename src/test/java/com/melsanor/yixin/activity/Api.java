package com.melsanor.yixin.activity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Calls to the replacement server made outside the app under test (another doctor's app, a profile step). */
public class Api {

	/** GET (body null) or POST json with this doctor's token; returns the answer. */
	public static JSONObject call(String path, String token, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.clinic.example:8293" + path).openConnection();
		c.setRequestProperty("Authorization", "Token " + token);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
