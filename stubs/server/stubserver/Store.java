/*
 * Part of the replacement for the app's server (the original can't be had): the state it keeps in
 * memory, seeded from stubs/server/data.json, and the JSON shapes the app's models read back.
 * Accounts, patients and their records are Gson JsonObjects shaped as the app's responses.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Store {
	static final Gson GSON = new Gson();
	static final long MIN = 60000L, DAY = 24 * 60 * MIN;

	final JsonObject data;
	final long start = System.currentTimeMillis();
	final Map<Integer, JsonObject> users = new HashMap<Integer, JsonObject>();
	final List<JsonObject> patients = new ArrayList<JsonObject>();
	final Map<String, JsonObject> doctorsByMobile = new HashMap<String, JsonObject>();
	final Map<String, JsonObject> doctorsByToken = new HashMap<String, JsonObject>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final List<JsonObject> asks = new ArrayList<JsonObject>();
	final List<JsonObject> shares = new ArrayList<JsonObject>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final Set<String> seedImages = new HashSet<String>();
	final Map<String, Integer> visits = new HashMap<String, Integer>();
	int nextUid = 20001, nextId = 1, nextSid = 3101;

	Store(File file) throws Exception {
		data = JsonParser.parseReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)).getAsJsonObject();
		collectImages(data);
		for (JsonElement e : data.getAsJsonArray("patients")) {
			JsonObject p = e.getAsJsonObject();
			JsonArray records = new JsonArray();
			JsonArray days = p.getAsJsonArray("bg");
			for (int d = 0; d < days.size(); d++) {
				JsonArray day = days.get(d).getAsJsonArray();
				for (int k = 0; k < day.size(); k++) {
					if (!day.get(k).isJsonNull()) {
						records.add(o("bgtiming", k, "bgvalue", day.get(k).getAsDouble(), "t", at(d, k)));
					}
				}
			}
			p.add("records", records);
			for (JsonElement c : p.getAsJsonArray("cases")) ago(c.getAsJsonObject(), "days_ago", DAY);
			for (JsonElement c : p.getAsJsonArray("drugs")) ago(c.getAsJsonObject(), "days_ago", DAY);
			for (JsonElement c : p.getAsJsonArray("chat")) ago(c.getAsJsonObject(), "minutes_ago", MIN);
			patients.add(p);
			users.put(uid(p), p);
		}
		for (JsonElement e : data.getAsJsonArray("asks")) {
			JsonObject a = ago(e.getAsJsonObject(), "minutes_ago", MIN);
			if (!a.has("to_each_new_doctor")) {
				a.addProperty("doctor", 0);
				a.addProperty("status", 0);
				asks.add(a);
			}
		}
		// the H5 update (/api/getversion/): a zip of its files, served at its url, with the zip's MD5
		JsonObject h5 = data.getAsJsonObject("h5");
		java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
			for (Map.Entry<String, JsonElement> f : h5.getAsJsonObject("files").entrySet()) {
				out.putNextEntry(new java.util.zip.ZipEntry(f.getKey()));
				out.write(f.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
			}
		}
		h5.remove("files");
		uploads.put(s(h5, "url").replaceAll("^.*?:\\d+/", ""), zip.toByteArray());
		h5.addProperty("md5", String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(zip.toByteArray()))));
		// the app's update (/api/version/): the placeholder package beside the seed, served at its url
		uploads.put(s(data.getAsJsonObject("version"), "doctor_ver_url").replaceAll("^.*?:\\d+/", ""),
				java.nio.file.Files.readAllBytes(new File(file.getParentFile(), "bbtdoctor.apk").toPath()));
		for (JsonElement e : data.getAsJsonArray("shares")) {
			JsonObject s = ago(e.getAsJsonObject(), "minutes_ago", MIN);
			for (JsonElement c : s.getAsJsonArray("comments")) {
				c.getAsJsonObject().addProperty("id", nextId++);
				c.getAsJsonObject().addProperty("t", i(s, "t") + MIN);
			}
			shares.add(s);
		}
	}

	private void collectImages(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) collectImages(m.getValue());
		} else if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) collectImages(x);
		} else if (e.isJsonPrimitive() && e.getAsString().startsWith("media/")) {
			seedImages.add(e.getAsString());
		}
	}

	/** time of the k-th daily blood glucose slot of row d of the seed (row 0: yesterday) */
	private long at(int d, int k) throws Exception {
		String hm = data.getAsJsonArray("bg_times").get(k).getAsString();
		long day = midnight(start) - (d + 1) * DAY;
		return day + (Integer.parseInt(hm.substring(0, 2)) * 60 + Integer.parseInt(hm.substring(3))) * MIN;
	}

	private JsonObject ago(JsonObject o, String key, long unit) {
		o.addProperty("t", start - o.get(key).getAsLong() * unit);
		return o;
	}

	// ---- JSON helpers

	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], el(kv[k + 1]));
		return o;
	}

	static JsonElement el(Object v) {
		return v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
	}

	static JsonArray a(Iterable<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) a.add(e);
		return a;
	}

	static long i(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? 0 : e.getAsLong();
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static double d(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
	}

	static List<JsonObject> list(JsonObject o, String k) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : o.getAsJsonArray(k)) l.add(e.getAsJsonObject());
		return l;
	}

	static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	static long midnight(long t) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date(t)).getTime();
		} catch (java.text.ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	static String date(long t) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	static int uid(JsonObject account) {
		return (int) i(account.getAsJsonObject("user"), "uid");
	}

	// ---- accounts

	JsonObject newDoctor(String mobile, String epwd) {
		int uid = nextUid++;
		JsonObject doc = o("user", o("uid", uid, "mobile", mobile, "name", "", "nickname", "", "head", s(data, "doctor_head"),
				"email", "", "role", 0, "druid", 0, "type", 1),
				"userext", o("sex", 0, "age", 0, "level", 0, "birthday", "", "address", "", "institution", "", "intro", "",
						"skills", "", "department", ""),
				"userdm", o("uid", uid, "dmtype", 0, "diagdate", "", "syndrome", "", "controlmode", 0, "illstyle", 0, "symptom", "",
						"familyhistory", "", "bmi", 0, "dbp", 0, "sbp", 0, "ghb", 0),
				"epwd", epwd, "token", UUID.randomUUID().toString().replace("-", ""), "registered", 0, "user_status", 0,
				"setting", data.get("setting").deepCopy(), "friends", new JsonArray(), "groups", new JsonArray(),
				"private", new JsonArray(), "archive", new JsonObject(), "card", null, "withdrawals", new JsonArray(),
				"last_feed", 0, "t", System.currentTimeMillis());
		for (JsonObject p : patients) {
			doc.getAsJsonArray("friends").add(o("id", nextId++, "fid", uid(p), "specattention", 0, "t", System.currentTimeMillis()));
			if (p.has("private")) doc.getAsJsonArray("private").add(uid(p));
		}
		for (JsonElement e : data.getAsJsonArray("asks")) {
			JsonObject a = e.getAsJsonObject();
			if (a.has("to_each_new_doctor")) {
				JsonObject mine = a.deepCopy();
				mine.addProperty("askid", s(a, "askid") + "-" + uid);
				mine.addProperty("doctor", uid);
				mine.addProperty("status", i(a, "status"));
				mine.addProperty("to_specified_doctor", 1);
				mine.addProperty("t", System.currentTimeMillis());
				asks.add(mine);
			}
		}
		users.put(uid, doc);
		doctorsByMobile.put(mobile, doc);
		doctorsByToken.put(s(doc, "token"), doc);
		return doc;
	}

	/** user, userdm, userext: the answer of /api/auth/ and /api/userdetail/ */
	JsonObject userAll(JsonObject acc) {
		JsonObject dm = acc.getAsJsonObject("userdm").deepCopy();
		dm.addProperty("uid", uid(acc));
		return o("user", acc.get("user"), "userdm", dm, "userext", acc.get("userext"));
	}

	JsonObject patient(int uid) {
		JsonObject p = users.get(uid);
		if (p == null || !p.has("records")) throw new Fail(404, o("code", 2, "detail", "没有这个患者", "ret_status", o("code", 2, "detail", "没有这个患者")));
		return p;
	}

	JsonObject friendEntry(JsonObject doc, int fid) {
		for (JsonObject f : list(doc, "friends")) if (i(f, "fid") == fid) return f;
		throw new Fail(404, o("code", 2, "detail", "不是您的患者", "ret_status", o("code", 2, "detail", "不是您的患者")));
	}

	// ---- blood glucose

	/** the patient's values of today and the days-1 days before (days 0: all), newest first */
	List<JsonObject> records(JsonObject p, int days) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		long from = days == 0 ? 0 : midnight(System.currentTimeMillis()) - (days - 1) * DAY;
		for (JsonObject r : list(p, "records")) if (i(r, "t") >= from) l.add(r);
		l.sort((x, y) -> Long.compare(i(y, "t"), i(x, "t")));
		return l;
	}

	/** 1 high, -1 low, 0 in the patient's range */
	static int level(JsonObject p, double v) {
		return v > d(p, "bg_high") ? 1 : v < d(p, "bg_low") ? -1 : 0;
	}

	static int days(String period) {
		return "1_week".equals(period) ? 7 : "1_month".equals(period) ? 30 : "3_month".equals(period) ? 90 : 0;
	}

	/** {high, normal, low} counts of values within days */
	JsonObject counts(List<JsonObject> ps, int days) {
		int[] n = new int[3];
		for (JsonObject p : ps) for (JsonObject r : records(p, days)) n[level(p, d(r, "bgvalue")) + 1]++;
		return o("high", n[2], "normal", n[1], "low", n[0]);
	}

	/** one row per day: the eight daily slots (missing: blank) */
	List<JsonObject> byDay(JsonObject p, int days, double blank) {
		Map<String, JsonObject> rows = new java.util.LinkedHashMap<String, JsonObject>();
		for (JsonObject r : records(p, days)) {
			String day = date(i(r, "t"));
			JsonObject row = rows.get(day);
			if (row == null) {
				JsonArray v = new JsonArray();
				for (int k = 0; k < 8; k++) v.add(blank);
				rows.put(day, row = o("rtime", day, "bgvalues", v, "total", 0));
			}
			row.getAsJsonArray("bgvalues").set((int) i(r, "bgtiming"), el(d(r, "bgvalue")));
			row.addProperty("total", i(row, "total") + 1);
		}
		return new ArrayList<JsonObject>(rows.values());
	}

	// ---- shapes of the app's models

	/** MyTangyou / MyContactsResult: a patient in a doctor's list */
	JsonObject friend(JsonObject entry) {
		JsonObject p = users.get((int) i(entry, "fid"));
		JsonObject u = p.getAsJsonObject("user"), ext = p.getAsJsonObject("userext");
		List<JsonObject> recs = records(p, 0);
		JsonObject bg = recs.isEmpty() ? o("bgvalue", 0.0) : o("bgvalue", d(recs.get(0), "bgvalue"), "bgtiming", i(recs.get(0), "bgtiming"),
				"rtime", time(i(recs.get(0), "t")));
		JsonObject last = latestCase(p);
		return o("id", i(entry, "id"), "fid", uid(p), "uid", uid(p), "name", s(u, "name"), "nickname", s(u, "nickname"), "head", s(u, "head"),
				"title", s(u, "name"), "age", i(ext, "age"), "sex", i(ext, "sex"), "role", i(u, "role"),
				"dmtype", i(p.getAsJsonObject("userdm"), "dmtype"), "specattention", i(entry, "specattention"),
				"isnewbie", System.currentTimeMillis() - i(entry, "t") < 7 * DAY ? 1 : 0, "vbg", 1, "vmedicalrecord", 1, "bg", bg,
				"medical", o("imgs", last == null ? new JsonArray() : last.get("imgs"), "rtime", last == null ? "" : date(i(last, "t"))));
	}

	JsonObject latestCase(JsonObject p) {
		JsonObject last = null;
		for (JsonObject c : list(p, "cases")) if (last == null || i(c, "t") > i(last, "t")) last = c;
		return last;
	}

	/** BingliRecordResult: a medical record as the doctor sees it */
	JsonObject medical(JsonObject doc, JsonObject p, JsonObject c) {
		int num = 0;
		for (JsonObject x : list(p, "cases")) if (i(x, "type") == i(c, "type") && i(x, "t") <= i(c, "t")) num++;
		JsonObject arch = doc.getAsJsonObject("archive").getAsJsonObject(String.valueOf(i(c, "rid")));
		return o("rid", i(c, "rid"), "uid", uid(p), "type", i(c, "type"), "type2", i(c, "type2"), "rtime", date(i(c, "t")),
				"medicaladvice", s(c, "medicaladvice"), "num", num, "total", list(p, "cases").size(), "imgs", c.get("imgs"),
				"isarchive", arch != null, "archive_name", arch == null ? "" : s(arch, "archive_name"),
				"archive_time", arch == null ? "" : s(arch, "archive_time"), "rankingwords", "", "user", p.get("user"));
	}

	/** WenzenModel and JzData in one: a paid question */
	JsonObject ask(JsonObject a) {
		JsonObject p = users.get((int) i(a, "patient"));
		JsonObject dm = p.getAsJsonObject("userdm");
		String syndrome = s(dm, "syndrome");
		JsonArray syndromes = new JsonArray();
		if (!syndrome.isEmpty()) syndromes.add(syndrome);
		String t = time(i(a, "t"));
		String url = "http://api.medapp.example:8000/html/ask/" + s(a, "askid") + "/";
		return o("askid", s(a, "askid"), "status", i(a, "status"), "price", i(a, "price"), "sys_price", i(a, "sys_price"),
				"content", s(a, "content"), "user", s(p.getAsJsonObject("user"), "name"), "pation_head", s(p.getAsJsonObject("user"), "head"),
				"to_specified_doctor", i(a, "to_specified_doctor"), "modifytime", t, "modify_time", t, "url", url, "re_url", url,
				"result_pic", "", "patient_dmtype", i(dm, "dmtype"), "patient_syndrome", syndromes, "patient_uid", uid(p), "uid", uid(p),
				"age", i(p.getAsJsonObject("userext"), "age"), "sex", i(p.getAsJsonObject("userext"), "sex"),
				"user_ex_data", a(java.util.Arrays.asList(el(i(dm, "dmtype")), el(records(p, 0).isEmpty() ? 0 : 1), el(syndrome.isEmpty() ? 0 : 1))));
	}

	/** TangYouQuanResult: a circle post with its likes, comments and images */
	JsonObject share(JsonObject s) {
		JsonArray comments = new JsonArray(), images = new JsonArray();
		List<JsonObject> cs = list(s, "comments");
		for (int k = cs.size() - 1; k >= 0; k--) {
			JsonObject c = cs.get(k);
			comments.add(o("id", i(c, "id"), "ctype", i(c, "ctype"), "cdata", s(c, "cdata"), "ctime", time(i(c, "t")),
					"user", users.get((int) i(c, "uid")).get("user")));
		}
		int n = 0;
		for (JsonObject im : list(s, "images")) images.add(o("id", ++n, "itype", i(im, "itype"), "iurl", s(im, "iurl")));
		return o("share", o("sid", i(s, "sid"), "stype", i(s, "stype"), "sdata", s(s, "sdata"), "stime", time(i(s, "t")),
				"user", users.get((int) i(s, "uid")).get("user"), "comments", comments, "images", images));
	}

	/** a private chat or question message in the app's IMMessage shape (time: epoch milliseconds, as the app keeps it) */
	static JsonObject message(boolean mine, String own, String peer, JsonObject sender, String content, long t, String askid) {
		JsonObject u = sender.getAsJsonObject("user");
		return o("jid", mine ? own : peer, "fromJid", mine ? peer : own, "type", 0, "direction", mine ? 0 : 1,
				"name", s(u, "name"), "headPicUrlStr", "http://api.medapp.example:8000/" + s(u, "head"),
				"content", content, "msgId", UUID.nameUUIDFromBytes((own + peer + t).getBytes()).toString(), "time", String.valueOf(t), "askid", askid,
				"role", 0, "msgStatus", 1);
	}

	// ---- money: a doctor earns the price of each question taken, and withdraws from it

	int earned(JsonObject doc) {
		int sum = 0;
		for (JsonObject a : asks) if (i(a, "doctor") == uid(doc) && i(a, "status") > 0) sum += i(a, "price") + i(a, "sys_price");
		return sum;
	}

	int balance(JsonObject doc) {
		int sum = earned(doc);
		for (JsonObject w : list(doc, "withdrawals")) sum -= i(w, "money");
		return sum;
	}

	/** a withdrawal is paid withdraw_review_seconds after it is asked for */
	boolean paying(JsonObject w) {
		return System.currentTimeMillis() - i(w, "t") < i(data, "withdraw_review_seconds") * 1000;
	}

	/** still under review (certificates are reviewed after review_seconds) */
	boolean reviewing(long t) {
		return System.currentTimeMillis() - t < i(data, "review_seconds") * 1000;
	}
}
