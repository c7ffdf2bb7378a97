/*
 * Part of the replacement for the app's server (the original can't be had): every endpoint the app
 * calls, with the request shapes it sends and the JSON fields it reads back, each answer computed
 * from the request and from the state in Store.
 */
package stubserver;

import static stubserver.Store.DAY;
import static stubserver.Store.a;
import static stubserver.Store.d;
import static stubserver.Store.date;
import static stubserver.Store.i;
import static stubserver.Store.list;
import static stubserver.Store.o;
import static stubserver.Store.s;
import static stubserver.Store.time;
import static stubserver.Store.uid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Routes {
	interface Handler {
		Object handle(Req r, JsonObject me, String[] a) throws Exception;
	}

	private static class Route {
		String method;
		Pattern path;
		boolean token;
		Handler h;
	}

	private final List<Route> routes = new ArrayList<Route>();
	private final Store st;
	private final SecureRandom random = new SecureRandom();

	Object handle(Req r) throws Exception {
		for (Route rt : routes) {
			Matcher m = rt.path.matcher(r.path);
			if (!rt.method.equals(r.method) || !m.matches()) continue;
			String[] a = new String[m.groupCount()];
			for (int k = 0; k < a.length; k++) a[k] = m.group(k + 1);
			synchronized (st) {
				JsonObject me = null;
				if (rt.token) {
					String auth = r.header("Authorization");
					me = auth == null || !auth.startsWith("Token ") ? null : st.doctorsByToken.get(auth.substring(6).trim());
					if (me == null) throw new Fail(401, o("code", -1, "detail", "请先登录", "ret_status", o("code", -1, "detail", "请先登录")));
				}
				return rt.h.handle(r, me, a);
			}
		}
		throw new Fail(404, o("code", -1, "detail", "Not found: " + r.method + " " + r.path));
	}

	/** path: "{n}" an integer, "{s}" a path segment; a trailing "/" may be left out */
	private void on(String method, String path, boolean token, Handler h) {
		Route rt = new Route();
		rt.method = method;
		rt.path = Pattern.compile(path.replace("{n}", "(-?\\d+)").replace("{s}", "([^/]+)").replaceAll("/$", "/?"));
		rt.token = token;
		rt.h = h;
		routes.add(rt);
	}

	private static Fail fail(int status, int code, String detail) {
		return new Fail(status, o("code", code, "detail", detail, "ret_status", o("code", code, "detail", detail)));
	}

	private static JsonObject ok(Object... kv) {
		JsonObject o = o(kv);
		o.add("ret_status", o("code", 0, "detail", ""));
		return o;
	}

	/** the {uid} of a doctor's own resource must be the caller's */
	private static void own(JsonObject me, String uid) {
		if (Integer.parseInt(uid) != uid(me)) throw fail(403, 1, "没有权限");
	}

	private static JsonArray page(List<? extends JsonElement> l, int start, int num) {
		return a(l.subList(Math.min(start, l.size()), Math.min(l.size(), start + (num > 0 ? num : l.size()))));
	}

	private List<JsonObject> friends(JsonObject me) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject f : list(me, "friends")) l.add(st.users.get((int) i(f, "fid")));
		return l;
	}

	private JsonObject group(JsonObject me, int gid) {
		for (JsonObject g : list(me, "groups")) if (i(g, "group_id") == gid) return g;
		throw fail(404, -2, "没有这个分组");
	}

	private List<Integer> members(JsonObject me, int gid) {
		List<Integer> l = new ArrayList<Integer>();
		if (gid == -2) {
			for (JsonObject f : list(me, "friends")) if (i(f, "specattention") == 1) l.add((int) i(f, "fid"));
		} else {
			for (JsonElement e : group(me, gid).getAsJsonArray("members")) l.add(e.getAsInt());
		}
		return l;
	}

	private JsonArray groups(JsonObject me, boolean special) {
		JsonArray l = new JsonArray();
		if (special) l.add(o("group_id", -2, "name", "特别关心", "avatar", "", "num", members(me, -2).size()));
		for (JsonObject g : list(me, "groups")) {
			l.add(o("group_id", i(g, "group_id"), "name", s(g, "name"), "avatar", s(g, "avatar"), "num", g.getAsJsonArray("members").size()));
		}
		return l;
	}

	/** whose blood glucose /api/bg/{uid}/ reads or records: one of the doctor's patients, or the doctor's own (TodayRecordActivity) */
	private JsonObject bgOwner(JsonObject me, int uid) {
		if (uid == uid(me)) {
			if (!me.has("records")) me.add("records", new JsonArray());
			return me;
		}
		JsonObject p = st.patient(uid);
		st.friendEntry(me, uid);
		return p;
	}

	private JsonObject ask(String askid) {
		for (JsonObject a : st.asks) if (s(a, "askid").equals(askid)) return a;
		return null;
	}

	private List<JsonObject> asks(int doctor, String before) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : st.asks) {
			if (i(a, "doctor") == doctor && !a.has("hidden") && (before.isEmpty() || time(i(a, "t")).compareTo(before) < 0)) l.add(a);
		}
		l.sort((x, y) -> Long.compare(i(y, "t"), i(x, "t")));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject a : l) out.add(st.ask(a));
		return out;
	}

	/** whether dotted version a (e.g. 1.0) is before b (e.g. 1.1); a missing version is the oldest */
	private static boolean older(String a, String b) {
		String[] x = a.isEmpty() ? new String[0] : a.split("\\."), y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			int p = k < x.length ? Integer.parseInt(x[k]) : 0, q = k < y.length ? Integer.parseInt(y[k]) : 0;
			if (p != q) return p < q;
		}
		return false;
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
				+ body + "</body></html>";
	}

	Routes(Store store) {
		st = store;

		// ---- accounts: SMS code, registration, login, password, profile, certification

		on("POST", "/api/sms/verifycode/", false, (r, me, a) -> {
			String mobile = r.s("mobile");
			if (!mobile.matches("1\\d{10}")) throw fail(400, 1, "手机号码格式不正确");
			if ("password".equals(r.s("flag")) && !st.doctorsByMobile.containsKey(mobile)) throw fail(400, 2, "手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			st.smsCodes.put(mobile, code);
			return o("verifycode", code, "msgid", Long.toHexString(random.nextLong()), "code", 0, "detail", "");
		});
		on("POST", "/api/user/", false, (r, me, a) -> {
			JsonObject user = r.json.has("user") ? r.json.getAsJsonObject("user") : new JsonObject();
			String mobile = s(user, "mobile"), epwd = s(user, "epwd");
			if (!mobile.matches("1\\d{10}")) throw fail(400, 1, "手机号码格式不正确");
			if (st.doctorsByMobile.containsKey(mobile)) throw fail(400, 2, "该手机号已注册");
			if (epwd.isEmpty()) throw fail(400, 3, "没填写密码");
			// the code the user typed must be the one sent to the mobile
			String code = r.s("verificationcode");
			if (!code.equals(st.smsCodes.get(mobile))) throw fail(400, 5, "验证码无效");
			st.smsCodes.remove(mobile);
			JsonObject doc = st.newDoctor(mobile, epwd);
			Xmpp.account(mobile, s(st.data, "doctor_domain"), epwd);
			return o("token", s(doc, "token"), "user", doc.get("user"));
		});
		on("POST", "/api/auth/", false, (r, me, a) -> {
			JsonObject doc = st.doctorsByMobile.get(r.s("mobile"));
			if (doc == null) throw fail(400, 2, "该手机号未注册");
			if (!s(doc, "epwd").equals(r.s("epwd"))) throw fail(400, 3, "密码错误");
			JsonObject out = st.userAll(doc);
			out.addProperty("token", s(doc, "token"));
			out.addProperty("registered", i(doc, "registered"));
			return out;
		});
		on("POST", "/api/password/", false, (r, me, a) -> {
			String mobile = r.s("mobile"), code = r.s("verifycode");
			if (mobile.isEmpty()) throw fail(400, 1, "没填写手机号");
			JsonObject doc = st.doctorsByMobile.get(mobile);
			if (doc == null) throw fail(400, 2, "手机号未注册");
			if (r.s("epwd").isEmpty()) throw fail(400, 3, "没填写密码");
			if (code.isEmpty()) throw fail(400, 4, "没填写验证码");
			if (!code.equals(st.smsCodes.get(mobile))) throw fail(400, 5, "验证码无效");
			st.smsCodes.remove(mobile);
			doc.addProperty("epwd", r.s("epwd"));
			Xmpp.account(mobile, s(st.data, "doctor_domain"), r.s("epwd"));
			return o("code", 0, "detail", "");
		});
		on("POST", "/api/userdetail/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			JsonObject ext = r.json.has("userext") ? r.json.getAsJsonObject("userext") : new JsonObject();
			if (i(ext, "age") < 0 || i(ext, "age") > 150) throw fail(400, 16, "用户扩展信息无效");
			for (String part : new String[] {"user", "userext", "userdm"}) {
				if (!r.json.has(part)) continue;
				for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject(part).entrySet()) {
					if (!e.getKey().equals("uid") && !e.getKey().equals("mobile") && !e.getKey().equals("type")) {
						me.getAsJsonObject(part).add(e.getKey(), e.getValue());
					}
				}
			}
			if (!s(me.getAsJsonObject("user"), "name").isEmpty()) me.addProperty("registered", 1);
			JsonObject out = st.userAll(me);
			out.addProperty("detail", "保存成功");
			return out;
		});
		on("GET", "/api/userdetail/{n}/", true, (r, me, a) -> {
			JsonObject u = st.users.get(Integer.parseInt(a[0]));
			if (u == null) throw fail(404, 2, "没有这个用户");
			return st.userAll(u);
		});
		on("POST", "/api/user/doctor/certification/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			String img = r.s("cert_img_url");
			if (img.isEmpty()) throw fail(400, -2, "参数错误");
			me.addProperty("cert_img_url", img);
			me.addProperty("cert_t", System.currentTimeMillis());
			me.addProperty("user_status", 1);
			return ok();
		});
		on("GET", "/api/remind/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			if (i(me, "user_status") == 1 && !st.reviewing(i(me, "cert_t"))) {
				// the review accepts a certificate photo that was uploaded here
				me.addProperty("user_status", st.uploads.containsKey(s(me, "cert_img_url")) ? 2 : 3);
			}
			int news = 0;
			for (JsonObject sh : st.shares) if (i(sh, "uid") != uid(me) && i(sh, "t") > i(me, "last_feed")) news++;
			int v = (int) i(st.data.getAsJsonObject("version"), "doctor_ver_no");
			return o("uid", uid(me), "user_status", i(me, "user_status"), "share", news, "bg", 0, "medical", 0, "dmfriend", 0,
					"version", 0, "android_version", v, "android_doctor_version", v, "android_patient_version", v);
		});
		on("POST", "/api/sms/invitcode/", true, (r, me, a) -> {
			if (!r.s("mobile").matches("1\\d{10}")) throw fail(400, 1, "手机号码格式不正确");
			if (!me.has("invited")) me.add("invited", new JsonArray());
			me.getAsJsonArray("invited").add(r.s("mobile"));
			return o("code", 0, "detail", "邀请码已发送");
		});

		// ---- app version, device and page reports

		on("GET", "/api/version/", false, (r, me, a) -> st.data.get("version"));
		// the H5 update is offered only to an older version than its own
		on("GET", "/api/getversion/", false, (r, me, a) -> older(r.s("version"), s(st.data.getAsJsonObject("h5"), "newversion"))
				? o("ret_status", o("code", 0, "detail", ""), "data", st.data.get("h5")) : o("ret_status", o("code", 1, "detail", "已是最新版本")));
		Handler report = (r, me, a) -> {
			String key = r.path.replaceAll("/\\d+/?$", "/") + r.s("page") + r.s("event");
			st.visits.put(key, st.visits.containsKey(key) ? st.visits.get(key) + 1 : 1);
			return o("code", 0, "detail", "");
		};
		on("POST", "/api/deviceinfo/", false, report);
		on("POST", "/api/deviceinfo/{n}/", false, report);
		on("POST", "/api/activatesys/{n}/", true, report);
		on("POST", "/api/visitpage/{n}/", true, report);
		on("GET", "/api/gethospital/", true, (r, me, a) -> {
			JsonArray hospitals = new JsonArray();
			String province = r.s("province").replaceAll("[省市]$", ""), town = r.s("town").replaceAll("市$", "");
			JsonObject towns = st.data.getAsJsonObject("hospitals").getAsJsonObject(province);
			if (towns != null && towns.has(town)) hospitals = towns.getAsJsonArray(town);
			return ok("data", o("hospitals", hospitals));
		});

		// ---- questions: market, grab, my consultations, chat history, private chats

		on("GET", "/ask/asklist/", true, (r, me, a) -> o("data", o("list", page(asks(0, r.s("modifytime")), 0, r.n("num", 10)))));
		on("GET", "/ask/askhistory/", true, (r, me, a) -> o("data", o("list", page(asks(uid(me), r.s("modifytime")), 0, r.n("num", 10)))));
		on("GET", "/ask/getproblemdetail/", true, (r, me, a) -> {
			JsonObject q = ask(r.s("askid"));
			if (q == null || i(q, "doctor") != uid(me)) throw fail(404, 2, "没有这个问题");
			return ok("data", st.ask(q));
		});
		on("GET", "/ask/getanask/", true, (r, me, a) -> {
			JsonObject q = ask(r.s("askid"));
			if (q == null || (i(q, "doctor") != 0 && i(q, "doctor") != uid(me)) || i(q, "status") != 0) {
				return o("ret_status", o("code", 2, "detail", "问题已被抢"), "data", new JsonObject());
			}
			int limit = (int) i(me.getAsJsonObject("setting").getAsJsonObject("charge_service").getAsJsonObject("charge_reception_preference"),
					"upper_limit");
			int open = 0;
			for (JsonObject x : st.asks) if (i(x, "doctor") == uid(me) && i(x, "status") == 1) open++;
			if (limit > 0 && open >= limit) return o("ret_status", o("code", 1, "detail", "接诊已达上限"), "data", new JsonObject());
			q.addProperty("doctor", uid(me));
			q.addProperty("status", 1);
			q.addProperty("t", System.currentTimeMillis());
			return o("ret_status", o("code", 0, "detail", ""), "data", o("askid", s(q, "askid"), "price", i(q, "price")));
		});
		on("POST", "/ask/deleteaskorder/", true, (r, me, a) -> {
			JsonObject q = ask(r.s("askid"));
			if (q == null || i(q, "doctor") != uid(me)) throw fail(404, 2, "没有这个问题");
			if (i(q, "status") == 0) {
				// a question sent to this doctor and refused goes back to the market
				q.addProperty("doctor", 0);
				q.addProperty("to_specified_doctor", 0);
			} else {
				q.addProperty("hidden", true);
			}
			return ok();
		});
		on("GET", "/ask/chatcontent/", true, (r, me, a) -> {
			JsonArray msg = new JsonArray();
			if (!r.s("askid").isEmpty()) {
				JsonObject q = ask(r.s("askid"));
				if (q == null || i(q, "doctor") != uid(me)) throw fail(404, 2, "没有这个问题");
				JsonObject p = st.users.get((int) i(q, "patient"));
				msg.add(Store.message(false, uid(me) + "@clinic.example", uid(p) + "@clinic.example", p, s(q, "content"), i(q, "t"), s(q, "askid")));
			} else {
				JsonObject p = st.patient(r.n("patient_id", 0));
				st.friendEntry(me, uid(p));
				List<JsonObject> chat = list(p, "chat");
				for (JsonObject c : chat.subList(Math.max(0, chat.size() - r.n("num", 30)), chat.size())) {
					boolean mine = c.get("mine").getAsBoolean();
					msg.add(Store.message(mine, uid(me) + "@chat.example", uid(p) + "@clinic.example", mine ? me : p, s(c, "content"), i(c, "t"), null));
				}
			}
			return ok("data", o("msg", msg));
		});
		on("GET", "/ask/privatechatlist/", true, (r, me, a) -> {
			JsonArray l = new JsonArray();
			for (JsonElement e : me.getAsJsonArray("private")) {
				JsonObject p = st.users.get(e.getAsInt());
				List<JsonObject> chat = list(p, "chat");
				JsonObject last = chat.isEmpty() ? null : chat.get(chat.size() - 1);
				l.add(o("doctor_id", uid(me), "patient_id", uid(p), "patient_name", s(p.getAsJsonObject("user"), "name"),
						"head", s(p.getAsJsonObject("user"), "head"), "user_type", i(p.getAsJsonObject("user"), "role"),
						"message", last == null ? "" : s(last, "content"), "lasttime", last == null ? "" : String.valueOf(i(last, "t")),
						"is_expried", p.has("expired")));
			}
			return ok("data", o("list", l));
		});
		on("GET", "/ask/delprivatechat/", true, (r, me, a) -> {
			JsonArray l = new JsonArray();
			for (JsonElement e : me.getAsJsonArray("private")) if (e.getAsInt() != r.n("uid", 0)) l.add(e);
			if (l.size() == me.getAsJsonArray("private").size()) throw fail(404, 2, "没有这个私聊");
			me.add("private", l);
			return ok();
		});
		on("POST", "/api/userdm/list/", true, (r, me, a) -> {
			JsonArray l = new JsonArray();
			if (r.json.has("uids")) {
				for (JsonElement e : r.json.getAsJsonArray("uids")) {
					JsonObject u = st.users.get(e.getAsInt());
					if (u != null) {
						l.add(o("uid", uid(u), "dmtype", i(u.getAsJsonObject("userdm"), "dmtype"), "role", i(u.getAsJsonObject("user"), "role")));
					}
				}
			}
			return ok("data", l);
		});

		// ---- service settings and prices

		on("GET", "/ask/doctorserviceset/", true, (r, me, a) -> ok("data", me.get("setting")));
		on("POST", "/ask/doctorserviceset/", true, (r, me, a) -> {
			if (!r.json.has("charge_service") || !r.json.has("reception_set")) throw fail(400, -2, "参数错误");
			me.add("setting", r.json);
			return ok("data", r.json);
		});
		on("GET", "/ask/doctorgetpricelist/", true, (r, me, a) -> {
			JsonElement prices = st.data.getAsJsonObject("prices").get(r.s("service_type"));
			if (prices == null) throw fail(400, -2, "参数错误");
			return ok("data", o("price_list", prices));
		});

		// ---- patients, special attention and groups

		on("GET", "/api/record/doctor/stat/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			int newFriends = 0, newArchived = 0;
			for (JsonObject f : list(me, "friends")) if (System.currentTimeMillis() - i(f, "t") < 7 * DAY) newFriends++;
			for (Map.Entry<String, JsonElement> e : me.getAsJsonObject("archive").entrySet()) {
				if (System.currentTimeMillis() - i(e.getValue().getAsJsonObject(), "t") < 7 * DAY) newArchived++;
			}
			return ok("patients", o("all", me.getAsJsonArray("friends").size(), "new_num", newFriends),
					"archive_data", o("all", me.getAsJsonObject("archive").size(), "new_num", newArchived),
					"target", st.counts(friends(me), 7), "groups", groups(me, false));
		});
		on("GET", "/api/dmfriend/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			List<Integer> exclude = r.s("exclude_group_id").isEmpty() ? new ArrayList<Integer>() : members(me, r.n("exclude_group_id", 0));
			JsonArray l = new JsonArray();
			for (JsonObject f : list(me, "friends")) if (!exclude.contains((int) i(f, "fid"))) l.add(st.friend(f));
			return ok("doctor", o("user", me.get("user"), "userext", me.get("userext")), "dmfriends", l);
		});
		on("GET", "/api/friend/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			JsonArray l = new JsonArray();
			for (JsonObject f : list(me, "friends")) l.add(st.friend(f));
			return l;
		});
		on("GET", "/api/dmfrienddetail/{n}/", true, (r, me, a) -> st.friend(st.friendEntry(me, Integer.parseInt(a[0]))));
		on("PUT", "/api/dmfrienddetail/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			JsonObject f = st.friendEntry(me, r.n("friend_id", 0));
			f.addProperty("specattention", r.n("specattention", 0) == 1 ? 1 : 0);
			return ok("data", st.friend(f));
		});
		on("POST", "/api/dmfriend/{n}/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			for (JsonObject f : list(me, "friends")) {
				if (i(f, "id") == Integer.parseInt(a[1])) {
					f.addProperty("specattention", r.n("specattention", 0) == 1 ? 1 : 0);
					return st.friend(f);
				}
			}
			throw fail(404, 2, "不是您的患者");
		});
		on("GET", "/api/special_attention/{n}/", true,
				(r, me, a) -> o("specattention", i(st.friendEntry(me, Integer.parseInt(a[0])), "specattention")));
		on("GET", "/api/doctor/patient_detail/{n}/", true, (r, me, a) -> {
			JsonObject p = st.patient(Integer.parseInt(a[0]));
			st.friendEntry(me, uid(p));
			JsonObject u = p.getAsJsonObject("user");
			String year = date(System.currentTimeMillis()).substring(0, 4);
			int[] byType = new int[10];
			for (JsonObject c : list(p, "cases")) if (date(i(c, "t")).startsWith(year)) byType[(int) i(c, "type")]++;
			JsonArray records = new JsonArray(), mmns = new JsonArray();
			for (int k = 0; k < byType.length; k++) if (byType[k] > 0) records.add(o("type", k, "num", byType[k]));
			for (JsonObject m : list(p, "drugs")) mmns.add(o("medicine_name", s(m, "medicine_name")));
			JsonObject n = st.counts(java.util.Collections.singletonList(p), 90);
			return ok("data", o("user", o("base", u, "dm", p.get("userdm"), "ext", p.get("userext")),
					"bgvalues", o("low", d(n, "low"), "normal", d(n, "normal"), "high", d(n, "high")),
					"medicine_records", records, "mmns", mmns));
		});
		on("GET", "/api/user_group/list/group/{n}/", true, (r, me, a) -> {
			int fid = Integer.parseInt(a[0]);
			JsonArray l = new JsonArray();
			for (JsonElement g : groups(me, true)) if (members(me, (int) i(g.getAsJsonObject(), "group_id")).contains(fid)) l.add(g);
			return ok("groups", l);
		});
		on("GET", "/api/user_group/list/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			List<Integer> grouped = new ArrayList<Integer>();
			for (JsonObject g : list(me, "groups")) grouped.addAll(members(me, (int) i(g, "group_id")));
			JsonArray users = new JsonArray();
			for (JsonObject p : friends(me)) if (!grouped.contains(uid(p))) users.add(p.get("user"));
			return ok("groups", groups(me, r.n("flag", 0) == 1), "users", users);
		});
		on("POST", "/api/user_group/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			JsonObject g = r.json.has("group") ? r.json.getAsJsonObject("group") : new JsonObject();
			String name = s(g, "name").trim();
			if (name.isEmpty()) throw fail(400, -2, "分组名称不能为空");
			for (JsonObject x : list(me, "groups")) if (s(x, "name").equals(name)) throw fail(400, 3, "分组已存在");
			JsonObject group = o("group_id", st.nextId++, "name", name, "avatar", s(g, "avatar"), "members", new JsonArray());
			me.getAsJsonArray("groups").add(group);
			return ok("group", o("group_id", i(group, "group_id"), "name", name, "avatar", s(group, "avatar")));
		});
		on("DELETE", "/api/user_group/{n}/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			me.getAsJsonArray("groups").remove(group(me, Integer.parseInt(a[1])));
			return ok();
		});
		on("GET", "/api/user_group/group/users/{n}/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			JsonArray users = new JsonArray();
			for (int fid : members(me, Integer.parseInt(a[1]))) {
				JsonObject p = st.users.get(fid);
				JsonObject u = p.getAsJsonObject("user");
				users.add(o("uid", fid, "name", s(u, "name"), "head", s(u, "head"), "title", s(u, "name"),
						"sex", i(p.getAsJsonObject("userext"), "sex") == 0 ? "男" : "女", "age", i(p.getAsJsonObject("userext"), "age")));
			}
			return ok("users", users);
		});
		on("POST", "/api/user_group/group/users/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			if (!r.json.has("groups")) throw fail(400, -2, "参数错误");
			for (JsonElement e : r.json.getAsJsonArray("groups")) {
				JsonObject change = e.getAsJsonObject();
				int gid = (int) i(change, "group_id");
				for (String op : new String[] {"add", "delete"}) {
					if (!change.has(op)) continue;
					for (JsonElement u : change.getAsJsonArray(op)) {
						int fid = u.getAsInt();
						JsonObject f = st.friendEntry(me, fid);
						if (gid == -2) {
							f.addProperty("specattention", op.equals("add") ? 1 : 0);
						} else {
							JsonArray m = group(me, gid).getAsJsonArray("members");
							m.remove(Store.el(fid));
							if (op.equals("add")) m.add(fid);
						}
					}
				}
			}
			return ok();
		});

		// ---- a patient's records: cases, archive, blood glucose, drugs, full record

		on("GET", "/api/mediacal/archive/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			List<JsonObject> l = new ArrayList<JsonObject>();
			int[] kinds = new int[5]; // archived photos by kind: case card, prescription, lab sheet, image, other
			for (Map.Entry<String, JsonElement> e : me.getAsJsonObject("archive").entrySet()) {
				JsonObject arch = e.getValue().getAsJsonObject();
				JsonObject p = st.users.get((int) i(arch, "uid"));
				for (JsonObject c : list(p, "cases")) {
					if (!String.valueOf(i(c, "rid")).equals(e.getKey())) continue;
					for (JsonObject im : list(c, "imgs")) kinds[(int) i(im, "type")]++;
					if (r.s("type").isEmpty() || i(c, "type") == r.n("type", 0)) {
						JsonObject m = st.medical(me, p, c);
						m.addProperty("t", i(arch, "t"));
						l.add(m);
					}
				}
			}
			for (JsonObject m : l) m.add("archivedata", Store.el(kinds));
			l.sort((x, y) -> Long.compare(i(y, "t"), i(x, "t")));
			return page(l, r.n("startnum", 0), r.n("num", 0));
		});
		Handler archive = (r, me, a) -> {
			int rid = Integer.parseInt(a[1]);
			for (JsonObject f : friends(me)) {
				for (JsonObject c : list(f, "cases")) {
					if (i(c, "rid") != rid) continue;
					if (r.n("isarchive", 0) == 1) {
						me.getAsJsonObject("archive").add(a[1], o("uid", uid(f), "archive_name", r.s("archivename"),
								"archive_time", r.s("archivetime").isEmpty() ? time(System.currentTimeMillis()) : r.s("archivetime"),
								"t", System.currentTimeMillis()));
					} else {
						me.getAsJsonObject("archive").remove(a[1]);
					}
					return ok("data", st.medical(me, f, c));
				}
			}
			throw fail(404, 2, "没有这个病历");
		};
		on("PUT", "/api/mediacal/archive/{n}/{n}/", true, archive);
		on("POST", "/api/mediacal/archive/{n}/{n}/", true, archive);
		on("GET", "/api/mediacal/latest/", true, (r, me, a) -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : friends(me)) {
				for (JsonObject c : list(p, "cases")) {
					if (System.currentTimeMillis() - i(c, "t") <= r.n("days", 7) * DAY) l.add(st.medical(me, p, c));
				}
			}
			l.sort((x, y) -> s(y, "rtime").compareTo(s(x, "rtime")));
			return a(l);
		});
		on("GET", "/api/mediacal/norecord/", true, (r, me, a) -> {
			JsonArray l = new JsonArray();
			for (JsonObject p : friends(me)) if (list(p, "cases").isEmpty()) l.add(p.get("user"));
			return l;
		});
		on("GET", "/api/mediacal/{n}/", true, (r, me, a) -> {
			JsonObject p = st.patient(Integer.parseInt(a[0]));
			st.friendEntry(me, uid(p));
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject c : list(p, "cases")) if (r.s("type").isEmpty() || i(c, "type") == r.n("type", 0)) l.add(c);
			l.sort((x, y) -> Long.compare(i(y, "t"), i(x, "t")));
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject c : l) out.add(st.medical(me, p, c));
			return page(out, r.n("startnum", 0), r.n("num", 0));
		});
		on("GET", "/api/bg/stat/{n}/", true, (r, me, a) -> {
			JsonObject p = st.patient(Integer.parseInt(a[0]));
			st.friendEntry(me, uid(p));
			JsonObject n = st.counts(java.util.Collections.singletonList(p), Store.days(r.s("period")));
			long all = i(n, "high") + i(n, "normal") + i(n, "low");
			if ("ranking".equals(r.s("type"))) {
				int ranking = all < 3 ? 0 : (int) (i(n, "normal") * 100 / all);
				return o("ranking", ranking, "level", ranking > 80 ? 3 : ranking >= 60 ? 2 : ranking > 0 ? 1 : 0,
						"high_value", d(p, "bg_high"), "low_value", d(p, "bg_low"));
			}
			return o("high_count", i(n, "high"), "normal_count", i(n, "normal"), "low_count", i(n, "low"),
					"high_value", d(p, "bg_high"), "low_value", d(p, "bg_low"));
		});
		on("GET", "/api/bg/abnormal_detail/", true, (r, me, a) -> {
			int days = r.n("days", 7);
			JsonArray out = new JsonArray();
			for (int k = 0; k < days; k++) {
				String day = date(System.currentTimeMillis() - k * DAY);
				JsonArray rows = new JsonArray();
				for (JsonObject p : friends(me)) {
					for (JsonObject row : st.byDay(p, days, -1)) {
						boolean abnormal = false;
						for (JsonElement v : row.getAsJsonArray("bgvalues")) abnormal |= v.getAsDouble() != -1 && Store.level(p, v.getAsDouble()) != 0;
						if (s(row, "rtime").equals(day) && abnormal) {
							JsonObject u = p.getAsJsonObject("user");
							rows.add(o("uid", uid(p), "user_name", s(u, "name"), "user_head", s(u, "head"), "values", row.get("bgvalues"),
									"high_bgvalue", d(p, "bg_high"), "low_bg_valaue", d(p, "bg_low")));
						}
					}
				}
				if (rows.size() > 0) out.add(o("date", day, "data", rows));
			}
			return out;
		});
		on("GET", "/api/bg/abnormal/", true, (r, me, a) -> {
			JsonArray l = new JsonArray();
			for (JsonObject p : friends(me)) {
				for (JsonObject rec : st.records(p, r.n("days", 7))) {
					if (Store.level(p, d(rec, "bgvalue")) != 0) {
						l.add(o("user", p.get("user"), "bgvalue", d(rec, "bgvalue"), "bgtiming", i(rec, "bgtiming"), "rtime", time(i(rec, "t"))));
						break;
					}
				}
			}
			return l;
		});
		on("GET", "/api/bg/norecord/", true, (r, me, a) -> {
			JsonArray l = new JsonArray();
			for (JsonObject p : friends(me)) if (st.records(p, r.n("days", 7)).isEmpty()) l.add(p.get("user"));
			return l;
		});
		on("GET", "/api/bg/{n}/", true, (r, me, a) -> {
			JsonObject p = bgOwner(me, Integer.parseInt(a[0]));
			if ("matrix".equals(r.s("out"))) return page(st.byDay(p, r.n("days", 0), 0), r.n("startnum", 0), r.n("num", 0));
			JsonArray values = new JsonArray();
			double max = d(p, "bg_high"), min = d(p, "bg_low");
			for (JsonObject rec : st.records(p, Store.days(r.s("period")))) {
				if (!r.s("bgtiming").isEmpty() && i(rec, "bgtiming") != r.n("bgtiming", 0)) continue;
				values.add(o("bgtiming", i(rec, "bgtiming"), "bgvalue", d(rec, "bgvalue"), "rtime", time(i(rec, "t"))));
				max = Math.max(max, d(rec, "bgvalue"));
				min = Math.min(min, d(rec, "bgvalue"));
			}
			return o("high_value", d(p, "bg_high"), "low_value", d(p, "bg_low"), "max_bgvalue", max, "min_bgvalue", min, "bgvalues", values);
		});
		on("POST", "/api/bg/{n}/", true, (r, me, a) -> {
			JsonObject p = bgOwner(me, Integer.parseInt(a[0]));
			if (r.s("bgvalue").isEmpty()) throw fail(400, -2, "参数错误");
			JsonObject rec = o("bgtiming", r.n("bgtiming", 7), "bgvalue", Double.parseDouble(r.s("bgvalue")), "t", System.currentTimeMillis());
			p.getAsJsonArray("records").add(rec);
			return ok("data", o("bgtiming", i(rec, "bgtiming"), "bgvalue", d(rec, "bgvalue"), "rtime", time(i(rec, "t"))));
		});
		on("GET", "/api/medication/doctor/schedule/{n}/", true, (r, me, a) -> {
			JsonObject p = st.patient(Integer.parseInt(a[0]));
			st.friendEntry(me, uid(p));
			JsonObject stat = new JsonObject();
			JsonArray mmns = new JsonArray();
			for (JsonObject m : list(p, "drugs")) {
				stat.addProperty(s(m, "category"), i(stat, s(m, "category")) + 1);
				JsonArray times = new JsonArray(), periods = new JsonArray();
				for (JsonElement e : m.getAsJsonArray("reminder_time")) times.add(o("reminder_time", e));
				for (JsonElement e : m.getAsJsonArray("reminder_period")) {
					periods.add(o("rid", i(m, "pid"), "medication_mng", i(m, "pid"), "reminder_period", e));
				}
				double used = (System.currentTimeMillis() - i(m, "t")) / (double) DAY * i(m, "daily_times") * Double.parseDouble(s(m, "single_dose_num"));
				long left = Math.max(0, Math.round(i(m, "package_num") - used));
				JsonObject mm = o("pid", i(m, "pid"), "user", o("uid", uid(p)), "creation_time", time(i(m, "t")), "enabled", true,
						"is_custom_medicine", false, "dpid", i(m, "pid"), "reminderPeriod", periods, "reminderTime", times);
				for (String k : new String[] {"medicine_name", "drug_spec", "taking_habits", "daily_times", "single_dose_num", "dose_unit",
						"package_num", "package_unit"}) {
					mm.add(k, m.get(k));
				}
				mmns.add(o("mm", mm, "precautions", s(m, "precautions"), "effect", s(m, "effect"), "residual_dose",
						o("percent", String.valueOf(left * 100 / i(m, "package_num")), "text", "剩余" + left + s(m, "package_unit"))));
			}
			JsonArray stats = new JsonArray();
			for (Map.Entry<String, JsonElement> e : stat.entrySet()) stats.add(o("name", e.getKey(), "value", e.getValue()));
			return ok("stat", stats, "mmns", mmns);
		});
		on("GET", "/api/userdm/{n}/", true, (r, me, a) -> {
			JsonObject u = st.users.get(Integer.parseInt(a[0]));
			if (u == null) throw fail(404, 2, "没有这个用户");
			if (u != me) st.friendEntry(me, uid(u));
			return st.userAll(u).get("userdm");
		});
		on("POST", "/api/userdm/{n}/", true, (r, me, a) -> {
			JsonObject u = st.users.get(Integer.parseInt(a[0]));
			if (u == null) throw fail(404, 2, "没有这个用户");
			if (u != me) st.friendEntry(me, uid(u));
			for (String k : new String[] {"bmi", "dbp", "sbp", "ghb", "syndrome", "dmtype", "controlmode", "familyhistory", "illstyle", "diagdate",
					"symptom"}) {
				if (r.json.has(k)) u.getAsJsonObject("userdm").add(k, r.json.get(k));
			}
			return st.userAll(u).get("userdm");
		});

		// ---- the circle: posts, likes, comments, topics

		on("GET", "/api/share/topics/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			JsonArray l = new JsonArray();
			for (int k = st.shares.size() - 1; k >= 0; k--) {
				JsonObject sh = st.shares.get(k);
				boolean joined = i(sh, "uid") == uid(me);
				for (JsonObject c : list(sh, "comments")) joined |= i(c, "uid") == uid(me) && i(c, "ctype") == 1;
				if (joined) l.add(st.share(sh));
			}
			return l;
		});
		on("GET", "/api/share/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			String before = r.s("backwardtime");
			if (before.isEmpty()) me.addProperty("last_feed", System.currentTimeMillis());
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (int k = st.shares.size() - 1; k >= 0; k--) {
				JsonObject sh = st.shares.get(k);
				if ((before.isEmpty() || time(i(sh, "t")).compareTo(before) < 0) && (r.s("stype").isEmpty() || i(sh, "stype") == r.n("stype", 0))) {
					l.add(st.share(sh));
				}
			}
			return page(l, 0, r.n("num", 10));
		});
		on("POST", "/api/share/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			if (r.s("sdata").trim().isEmpty()) throw fail(400, -2, "分享内容不能为空");
			JsonArray images = new JsonArray();
			if (r.json.has("images")) {
				for (JsonElement e : r.json.getAsJsonArray("images")) {
					images.add(o("itype", i(e.getAsJsonObject(), "itype"), "iurl", s(e.getAsJsonObject(), "iurl")));
				}
			}
			JsonObject sh = o("sid", st.nextSid++, "uid", uid(me), "stype", r.n("stype", 0), "sdata", r.s("sdata"),
					"t", System.currentTimeMillis(), "images", images, "comments", new JsonArray());
			st.shares.add(sh);
			return st.share(sh);
		});
		on("POST", "/api/sharedetail/{n}/", true, (r, me, a) -> {
			JsonObject sh = null;
			for (JsonObject x : st.shares) if (i(x, "sid") == Integer.parseInt(a[0])) sh = x;
			if (sh == null) throw fail(404, 2, "话题已删除");
			int ctype = r.n("ctype", 1);
			if (ctype == 1 && r.s("cdata").trim().isEmpty()) throw fail(400, -2, "评论内容不能为空");
			for (JsonObject c : list(sh, "comments")) {
				if (ctype == 0 && i(c, "ctype") == 0 && i(c, "uid") == uid(me)) return st.share(sh); // liked once only
			}
			sh.getAsJsonArray("comments").add(o("id", st.nextId++, "uid", uid(me), "ctype", ctype, "cdata", r.s("cdata"),
					"t", System.currentTimeMillis()));
			return st.share(sh);
		});
		on("DELETE", "/api/sharedetail/{n}/", true, (r, me, a) -> {
			for (JsonObject sh : st.shares) {
				if (i(sh, "sid") != Integer.parseInt(a[0])) continue;
				if (i(sh, "uid") != uid(me)) throw fail(403, 1, "没有权限");
				st.shares.remove(sh);
				return ok();
			}
			throw fail(404, 2, "话题已删除");
		});

		// ---- points, bank card, withdrawals

		on("GET", "/api/account/doctor/points/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			int active = 0, newUsers = 0;
			for (JsonObject f : list(me, "friends")) {
				if (!st.records(st.users.get((int) i(f, "fid")), 30).isEmpty()) active++;
				if (System.currentTimeMillis() - i(f, "t") < 30 * DAY) newUsers++;
			}
			return o("points", st.earned(me), "money", st.balance(me), "new_user_num", newUsers, "active_user_num", active);
		});
		on("GET", "/api/account/bank_account/validator/", true, (r, me, a) -> {
			String no = r.s("card_no");
			if (!no.matches("\\d{16,19}")) return o("ret_status", o("code", 4, "detail", "卡号格式不正确"), "data", null);
			for (JsonObject b : list(st.data, "banks")) {
				if (no.startsWith(s(b, "prefix"))) return ok("data", o("bank_name", s(b, "bank_name"), "card_type", s(b, "card_type"), "card_no", no));
			}
			return o("ret_status", o("code", 5, "detail", "未知的银行"), "data", null);
		});
		on("GET", "/api/account/bank_account/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			return me.get("card").isJsonNull() ? o("ret_status", o("code", 2, "detail", "没有账号"), "data", null) : ok("data", me.get("card"));
		});
		on("POST", "/api/account/bank_account/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			String no = r.s("card_no").replace(" ", ""), bank = r.s("bank_name");
			if (!no.matches("\\d{16,19}") || bank.isEmpty()) throw fail(400, -2, "参数错误");
			String type = "储蓄卡";
			boolean ok = false; // a number of no known bank fails the account check: no withdrawal to it
			for (JsonObject b : list(st.data, "banks")) {
				if (no.startsWith(s(b, "prefix"))) {
					type = s(b, "card_type");
					ok = true;
				}
			}
			me.add("card", o("bank_name", bank, "card_type", type, "card_no", no, "text", ok ? "已绑定" : "未通过认证",
					"red", ok ? 0x33 : 0xcc, "green", ok ? 0x99 : 0x33, "blue", 0x33));
			return ok("data", me.get("card"));
		});
		on("DELETE", "/api/account/bank_account/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			if (me.get("card").isJsonNull()) return o("ret_status", o("code", -1, "detail", "没有账号"));
			for (JsonObject w : list(me, "withdrawals")) if (st.paying(w)) return o("ret_status", o("code", 4, "detail", "提现审核中"));
			me.add("card", null);
			return ok();
		});
		on("GET", "/api/doctor/withdrawcash/apply/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			int money = st.balance(me);
			if (me.get("card").isJsonNull()) return o("status", -1, "money", money, "words", "请先绑定银行卡");
			JsonObject card = me.getAsJsonObject("card");
			if (!s(card, "text").equals("已绑定")) return o("status", 2, "money", money, "words", "账户未通过认证");
			for (JsonObject w : list(me, "withdrawals")) {
				if (st.paying(w)) return o("status", 0, "money", money, "words", "您有一笔提现正在审核中");
			}
			return o("status", 1, "money", money, "words", "", "account", s(card, "card_no"), "bank_name", s(card, "bank_name"));
		});
		on("POST", "/api/doctor/withdrawcash/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			int money = r.n("money", 0);
			if (me.get("card").isJsonNull() || !s(me.getAsJsonObject("card"), "card_no").equals(r.s("card_id"))) throw fail(400, 2, "没有账号");
			if (money < 10) throw fail(400, -2, "提现金额不能低于10元");
			if (money > st.balance(me)) throw fail(400, -2, "余额不足");
			JsonObject card = me.getAsJsonObject("card");
			JsonObject w = o("rid", st.nextId++, "money", money, "card_id", s(card, "card_no"), "bank_name", s(card, "bank_name"),
					"t", System.currentTimeMillis());
			me.getAsJsonArray("withdrawals").add(w);
			return ok("data", o("rid", i(w, "rid"), "money", money, "balance", st.balance(me)));
		});
		on("GET", "/api/doctor/withdrawcash/list/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			int last = r.n("last_id", 0);
			List<JsonObject> l = new ArrayList<JsonObject>();
			List<JsonObject> ws = list(me, "withdrawals");
			for (int k = ws.size() - 1; k >= 0; k--) {
				JsonObject w = ws.get(k);
				if (last != 0 && i(w, "rid") >= last) continue;
				boolean pending = st.paying(w);
				l.add(o("rid", i(w, "rid"), "money", i(w, "money"), "card_id", s(w, "card_id"), "bank_name", s(w, "bank_name"),
						"status", pending ? 0 : 1, "words", pending ? "审核中" : "已到账", "ctime", time(i(w, "t"))));
			}
			return ok("data", page(l, 0, r.n("num", 10)));
		});
		on("GET", "/api/account/doctor/points_income/html/{n}/", true, (r, me, a) -> {
			own(me, a[0]);
			StringBuilder rows = new StringBuilder("<ul>");
			for (JsonObject q : st.asks) {
				if (i(q, "doctor") == uid(me) && i(q, "status") > 0) rows.append("<li>").append(s(q, "askid")).append(": ")
						.append(i(q, "price") + i(q, "sys_price")).append("</li>");
			}
			return new Raw(200, "text/html; charset=utf-8", html("糖豆收入", rows + "</ul>").getBytes(StandardCharsets.UTF_8));
		});
		on("GET", "/api/account/doctor/point_overview/html/{n}/", false, (r, me, a) -> {
			JsonObject doc = st.doctorsByToken.get(r.s("token"));
			if (doc == null || uid(doc) != Integer.parseInt(a[0])) throw fail(401, -1, "请先登录");
			return new Raw(200, "text/html; charset=utf-8", html("我的糖豆",
					"<p>糖豆：" + st.earned(doc) + "</p><p>余额：" + st.balance(doc) + "元</p>").getBytes(StandardCharsets.UTF_8));
		});

		// ---- media and pages

		on("POST", "/media/images/", false, (r, me, a) -> {
			byte[] file = r.files.get("filename");
			if (file == null || file.length == 0) throw fail(400, -2, "没有图片");
			String name = r.fileNames.get("filename");
			String ext = name != null && name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
			String url = "media/images/upload/" + (st.uploads.size() + 1) + ext;
			st.uploads.put(url, file);
			return o("url", url, "index", r.s("index"));
		});
		on("GET", "/media/.+", false, (r, me, a) -> {
			String path = r.path.substring(1);
			byte[] b = st.uploads.get(path);
			if (b == null && (st.seedImages.contains(path) || path.matches("media/bg/\\d+/?"))) b = StubServer.PNG;
			if (b == null) throw fail(404, -1, "Not found: " + r.path);
			String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
			return new Raw(200, b == StubServer.PNG ? "image/png" : ext.equals("png") ? "image/png" : ext.equals("amr") ? "audio/amr" : "image/jpeg", b);
		});
		on("GET", "/html/ask/{s}/", false, (r, me, a) -> {
			JsonObject q = ask(a[0]);
			if (q == null) throw fail(404, -1, "Not found: " + r.path);
			JsonObject p = st.users.get((int) i(q, "patient"));
			return new Raw(200, "text/html; charset=utf-8", html("问诊 " + a[0], "<p>" + s(p.getAsJsonObject("user"), "name") + "</p><p>"
					+ s(q, "content") + "</p>").getBytes(StandardCharsets.UTF_8));
		});
		on("GET", "/(static|html)/.*\\.html", false, (r, me, a) -> {
			JsonObject pages = st.data.getAsJsonObject("pages");
			if (!pages.has(r.path)) throw fail(404, -1, "Not found: " + r.path);
			return new Raw(200, "text/html; charset=utf-8", html(s(pages, r.path), "").getBytes(StandardCharsets.UTF_8));
		});
	}
}
