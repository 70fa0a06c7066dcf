/*
 * Stand-in for the conference backend's API (/v/client2/...) and the files its answers name: each
 * handler reads the request's parameters, looks at and writes the in-memory data, and builds the
 * answer in the shape the app reads.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Handler;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

class Backend extends Store {
	private static final String API_PREFIX = "v/client2/", YMDHMS = "yyyy-MM-dd HH:mm:ss";
	private final Map<String, Handler> routes;
	private final Map<Integer, Long> beats = new LinkedHashMap<Integer, Long>();

	Backend(String dataFile, Map<String, Handler> routes) throws java.io.IOException {
		super(dataFile);
		this.routes = routes;
		start();
		lists();
		files();
		talk();
		polls();
		signin();
		statics();
	}

	private void on(String path, Handler h) {
		routes.put(path.startsWith("/") ? path.substring(1) : API_PREFIX + path, h);
	}

	// ---- shared look-ups and shapes

	JsonObject user(Object id) {
		return one("users", "id", id);
	}

	JsonObject conf(Object id) {
		return one("conferences", "id", id);
	}

	static JsonObject userPojo(JsonObject u) {
		return o("unique", "u" + s(u, "id"), "id", n(u, "id"), "loginid", s(u, "loginid"), "name", s(u, "name"), "status",
				u.has("status") ? n(u, "status") : 1, "job", s(u, "job"), "email", s(u, "email"), "showmobilephone", s(u, "showmobilephone"),
				"sex", s(u, "sex"), "city", s(u, "city"), "roomnum", s(u, "roomnum"), "indexno", s(u, "indexno"), "nickName",
				s(u, "nickName").isEmpty() ? s(u, "name") : s(u, "nickName"), "groupName", s(u, "groupName"));
	}

	static JsonObject confPojo(JsonObject c) {
		JsonObject p = new JsonObject();
		for (String k : "id doapplyfor dodynamicpass dogetpass dovalidatelogin passlength status styleId".split(" ")) {
			p.addProperty(k, n(c, k));
		}
		for (String k : ("address enddate name startdate weather welcome servicetelephone doopenbook latAndLng mainTopBannerPicUrl "
				+ "mainTopBannerPicTime signinType signinCode visitendtime visitstartime isvisit alarm").split(" ")) {
			p.addProperty(k, s(c, k));
		}
		return p;
	}

	/** A module's icon is a name under /icon/ with ".png", or a path of its own when it starts with "/". */
	List<JsonObject> modules(JsonObject c) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		JsonArray all = arr("modules");
		for (int i = 0; i < all.size(); i++) {
			JsonArray m = all.get(i).getAsJsonArray();
			String icon = m.get(2).getAsString();
			l.add(o("id", n(c, "id") * 100 + i + 1, "functionid", m.get(0).getAsInt(), "showIndex", i + 1, "iconUrl",
					icon.startsWith("/") ? icon : "/icon/" + icon + ".png", "modules", "", "name", m.get(1).getAsString(), "status", 1, "url",
					m.size() > 3 ? m.get(3).getAsString() : ""));
		}
		return l;
	}

	List<JsonObject> alarms(Object cid) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : sorted(where("agenda", "cid", cid), "start", false)) {
			l.add(o("cid", s(a, "cid"), "date", s(a, "start"), "detail", s(a, "detail")));
		}
		return l;
	}

	static List<JsonObject> sorted(List<JsonObject> l, final String key, boolean desc) {
		Comparator<JsonObject> c = key.equals("id") ? Comparator.comparingInt(x -> n(x, "id")) : Comparator.comparing(x -> s(x, key));
		l.sort(desc ? c.reversed() : c);
		return l;
	}

	static JsonObject newest(List<JsonObject> l) {
		return l.isEmpty() ? null : sorted(l, "id", true).get(0);
	}

	/** The current user's name in a list of names, marked "(&name&)" for the app to highlight. */
	static String mark(String text, String name) {
		return name.isEmpty() ? text : text.replace(name, "(&" + name + "&)");
	}

	static boolean within(JsonObject x, String from, String to) {
		return past(s(x, from)) && !past(s(x, to));
	}

	static Raw png(String name, int w, int h, int bars) {
		return new Raw("image/png", Media.png(name, w, h, bars));
	}

	static Raw html(String title, String body) {
		return new Raw("text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- start, login, main screen, news, heartbeat

	private void start() {
		on("version/queryclientimage", r -> {
			JsonObject sp = db.getAsJsonObject("splash");
			return o("messageInfo", o("code", "0", "message", ""), "clientVersionImage", o("beginTime", conv(s(sp, "beginTime"), YMDHMS),
					"endTime", conv(s(sp, "endTime"), YMDHMS), "imagePath", s(sp, "imagePath")));
		});
		on("version/searchversion", r -> {
			JsonObject v = db.getAsJsonObject("version");
			int type = r.i("versioncode") < n(v, "versioncode") ? n(v, "updateType") : 0;
			return o("versionPojo", o("updateType", type, "filepath", "http://" + r.host + "/apk/update.apk", "updatedsc", s(v, "updatedsc"),
					"versionname", s(v, "versionname"), "versioncode", s(v, "versioncode")));
		});
		on("/apk", r -> new Raw("application/vnd.android.package-archive", Media.apk(s(db.getAsJsonObject("version"), "versionname"))));
		on("getuserinfo", r -> {
			String phone = r.s("loginid");
			List<JsonObject> cs = new ArrayList<JsonObject>(), us = new ArrayList<JsonObject>();
			List<JsonObject> ms = new ArrayList<JsonObject>(), al = new ArrayList<JsonObject>();
			if (phone.isEmpty() || phone.equals("null")) {
				phone = "";
			}
			for (JsonObject u : phone.isEmpty() ? new ArrayList<JsonObject>() : where("users", "loginid", phone)) {
				us.add(userPojo(u));
				cs.add(confPojo(conf(s(u, "cid"))));
			}
			if (cs.size() == 1) {
				ms = modules(conf(cs.get(0).get("id").getAsInt()));
				al = alarms(cs.get(0).get("id").getAsInt());
			}
			return o("autoLogin", o("imsi", r.s("imsi"), "loginId", phone, "conferencePojos", cs, "userPojos", us, "modulesPojos", ms,
					"agendaAlarmList", al));
		});
		on("getrightconference", r -> {
			List<JsonObject> cs = new ArrayList<JsonObject>();
			for (JsonObject c : where("conferences", "doapplyfor", 1)) {
				if (one("users", "cid", s(c, "id"), "loginid", r.s("loginid")) == null && !past(s(c, "enddate") + " 23:59")) {
					cs.add(confPojo(c));
				}
			}
			return o("autoLogin", o("loginId", r.s("loginid"), "conferencePojos", cs));
		});
		on("checkuserinfo", r -> {
			JsonObject u = user(r.s("uid")), c = conf(r.s("cid"));
			if (u == null || c == null || !s(u, "cid").equals(s(c, "id"))) {
				return msg("2", "该用户未参加此会议");
			}
			String pass = r.s("pass");
			if (r.s("check").equals("1") && n(c, "passlength") != 8 && !pass.equals(s(u, "password"))
					&& (s(u, "dynpass").isEmpty() || !pass.equals(s(u, "dynpass")))) {
				return msg("1", "密码错误，请重新输入");
			}
			JsonObject a = msg("0", "");
			a.add("conferencePojo", confPojo(c));
			a.add("userPojo", userPojo(u));
			a.add("modulesPojos", el(modules(c)));
			a.add("agendaAlarmList", el(alarms(s(c, "id"))));
			return a;
		});
		on("getpass", r -> {
			JsonObject u = one("users", "cid", r.s("cid"), "loginid", r.s("loginid")), c = conf(r.s("cid"));
			if (u == null || c == null) {
				return msg("1", "该手机号码未参加此会议");
			} else if (n(c, "dogetpass") != 1) {
				return msg("2", "该会议不提供获取密码");
			}
			String pass = s(u, "password");
			if (r.s("dodynamicpass").equals("1")) {
				StringBuilder sb = new StringBuilder();
				Random rnd = new Random();
				for (int i = 0; i < Math.max(4, Math.min(8, r.i("passlength"))); i++) {
					sb.append(rnd.nextInt(10));
				}
				pass = sb.toString();
				u.addProperty("dynpass", pass);
			}
			arr("sms").add(o("phone", r.s("loginid"), "text", "您参加" + s(c, "name") + "的登录密码为：" + pass, "time", now()));
			return msg("26", "密码已发送");
		});
		on("doapplyfor", r -> {
			JsonObject c = conf(r.s("cid"));
			if (r.s("name").trim().isEmpty() || r.s("loginid").trim().isEmpty()) {
				return msg("3", "请填写姓名和手机号码");
			} else if (c == null || n(c, "doapplyfor") != 1) {
				return msg("4", "该会议不接受申请");
			} else if (one("users", "cid", r.s("cid"), "loginid", r.s("loginid")) != null) {
				return msg("1", "您已是该会议的参会人员");
			} else if (one("applications", "cid", r.s("cid"), "loginid", r.s("loginid")) != null) {
				return msg("2", "您已提交过申请，请等待审核");
			}
			add("applications", o("cid", r.i("cid"), "name", r.s("name"), "loginid", r.s("loginid"), "job", r.s("job"), "city", r.s("city"),
					"sex", r.s("sex"), "email", r.s("email"), "status", "0", "time", now()));
			return msg("0", "申请已提交，请等待审核");
		});
		on("resourceconfig/findconimage", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			JsonObject c = conf(r.s("cid"));
			if (c != null && c.has("images")) {
				for (JsonElement e : c.getAsJsonArray("images")) {
					l.add(o("imagePath", e.getAsString()));
				}
			}
			JsonObject a = msg("0", "");
			a.add("conImageList", el(l));
			return a;
		});
		on("getconferenceshistory", r -> {
			List<JsonObject> us = where("users", "loginid", r.s("loginid"));
			us.sort(Comparator.comparing((JsonObject u) -> s(conf(s(u, "cid")), "startdate")).reversed());
			List<JsonArray> l = new ArrayList<JsonArray>();
			for (JsonObject u : us) {
				JsonArray pair = new JsonArray();
				pair.add(userPojo(u));
				pair.add(confPojo(conf(s(u, "cid"))));
				l.add(pair);
			}
			return o("conferenceshistory", page(l, r, 15));
		});
		on("newnotify", r -> {
			int uid = toInt(r.arg(0)), cid = toInt(r.arg(1));
			JsonObject t = null, p = null, c = null;
			for (JsonObject x : where("talks", "cid", cid, "groupid", "")) {
				t = n(x, "uid") != uid && (t == null || n(x, "id") > n(t, "id")) ? x : t;
			}
			for (JsonObject x : where("messages", "to", uid)) {
				p = s(x, "delTo").isEmpty() && (p == null || n(x, "id") > n(p, "id")) ? x : p;
			}
			for (JsonObject x : where("comments")) {
				JsonObject talk = one("talks", "id", s(x, "talkid"));
				c = talk != null && n(talk, "uid") == uid && n(x, "uid") != uid && (c == null || n(x, "id") > n(c, "id")) ? x : c;
			}
			JsonObject n = newest(where("notices", "cid", cid));
			return o("tMessageInfo", news(r, "tkey", t, t == null ? "" : s(user(s(t, "uid")), "name") + "：" + s(t, "content")),
					"pMessageInfo", news(r, "pkey", p, p == null ? "" : s(user(s(p, "from")), "name") + "：" + s(p, "content")),
					"nMessageInfo", news(r, "nkey", n, s(n, "title")),
					"cMessageInfo", news(r, "ckey", c, c == null ? "" : s(c, "talkid") + "#%#" + s(user(s(c, "uid")), "name") + "：" + s(c, "content")),
					"noticeMessageInfo", "0");
		});
		on("heartbeat/beat", r -> {
			JsonObject u = user(r.s("uid"));
			if (u == null || (u.has("status") && n(u, "status") == 0)) {
				return o("rs", o("time", System.currentTimeMillis(), "onlineUsersCount", 0, "reply", "501", "newFlag", 0));
			}
			beats.put(n(u, "id"), System.currentTimeMillis());
			int unread = 0;
			for (JsonObject m : where("messages", "to", s(u, "id"))) {
				unread += s(m, "read").isEmpty() && s(m, "delTo").isEmpty() ? 1 : 0;
			}
			return o("rs", o("time", System.currentTimeMillis(), "onlineUsersCount", online(s(u, "cid")), "reply", "200", "newFlag",
					unread > 0 ? 1 : 0));
		});
		on("loginout", r -> {
			beats.remove(r.i("uid"));
			return msg("0", "");
		});
	}

	/** A news entry: the newest id as the code, its text only when it is newer than the key the client sent. */
	private static JsonObject news(Req r, String key, JsonObject x, String text) {
		return o("code", x == null ? "0" : s(x, "id"), "message", x != null && n(x, "id") > r.i(key) ? text : "");
	}

	private int online(String cid) {
		int count = 0;
		for (Map.Entry<Integer, Long> b : beats.entrySet()) {
			JsonObject u = user(b.getKey());
			count += u != null && s(u, "cid").equals(cid) && System.currentTimeMillis() - b.getValue() < 120000 ? 1 : 0;
		}
		return count;
	}

	// ---- agenda, dinners, notices, messages, directory, trip, service staff, where am I

	private JsonObject notice(JsonObject n, boolean full) {
		String content = s(n, "content");
		return o("id", s(n, "id"), "type", s(n, "type"), "typeName", s(n, "typeName"), "conferenceId", n(n, "cid"), "conferenceName",
				s(conf(s(n, "cid")), "name"), "title", s(n, "title"), "content", full || content.length() <= 60 ? content : "",
				"createdate", s(n, "createdate"), "readtimes", n.has("readers") ? n.getAsJsonArray("readers").size() : 0, "remindflag",
				n(n, "remindflag"));
	}

	private JsonObject privateMessage(JsonObject m) {
		JsonObject f = user(s(m, "from")), t = user(s(m, "to"));
		return o("id", n(m, "id"), "content", s(m, "content"), "touser", s(t, "name"), "fromuser", s(f, "name"), "datetime",
				s(m, "datetime"), "existsPic", "0", "picUrl", "", "fromUid", s(m, "from"), "toUid", s(m, "to"), "fromUjob", s(f, "job"),
				"toUjob", s(t, "job"));
	}

	private JsonObject sendAll(Req r, List<JsonObject> to) {
		if (r.s("content").trim().isEmpty()) {
			return msg("1", "私信内容不能为空");
		} else if (to.isEmpty()) {
			return msg("2", "请选择收件人");
		} else if (user(r.s("fromuid")) == null) {
			return msg("4", "发件人不存在");
		}
		for (JsonObject t : to) {
			add("messages", o("cid", r.i("cid"), "from", r.i("fromuid"), "to", n(t, "id"), "content", r.s("content"), "datetime", now(),
					"replyTo", toInt(r.arg(0))));
		}
		return msg("0", "发送成功");
	}

	private JsonObject trip(JsonObject t) {
		return t == null ? null : o("id", n(t, "id"), "triptype", s(t, "triptype"), "vehicletype", s(t, "vehicletype"), "ticketnumber",
				s(t, "ticketnumber"), "startdatetime", s(t, "startdatetime"), "enddatetime", s(t, "enddatetime"), "contactmobile",
				s(t, "contactmobile"), "doshuttle", s(t, "doshuttle"));
	}

	private static String fromMillis(String v) {
		return v.isEmpty() ? "" : fmt(new Date(Long.parseLong(v)), YMDHM);
	}

	private void lists() {
		on("agenda/listconferenceagenda", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject a : sorted(where("agenda", "cid", r.s("cid")), "start", false)) {
				l.add(o("id", n(a, "id"), "content", s(a, "content"), "status", 1, "detail", s(a, "detail"), "timeStr",
						conv(s(a, "start"), "HH:mm") + "-" + conv(s(a, "end"), "HH:mm"), "dateStr", conv(s(a, "start"), "yyyy-MM-dd")));
			}
			return o("detailAgenda", l);
		});
		on("dinnerplan/listconferencedinner", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject d : sorted(where("dinners", "cid", r.s("cid")), "start", false)) {
				l.add(o("id", n(d, "id"), "name", s(d, "name"), "content", s(d, "content"), "timeStr", conv(s(d, "start"), "HH:mm"),
						"tablePicUrl", s(d, "tablePicUrl"), "menus", s(d, "menus"), "existsTables", d.getAsJsonArray("tables").size() > 0 ? 1 : 0,
						"refType", s(d, "refType"), "dateStr", conv(s(d, "start"), "yyyy-MM-dd")));
			}
			return o("detailDinnerplan", l);
		});
		on("dinnertable/list", r -> {
			JsonObject d = one("dinners", "id", r.s("dinnerplanId"), "cid", r.s("cid"));
			String me = s(user(r.s("uid")), "name");
			List<JsonObject> l = new ArrayList<JsonObject>();
			if (d != null) {
				for (JsonElement e : d.getAsJsonArray("tables")) {
					JsonObject t = e.getAsJsonObject();
					List<String> names = new ArrayList<String>();
					t.getAsJsonArray("names").forEach(x -> names.add(x.getAsString().equals(me) ? "(&" + me + "&)" : x.getAsString()));
					l.add(o("id", n(t, "id"), "content", String.join("、", names), "name", s(t, "name"), "status", 1, "tableIndex", l.size() + 1));
				}
			}
			return o("dinnertableList", l, "tabledesc", s(d, "tabledesc"));
		});
		on("notice/list", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject n : sorted(where("notices", "cid", r.s("cid")), "createdate", true)) {
				l.add(notice(n, false));
			}
			return o("noticepage", page(l, r, 15));
		});
		on("notice/detail", r -> {
			JsonObject n = one("notices", "id", r.s("id"));
			if (n == null) {
				return msg("1", "通知不存在");
			}
			if (!n.has("readers")) {
				n.add("readers", new JsonArray());
			}
			if (!n.getAsJsonArray("readers").contains(el(r.i("uid")))) {
				n.getAsJsonArray("readers").add(r.i("uid"));
			}
			return o("notice", notice(n, true));
		});
		on("privatemsg/list", r -> {
			boolean inbox = !r.s("type").equals("2");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject m : sorted(where("messages", inbox ? "to" : "from", r.s("uid"), inbox ? "delTo" : "delFrom", ""), "id", true)) {
				l.add(privateMessage(m));
				if (inbox) {
					m.addProperty("read", "1");
				}
			}
			return o("pagePrivateMessagePojo", page(l, r, 15));
		});
		on("privatemsg/send", r -> {
			List<JsonObject> to = new ArrayList<JsonObject>();
			for (String id : r.s("touid").split(",")) {
				JsonObject u = one("users", "id", id.trim(), "cid", r.s("cid"));
				if (u == null && !id.trim().isEmpty()) {
					return msg("3", "收件人不存在：" + id);
				} else if (u != null) {
					to.add(u);
				}
			}
			return sendAll(r, to);
		});
		on("privatemsg/sendbyname", r -> {
			List<JsonObject> to = where("users", "cid", r.s("cid"), "name", r.s("username").trim());
			return to.isEmpty() && !r.s("content").trim().isEmpty() ? msg("3", "找不到参会人员：" + r.s("username")) : sendAll(r, to);
		});
		on("privatemsg/delete", r -> {
			JsonObject m = one("messages", "id", r.arg(0));
			boolean inbox = r.arg(2).equals("1");
			if (m == null || !s(m, inbox ? "to" : "from").equals(r.arg(1)) || !s(m, inbox ? "delTo" : "delFrom").isEmpty()) {
				return msg("1", "私信不存在或已删除");
			}
			m.addProperty(inbox ? "delTo" : "delFrom", "1");
			if (!s(m, "delTo").isEmpty() && !s(m, "delFrom").isEmpty()) {
				remove("messages", m);
			}
			return msg("0", "删除成功");
		});
		on("searchuser", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			List<JsonObject> us = where("users", "cid", r.s("cid"));
			us.sort(Comparator.comparingInt(u -> n(u, "indexno")));
			boolean open = s(conf(r.s("cid")), "doopenbook").equals("1") || !r.s("name").trim().isEmpty();
			for (JsonObject u : us) {
				if (open && s(u, "name").contains(r.s("name").trim())) {
					l.add(userPojo(u));
				}
			}
			return o("userPojo", page(l, r, 1000));
		});
		on("getusergroups", r -> {
			Map<String, List<JsonObject>> groups = new LinkedHashMap<String, List<JsonObject>>();
			List<JsonObject> us = where("users", "cid", r.s("cid"));
			us.sort(Comparator.comparingInt(u -> n(u, "indexno")));
			for (JsonObject u : us) {
				String g = s(u, "groupName").isEmpty() ? "未分组" : s(u, "groupName");
				groups.computeIfAbsent(g, k -> new ArrayList<JsonObject>()).add(o("id", n(u, "id"), "name", s(u, "name"), "loginid",
						s(u, "loginid"), "job", s(u, "job"), "showmobilephone", s(u, "showmobilephone")));
			}
			List<JsonObject> l = new ArrayList<JsonObject>();
			groups.forEach((g, users) -> l.add(o("name", g, "users", users)));
			return o("groups", l);
		});
		on("userdetail", r -> {
			JsonObject u = user(r.s("uid"));
			if (u == null || (!r.s("cid").isEmpty() && !s(u, "cid").equals(r.s("cid")))) {
				return msg("1", "用户不存在");
			}
			JsonObject a = msg("0", "");
			a.add("userPojo", userPojo(u));
			return a;
		});
		on("usertrip/tripinfobyuser", r -> {
			JsonObject come = trip(one("trips", "uid", r.s("uid"), "triptype", "1")), back = trip(one("trips", "uid", r.s("uid"), "triptype", "2"));
			return o("comeTrip", come == null ? "" : come, "backTrip", back == null ? "" : back);
		});
		on("usertrip/modify", r -> {
			JsonObject t = r.s("id").isEmpty() ? one("trips", "uid", r.s("uid"), "triptype", r.s("triptype")) : one("trips", "id", r.s("id"));
			if (user(r.s("uid")) == null || (t != null && !s(t, "uid").equals(r.s("uid")))) {
				return msg("1", "行程不存在");
			} else if (!Arrays.asList("1", "2").contains(r.s("triptype")) || !Arrays.asList("1", "2", "3", "4").contains(r.s("vehicletype"))) {
				return msg("2", "请选择交通工具");
			}
			if (t == null) {
				t = add("trips", o("uid", r.i("uid"), "triptype", r.s("triptype")));
			}
			for (String k : "vehicletype ticketnumber contactmobile doshuttle".split(" ")) {
				t.addProperty(k, r.s(k));
			}
			t.addProperty("startdatetime", fromMillis(r.s("startdatetime")));
			t.addProperty("enddatetime", fromMillis(r.s("enddatetime")));
			t.addProperty("cid", r.i("cid"));
			return msg("0", "提交成功");
		});
		on("serviceperson/list", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : where("servicePersons", "cid", r.s("cid"))) {
				l.add(o("name", s(p, "name"), "serviceName", s(p, "serviceName"), "contactPhone", s(p, "contactPhone")));
			}
			JsonObject a = msg(l.isEmpty() ? "32" : "0", l.isEmpty() ? "暂无会务服务人员" : "");
			JsonObject pg = page(l, r, 10000);
			if (l.isEmpty()) {
				pg.addProperty("list", "");
			}
			a.add("page", pg);
			return a;
		});
		on("myposition", r -> {
			JsonObject u = user(r.s("uid"));
			List<String> seats = new ArrayList<String>();
			for (JsonObject d : sorted(where("dinners", "cid", s(u, "cid")), "start", false)) {
				for (JsonElement t : d.getAsJsonArray("tables")) {
					if (u != null && t.getAsJsonObject().getAsJsonArray("names").contains(el(s(u, "name")))) {
						seats.add(s(d, "name") + " " + s(t.getAsJsonObject(), "name"));
					}
				}
			}
			JsonObject a = o("group", s(u, "groupName"), "hotel", (s(u, "hotel") + " " + s(u, "roomnum")).trim(), "seat", s(u, "seat"),
					"dinner", String.join("；", seats));
			if (u == null) {
				a.addProperty("totalRecord", "0");
			}
			return a;
		});
	}

	// ---- shared files, company files, players' media

	private JsonObject file(String id) {
		JsonObject f = one("sharefiles", "id", id);
		return f != null ? f : one("companyfiles", "id", id);
	}

	private static boolean media(JsonObject f) {
		return Arrays.asList("mp3", "mp4").contains(s(f, "ext").toLowerCase());
	}

	private static String mime(String ext) {
		switch (ext.toLowerCase()) {
		case "pdf": return "application/pdf";
		case "mp3": return "audio/mpeg";
		case "mp4": return "video/mp4";
		case "png": return "image/png";
		case "doc": return "application/msword";
		case "ppt": return "application/vnd.ms-powerpoint";
		case "xls": return "application/vnd.ms-excel";
		default: return "text/plain;charset=UTF-8";
		}
	}

	private JsonObject note(JsonObject x) {
		return o("id", s(x, "id"), "fileId", s(x, "fileId"), "userId", s(x, "userId"), "userName", s(user(s(x, "userId")), "name"),
				"context", s(x, "context"), "noteTime", s(x, "noteTime"), "type", s(x, "type"));
	}

	private void files() {
		on("sharefile/list", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject f : where("sharefiles", "cid", s(user(r.s("uid")), "cid"))) {
				l.add(o("id", n(f, "id"), "name", s(f, "name"), "dodownload", n(f, "dodownload"), "fileContentType", mime(s(f, "ext")),
						"fileUrl", "/files/" + s(f, "id") + "." + s(f, "ext"), "doview", n(f, "doview"), "imgBaseUrl",
						media(f) ? "" : "/sharefile/pages/doc_" + s(f, "id"), "imgExt", "png", "pageSize", n(f, "pages"), "uploadtime",
						s(f, "uploadtime"), "remark", s(f, "remark"), "status", 1, "operatorId", s(f, "operatorId"), "filePassType",
						s(f, "passType").isEmpty() ? "1" : s(f, "passType"), "isWaterMark", s(f, "isWaterMark").isEmpty() ? "0" : s(f, "isWaterMark")));
			}
			return o("conferenceFileList", l);
		});
		on("sharefile/validatefilepass", r -> {
			JsonObject f = one("sharefiles", "id", r.s("fileid")), u = user(r.s("uid"));
			if (f == null || u == null) {
				return msg("2", "文件不存在");
			}
			String p = r.s("fpass"), type = s(f, "passType");
			boolean ok = type.equals("2") ? p.equals(s(u, "password")) || (!s(u, "dynpass").isEmpty() && p.equals(s(u, "dynpass")))
					: !type.equals("3") || p.equals(s(f, "pass"));
			return ok ? msg("0", "验证通过") : msg("1", "密码错误，请重新输入");
		});
		on("sharefile/forwardtoemail", r -> {
			if (!r.s("email").matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+") || one("sharefiles", "id", r.s("fileid")) == null) {
				return msg("1", "邮箱格式不正确");
			}
			add("emails", o("cid", r.i("cid"), "uid", r.i("uid"), "fileid", r.i("fileid"), "email", r.s("email"), "time", now()));
			return msg("0", "文件已发送至" + r.s("email"));
		});
		on("/files", r -> {
			String[] p = r.arg(0).split("\\.");
			JsonObject f = file(p[0]);
			if (f == null || p.length < 2 || !p[1].equals(s(f, "ext"))) {
				return null;
			}
			String mark = r.s("addWaterMark").equals("1") ? "Watermark: " + s(user(r.s("uid")), "loginid") + " uid " + r.s("uid") : "";
			switch (p[1].toLowerCase()) {
			case "mp3": return new Raw(mime("mp3"), Media.mp3());
			case "mp4": return new Raw(mime("mp4"), Media.mp4());
			case "pdf":
				String[] pages = new String[Math.max(1, n(f, "pages"))];
				for (int i = 0; i < pages.length; i++) {
					pages[i] = "File " + s(f, "id") + " page " + (i + 1) + "  " + mark;
				}
				return new Raw(mime("pdf"), Media.pdf(pages));
			default:
				return new Raw(mime(p[1]), (s(f, "name") + "\n" + s(f, "remark") + s(f, "introduction") + "\n" + mark + "\n")
						.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			}
		});
		on("sharefile/getusernotefile", r -> {
			JsonObject f = file(r.s("fileid"));
			if (f == null || r.i("page") < 1 || r.i("page") > n(f, "pages")) {
				return null;
			}
			if (one("viewers", "fileid", r.s("fileid"), "uid", r.s("uid")) == null && user(r.s("uid")) != null) {
				arr("viewers").add(o("fileid", r.i("fileid"), "uid", r.i("uid")));
			}
			byte[] b = blobs.get("note:" + r.s("uid") + ":" + r.s("fileid") + ":" + r.s("page"));
			return b != null ? new Raw(b.length > 1 && b[0] == (byte) 0xff ? "image/jpeg" : "image/png", b)
					: png("file" + r.s("fileid"), 240, 320, r.i("page"));
		});
		on("sharefile/uploadusernotefile", r -> {
			byte[] b = unchunk(r.body);
			if (file(r.s("fileid")) == null || user(r.s("uid")) == null || b.length == 0) {
				return msg("1", "上传失败");
			}
			blobs.put("note:" + r.s("uid") + ":" + r.s("fileid") + ":" + r.s("page"), b);
			return msg("0", "上传成功");
		});
		on("sharefile/getfileviewusers", r -> {
			List<String> ids = new ArrayList<String>();
			for (JsonObject v : where("viewers", "fileid", r.s("fileid"))) {
				ids.add(s(v, "uid"));
			}
			JsonObject a = msg("0", "");
			a.addProperty("userIds", String.join(",", ids));
			return a;
		});
		Handler pages = r -> {
			JsonObject f = file(r.arg(0).replaceFirst(".*_", ""));
			int page = toInt(r.arg(1).replaceFirst("\\..*", "")) + 1;
			return f == null || page > n(f, "pages") ? null : png("file" + s(f, "id"), 240, 320, page);
		};
		on("/sharefile/pages", pages);
		on("/companyfile/pages", pages);
		on("notefile/list", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject x : sorted(where("notes", "fileId", r.s("fileid")), "id", true)) {
				if (!s(x, "type").equals("0") || s(x, "userId").equals(r.s("uid"))) {
					l.add(note(x));
				}
			}
			return o("pageNoteFile", page(l, r, 15));
		});
		on("notefile/save", r -> {
			if (r.s("context").trim().isEmpty()) {
				return msg("1", "批注内容不能为空");
			} else if (file(r.s("fileid")) == null || user(r.s("uid")) == null) {
				return msg("2", "文件不存在");
			}
			add("notes", o("fileId", r.i("fileid"), "userId", r.i("uid"), "context", r.s("context"), "noteTime", now(), "type", r.s("type")));
			return msg("0", "发表成功");
		});
		on("notefile/delete", r -> {
			JsonObject x = one("notes", "id", r.s("noteid"));
			if (x == null || !s(x, "userId").equals(r.s("uid"))) {
				return msg("1", "只能删除自己的批注");
			}
			remove("notes", x);
			return msg("0", "删除成功");
		});
		on("companyfile/list", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject f : where("companyfiles", "cid", r.s("conferenceId"))) {
				l.add(o("name", s(f, "name"), "id", n(f, "id"), "url", "/files/" + s(f, "id") + "." + s(f, "ext"), "dodownload",
						n(f, "dodownload"), "doview", n(f, "doview"), "filecontenttype", mime(s(f, "ext")), "pagesize", n(f, "pages"),
						"introduction", s(f, "introduction"), "logo", "/logo/" + s(f, "id") + ".png", "imgBaseUrl", "/companyfile/pages/company_"
								+ s(f, "id"), "imgExt", "png", "uploadtime", s(f, "uploadtime"), "remark", s(f, "remark"), "status", 1));
			}
			return o("conferenceFileList", l);
		});
	}

	// ---- talk

	private JsonObject talkPojo(JsonObject t) {
		JsonObject u = user(s(t, "uid"));
		return o("id", n(t, "id"), "commentcount", where("comments", "talkid", s(t, "id")).size(), "clickcount", n(t, "clicks"),
				"existsPic", s(t, "pic").isEmpty() ? "0" : "1", "picUrl", s(t, "pic").isEmpty() ? "" : "/talkpic/" + s(t, "id") + "." + s(t, "pic"),
				"content", s(t, "content"), "datetime", s(t, "datetime"), "userid", n(t, "uid"), "username", s(u, "name"), "job", s(u, "job"),
				"usersex", s(u, "sex"));
	}

	private JsonObject comment(JsonObject c) {
		JsonObject u = user(s(c, "uid"));
		return o("id", n(c, "id"), "userid", n(c, "uid"), "username", s(u, "name"), "job", s(u, "job"), "datetime", s(c, "datetime"),
				"content", s(c, "content"), "createdate", s(c, "datetime"));
	}

	private void talk() {
		on("talkgroup/list", r -> {
			String me = s(user(r.s("userid")), "name");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject g : where("talkgroups", "cid", r.s("cid"))) {
				JsonArray users = g.getAsJsonArray("users");
				l.add(o("id", n(g, "id"), "name", s(g, "name"), "content", mark(s(g, "content"), me), "cid", s(g, "cid"), "doGroupUser",
						users == null || users.size() == 0 || users.contains(el(r.i("userid"))) ? "1" : "0"));
			}
			return o("pageTalkgroup", page(l, r, 15));
		});
		on("talk/list", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject t : sorted(where("talks", "cid", r.s("cid"), "groupid", r.s("groupid")), "id", true)) {
				l.add(talkPojo(t));
			}
			return o("pagetalkmessage", page(l, r, 15), "onlineusercount", "" + online(r.s("cid")));
		});
		on("talk/detail", r -> {
			JsonObject t = one("talks", "id", r.s("messageId"));
			if (t == null) {
				return msg("1", "该条说吧已被删除");
			}
			if (r.s("clk").equals("1")) {
				t.addProperty("clicks", n(t, "clicks") + 1);
			}
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject c : sorted(where("comments", "talkid", s(t, "id")), "id", false)) {
				l.add(comment(c));
			}
			return o("talkMessagePojo", talkPojo(t), "talkCommentPojoList", l);
		});
		on("talk/add", r -> {
			byte[] pic = r.s("fileExt").isEmpty() ? new byte[0] : unchunk(r.body);
			if (r.s("content").trim().isEmpty() && pic.length == 0) {
				return msg("1", "内容不能为空");
			} else if (user(r.s("userid")) == null) {
				return msg("2", "用户不存在");
			}
			JsonObject t = add("talks", o("cid", r.i("cid"), "groupid", r.s("groupid"), "uid", r.i("userid"), "content", r.s("content"),
					"pic", pic.length == 0 ? "" : r.s("fileExt"), "datetime", now(), "clicks", 0));
			if (pic.length > 0) {
				blobs.put("talk:" + s(t, "id"), pic);
			}
			return msg("0", "发送成功");
		});
		on("talk/updatecontent", r -> {
			JsonObject t = one("talks", "id", r.s("messageId"), "uid", r.s("userId"));
			if (t == null || r.s("content").trim().isEmpty()) {
				return msg("1", t == null ? "只能修改自己的说吧" : "内容不能为空");
			}
			t.addProperty("content", r.s("content"));
			return msg("0", "修改成功");
		});
		on("talk/delete", r -> {
			JsonObject t = one("talks", "id", r.s("messageId"), "uid", r.s("userId"));
			if (t == null) {
				return msg("1", "只能删除自己的说吧");
			}
			for (JsonObject c : where("comments", "talkid", s(t, "id"))) {
				remove("comments", c);
			}
			remove("talks", t);
			blobs.remove("talk:" + s(t, "id"));
			return msg("0", "删除成功");
		});
		on("talk/addcomment", r -> {
			if (r.s("content").trim().isEmpty()) {
				return msg("1", "评论内容不能为空");
			} else if (one("talks", "id", r.s("messageId")) == null || user(r.s("userId")) == null) {
				return msg("2", "该条说吧已被删除");
			}
			JsonObject c = add("comments", o("talkid", r.i("messageId"), "uid", r.i("userId"), "content", r.s("content"), "datetime", now()));
			JsonObject a = msg("0", "评论成功");
			a.add("talkcommentPojo", comment(c));
			return a;
		});
		on("talk/delcomment", r -> {
			JsonObject c = one("comments", "id", r.s("id"), "talkid", r.s("messageId"));
			JsonObject t = one("talks", "id", r.s("messageId"));
			if (c == null || !(s(c, "uid").equals(r.s("userId")) || s(t, "uid").equals(r.s("userId")))) {
				return msg("1", "只能删除自己的评论");
			}
			remove("comments", c);
			return msg("0", "删除成功");
		});
		on("/talkpic", r -> {
			JsonObject t = one("talks", "id", r.arg(0).replaceFirst("\\..*", ""));
			if (t == null || s(t, "pic").isEmpty()) {
				return null;
			}
			byte[] b = blobs.get("talk:" + s(t, "id"));
			return b == null ? png("talk" + s(t, "id"), 320, 240, 0) : new Raw(s(t, "pic").equals("png") ? "image/png" : "image/jpeg", b);
		});
	}

	// ---- vote, questionnaire, exams, suggestions, lottery, exhibits

	private static JsonArray ballot(JsonObject v, String uid) {
		for (JsonElement b : v.getAsJsonArray("ballots")) {
			if (b.getAsJsonArray().get(0).getAsString().equals(uid)) {
				return b.getAsJsonArray();
			}
		}
		return null;
	}

	private static JsonObject vote(JsonObject v, String uid) {
		return o("id", n(v, "id"), "title", s(v, "title"), "num", "" + v.getAsJsonArray("ballots").size(), "content", s(v, "content"),
				"beoverdueTime", s(v, "deadline"), "isVoted", ballot(v, uid) == null ? "0" : "1", "isExpired", past(s(v, "deadline")) ? "1" : "0",
				"voteType", s(v, "voteType"));
	}

	/** The page a questionnaire or exam is answered on; it reports back through the app's "callback" object. */
	private static String form(JsonArray questions, String submitUrl) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < questions.size(); i++) {
			JsonObject q = questions.get(i).getAsJsonObject();
			sb.append("<p>").append(i + 1).append(". ").append(esc(s(q, "q"))).append("</p>");
			JsonArray opts = q.getAsJsonArray("options");
			for (int j = 0; j < opts.size(); j++) {
				sb.append("<label><input type=\"").append(n(q, "multi") == 1 ? "checkbox" : "radio").append("\" name=\"q").append(i)
						.append("\" value=\"").append(j).append("\">").append(esc(opts.get(j).getAsString())).append("</label><br>");
			}
		}
		return sb + "<p><button id=\"submit\" onclick=\"send()\">提交</button></p><p id=\"result\"></p><script>"
				+ "function report(c,m){document.getElementById('result').innerHTML=m;if(window.callback){if(c=='0')callback.callBack('0');"
				+ "else callback.callBack(c,m);}}function send(){var a=[];for(var i=0;i<" + questions.size() + ";i++){var v=[],es="
				+ "document.querySelectorAll('input[name=q'+i+']');for(var j=0;j<es.length;j++)if(es[j].checked)v.push(es[j].value);"
				+ "a.push(v.join(','));}var x=new XMLHttpRequest();x.open('GET','" + submitUrl + "&answers='+encodeURIComponent(a.join(';')));"
				+ "x.onload=function(){var m=JSON.parse(x.responseText).messageInfo;report(m.code,m.message);};"
				+ "x.onerror=function(){report('-1','提交失败');};x.send();}</script>";
	}

	/** Answers "0;1,2": the chosen option indexes per question; null unless every question has a valid answer. */
	private static List<List<Integer>> answers(JsonArray questions, String text) {
		String[] parts = text.split(";", -1);
		if (parts.length != questions.size()) {
			return null;
		}
		List<List<Integer>> l = new ArrayList<List<Integer>>();
		for (int i = 0; i < parts.length; i++) {
			JsonObject q = questions.get(i).getAsJsonObject();
			List<Integer> chosen = new ArrayList<Integer>();
			for (String p : parts[i].split(",")) {
				int k = toInt(p);
				if (p.trim().isEmpty() || k < 0 || k >= q.getAsJsonArray("options").size()) {
					return null;
				}
				chosen.add(k);
			}
			if (chosen.size() > 1 && n(q, "multi") != 1) {
				return null;
			}
			l.add(chosen);
		}
		return l;
	}

	private static boolean answered(JsonObject q, String uid) {
		for (JsonElement a : q.getAsJsonArray("answers")) {
			if (s(a.getAsJsonObject(), "uid").equals(uid)) {
				return true;
			}
		}
		return false;
	}

	private JsonObject paper(JsonObject e, String uid, boolean create) {
		for (JsonElement p : e.getAsJsonArray("papers")) {
			if (s(p.getAsJsonObject(), "uid").equals(uid)) {
				return p.getAsJsonObject();
			}
		}
		JsonObject p = o("uid", toInt(uid), "submitted", 0, "score", 0);
		if (create) {
			e.getAsJsonArray("papers").add(p);
		}
		return p;
	}

	private static String examStatus(JsonObject e, JsonObject p) {
		if (!past(s(e, "start"))) {
			return "0";
		} else if (n(p, "submitted") == 1) {
			return "3";
		} else if (past(s(e, "end"))) {
			return p.has("started") ? "4" : "5";
		}
		return p.has("started") ? "2" : "1";
	}

	private static int total(JsonObject e) {
		int t = 0;
		for (JsonElement q : e.getAsJsonArray("questions")) {
			t += n(q.getAsJsonObject(), "score");
		}
		return t;
	}

	private boolean drawn(String prizeid, String uid) {
		return one("winners", "prizeid", prizeid, "uid", uid) != null || one("draws", "prizeid", prizeid, "uid", uid) != null;
	}

	private void polls() {
		on("vote/votetype", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject v : sorted(where("votes", "cid", r.s("cid")), "id", true)) {
				l.add(vote(v, r.s("uid")));
			}
			return o("votePage", page(l, r, 15));
		});
		on("vote/showvote", r -> {
			JsonObject v = one("votes", "id", r.arg(0));
			if (v == null) {
				return msg("1", "投票不存在");
			}
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonElement e : v.getAsJsonArray("options")) {
				int count = 0;
				for (JsonElement b : v.getAsJsonArray("ballots")) {
					JsonArray ba = b.getAsJsonArray();
					for (int i = 1; i < ba.size(); i++) {
						count += ba.get(i).getAsString().equals(s(e.getAsJsonObject(), "id")) ? 1 : 0;
					}
				}
				l.add(o("id", n(e.getAsJsonObject(), "id"), "voteid", s(v, "id"), "num", "" + count, "content", s(e.getAsJsonObject(), "content")));
			}
			return o("votePojo", vote(v, r.s("uid")), "voteOptiopnPojos", l);
		});
		on("vote/addvote", r -> {
			JsonObject v = one("votes", "id", r.arg(0));
			List<String> ids = new ArrayList<String>();
			for (JsonElement e : v == null ? new JsonArray() : v.getAsJsonArray("options")) {
				ids.add(s(e.getAsJsonObject(), "id"));
			}
			List<String> chosen = new ArrayList<String>(new java.util.LinkedHashSet<String>(Arrays.asList(r.s("options").split(","))));
			chosen.remove("");
			String code = v == null ? "4" : user(r.s("uid")) == null ? "4" : ballot(v, r.s("uid")) != null ? "1" : past(s(v, "deadline")) ? "2"
					: chosen.isEmpty() || !ids.containsAll(chosen) || (chosen.size() > 1 && !s(v, "voteType").equals("2")) ? "3" : "0";
			if (code.equals("0")) {
				JsonArray b = new JsonArray();
				b.add(r.i("uid"));
				chosen.forEach(c -> b.add(toInt(c)));
				v.getAsJsonArray("ballots").add(b);
			}
			String[] text = { "投票成功", "您已经投过票了", "投票已截止", "请选择有效的选项", "投票不存在" };
			return o("vote.msg", o("code", code, "message", text[toInt(code)]));
		});
		on("questionnaire/list", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject q : where("questionnaires", "cid", r.s("conferenceid"))) {
				boolean done = answered(q, r.s("uid"));
				l.add(o("id", s(q, "id"), "title", s(q, "title"), "isAswered", done ? "1" : "0", "startTime", conv(s(q, "start"), YMDHMS),
						"endTime", conv(s(q, "end"), YMDHMS)));
			}
			return o("msg", o("code", "0", "message", ""), "list", l.isEmpty() ? el("") : el(l));
		});
		on("questionnaire/detail", r -> {
			JsonObject q = one("questionnaires", "id", r.s("questionnaireid"));
			String title = q == null ? "问卷调查" : s(q, "title");
			if (q == null || user(r.s("uid")) == null) {
				return html(title, "<p>问卷不存在</p>");
			} else if (answered(q, r.s("uid"))) {
				return html(title, "<p>您已完成本问卷，感谢参与。</p>");
			} else if (!within(q, "start", "end")) {
				return html(title, "<p>不在问卷调查时间内（" + s(q, "start") + " 至 " + s(q, "end") + "）</p>");
			}
			return html(title, "<p>" + esc(s(user(r.s("uid")), "name")) + "，您好：</p>" + form(q.getAsJsonArray("questions"),
					"/v/client2/questionnaire/submit.json?questionnaireid=" + s(q, "id") + "&uid=" + r.i("uid")));
		});
		on("questionnaire/submit", r -> {
			JsonObject q = one("questionnaires", "id", r.s("questionnaireid"));
			if (q == null || user(r.s("uid")) == null) {
				return msg("-1", "问卷不存在");
			} else if (answered(q, r.s("uid"))) {
				return msg("2", "您已提交过本问卷");
			} else if (!within(q, "start", "end")) {
				return msg("3", "不在问卷调查时间内");
			}
			List<List<Integer>> a = answers(q.getAsJsonArray("questions"), r.s("answers"));
			if (a == null) {
				return msg("1", "请回答全部问题");
			}
			q.getAsJsonArray("answers").add(o("uid", r.i("uid"), "answers", a, "time", now()));
			return msg("0", "提交成功");
		});
		on("test/list", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject e : where("exams", "cid", r.s("conferenceid"))) {
				JsonObject p = paper(e, r.s("uid"), false);
				String st = examStatus(e, p);
				l.add(o("id", s(e, "id"), "name", s(e, "name"), "totalScore", total(e), "myScore", n(p, "score"), "flag",
						st.equals("3") || past(s(e, "end")) ? "1" : "0", "status", st, "startTime", s(e, "start"), "endTime", s(e, "end")));
			}
			return o("list", l);
		});
		on("test/detail", r -> {
			JsonObject e = one("exams", "id", r.s("paperid"), "cid", r.s("conferenceid"));
			if (e == null || user(r.s("uid")) == null) {
				return html("在线考试", "<p>试卷不存在</p>");
			}
			JsonObject p = paper(e, r.s("uid"), true);
			String st = examStatus(e, p);
			if (!st.equals("1") && !st.equals("2")) {
				return html(s(e, "name"), st.equals("3") ? "<p>您已交卷，得分：" + n(p, "score") + "</p>" : st.equals("0") ? "<p>考试尚未开始</p>"
						: "<p>考试已结束</p>");
			}
			p.addProperty("started", now());
			return html(s(e, "name"), "<p>总分：" + total(e) + "</p>" + form(e.getAsJsonArray("questions"), "/v/client2/test/submit.json?paperid="
					+ s(e, "id") + "&uid=" + r.i("uid")));
		});
		on("test/submit", r -> {
			JsonObject e = one("exams", "id", r.s("paperid"));
			if (e == null || user(r.s("uid")) == null) {
				return msg("-1", "试卷不存在");
			}
			JsonObject p = paper(e, r.s("uid"), true);
			String st = examStatus(e, p);
			if (!st.equals("1") && !st.equals("2")) {
				return msg("2", st.equals("3") ? "您已交卷" : "不在考试时间内");
			}
			List<List<Integer>> a = answers(e.getAsJsonArray("questions"), r.s("answers"));
			if (a == null) {
				return msg("1", "请回答全部题目");
			}
			int score = 0;
			for (int i = 0; i < a.size(); i++) {
				JsonObject q = e.getAsJsonArray("questions").get(i).getAsJsonObject();
				score += a.get(i).size() == 1 && a.get(i).get(0) == n(q, "answer") ? n(q, "score") : 0;
			}
			p.add("answers", el(a));
			p.addProperty("score", score);
			p.addProperty("submitted", 1);
			p.addProperty("time", now());
			return msg("0", "交卷成功，得分：" + score);
		});
		on("test/statistics", r -> {
			JsonObject e = one("exams", "id", r.s("tid"));
			if (e == null) {
				return html("考试统计", "<p>试卷不存在</p>");
			}
			JsonArray qs = e.getAsJsonArray("questions");
			int count = 0, sum = 0;
			int[] right = new int[qs.size()];
			for (JsonElement x : e.getAsJsonArray("papers")) {
				JsonObject p = x.getAsJsonObject();
				if (n(p, "submitted") == 1) {
					count++;
					sum += n(p, "score");
					JsonArray a = p.getAsJsonArray("answers");
					for (int i = 0; i < qs.size(); i++) {
						right[i] += a.get(i).getAsJsonArray().size() == 1
								&& a.get(i).getAsJsonArray().get(0).getAsInt() == n(qs.get(i).getAsJsonObject(), "answer") ? 1 : 0;
					}
				}
			}
			JsonObject mine = paper(e, r.s("uid"), false);
			StringBuilder sb = new StringBuilder("<p>交卷人数：" + count + "</p><p>平均分：" + (count == 0 ? 0 : sum / count) + "</p><p>我的得分："
					+ (n(mine, "submitted") == 1 ? "" + n(mine, "score") : "未交卷") + "</p><table border=\"1\"><tr><th>题目</th><th>正确率</th></tr>");
			for (int i = 0; i < qs.size(); i++) {
				sb.append("<tr><td>").append(esc(s(qs.get(i).getAsJsonObject(), "q"))).append("</td><td>")
						.append(count == 0 ? 0 : right[i] * 100 / count).append("%</td></tr>");
			}
			return html(s(e, "name") + " 统计", sb + "</table>");
		});
		on("recommend/list", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject x : sorted(where("recommends", "cid", r.s("cid"), "uid", r.s("uid")), "id", true)) {
				l.add(o("content", s(x, "content"), "answer", s(x, "answer"), "id", n(x, "id"), "type", n(x, "type"), "status", n(x, "status"),
						"conferenceId", n(x, "cid"), "userId", n(x, "uid"), "createdate", "" + parse(s(x, "createdate")).getTime()));
			}
			return o("recommends", l);
		});
		on("recommend/add", r -> {
			if (r.s("content").trim().isEmpty()) {
				return msg("1", "请输入建议内容");
			} else if (user(r.s("uid")) == null || conf(r.s("cid")) == null) {
				return msg("2", "用户不存在");
			}
			add("recommends", o("cid", r.i("cid"), "uid", r.i("uid"), "content", r.s("content"), "createdate", now(), "status", 1, "type", 1,
					"answer", ""));
			return msg("0", "提交成功");
		});
		on("userbonusinfo/getPrizeToBonusInfo", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : where("prizes", "cid", r.s("cid"))) {
				l.add(o("id", s(p, "id"), "display", s(p, "display"), "beginTime", conv(s(p, "begin"), YMDHMS), "endTime", conv(s(p, "end"), YMDHMS),
						"hasJoinPrize", drawn(s(p, "id"), r.s("uid")) ? "1" : "0"));
			}
			JsonObject a = msg(l.isEmpty() ? "32" : "0", l.isEmpty() ? "暂无抽奖" : "");
			a.add("listprize", el(l));
			return a;
		});
		on("userbonusinfo/lotteryDraw", r -> {
			JsonObject p = one("prizes", "id", r.s("prizeid")), u = user(r.s("uid"));
			if (p == null || u == null) {
				return msg("1", "抽奖不存在");
			}
			JsonObject a = msg("0", "");
			List<JsonObject> left = new ArrayList<JsonObject>();
			for (JsonElement e : p.getAsJsonArray("items")) {
				JsonObject it = e.getAsJsonObject();
				for (int k = where("winners", "prizeid", s(p, "id"), "name", s(it, "name")).size(); k < n(it, "count"); k++) {
					left.add(it);
				}
			}
			String result = drawn(s(p, "id"), s(u, "id")) ? "-1" : p.getAsJsonArray("items").size() == 0 ? "1" : !within(p, "begin", "end") ? "-3"
					: left.isEmpty() ? "-2" : "0";
			if (result.equals("-2")) {
				arr("draws").add(o("prizeid", n(p, "id"), "uid", n(u, "id")));
			} else if (result.equals("0")) {
				JsonObject it = left.get(new Random(n(u, "id") * 31L + n(p, "id") + left.size()).nextInt(left.size()));
				arr("winners").add(o("prizeid", n(p, "id"), "uid", n(u, "id"), "name", s(it, "name"), "display", s(it, "display"), "time", now()));
				a.addProperty("prizename", s(it, "name"));
				a.addProperty("prizedisplay", s(it, "display"));
			}
			a.addProperty("result", result);
			return a;
		});
		on("userbonusinfo/getUserBonusInfo", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject w : where("winners", "prizeid", r.s("prizeid"))) {
				l.add(o("userName", s(user(s(w, "uid")), "name"), "prizename", s(w, "name"), "prizedisplay", s(w, "display"), "takenumber",
						"" + (l.size() + 1), "pottime", conv(s(w, "time"), YMDHMS)));
			}
			JsonObject a = msg(l.isEmpty() ? "32" : "0", l.isEmpty() ? "暂无中奖名单" : "");
			a.add("userbonusinfolist", l.isEmpty() ? el("") : el(l));
			return a;
		});
		on("exhibit/listexhibittype", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject t : where("exhibitTypes", "cid", r.s("cid"))) {
				l.add(o("name", s(t, "name"), "id", s(t, "id"), "conferenceId", s(t, "cid"), "status", "1"));
			}
			JsonObject a = msg(l.isEmpty() ? "32" : "0", l.isEmpty() ? "暂无展品类型" : "");
			a.add("exhibitTypeList", el(l));
			return a;
		});
		on("exhibit/listexhibit", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject x : where("exhibits", "cid", r.s("cid"))) {
				if (r.s("tid").isEmpty() || s(x, "tid").equals(r.s("tid"))) {
					l.add(o("name", s(x, "name"), "companyName", s(x, "companyName"), "topCount", "" + (n(x, "top") + where("praises", "exhibitId",
							s(x, "id")).size()), "typeName", s(one("exhibitTypes", "id", s(x, "tid")), "name"), "id", s(x, "id"), "logoFilePath",
							"/exhibit/" + s(x, "id") + "/logo.png"));
				}
			}
			JsonObject a = msg(l.isEmpty() ? "32" : "0", l.isEmpty() ? "暂无展品" : "");
			a.add("exhibitList", el(l));
			return a;
		});
		on("exhibit/detailexhibit", r -> {
			JsonObject x = one("exhibits", "id", r.s("exhibitId"));
			if (x == null) {
				return msg("1", "展品不存在");
			}
			List<JsonObject> imgs = new ArrayList<JsonObject>();
			for (int i = 1; i <= n(x, "images"); i++) {
				imgs.add(o("id", s(x, "id") + "_" + i, "imagePath", "/exhibit/" + s(x, "id") + "/" + i + ".png"));
			}
			JsonObject info = o("name", s(x, "name"), "companyName", s(x, "companyName"), "topCount", "" + (n(x, "top") + where("praises",
					"exhibitId", s(x, "id")).size()), "userTopCount", "" + where("praises", "exhibitId", s(x, "id"), "uid", r.s("uid")).size(),
					"imageList", imgs.isEmpty() ? el("") : el(imgs));
			for (String k : "contactEmail contactPhone advantage specifications remarks".split(" ")) {
				info.addProperty(k, s(x, k));
			}
			JsonObject a = msg("0", "");
			a.add("exhibitInfo", info);
			return a;
		});
		on("exhibit/addtopexhibit", r -> {
			if (one("exhibits", "id", r.s("exhibitId")) == null || user(r.s("uid")) == null) {
				return msg("2", "展品不存在");
			} else if (one("praises", "exhibitId", r.s("exhibitId"), "uid", r.s("uid")) != null) {
				return msg("1", "您已经赞过了");
			}
			arr("praises").add(o("exhibitId", r.i("exhibitId"), "uid", r.i("uid"), "time", now()));
			return msg("0", "点赞成功");
		});
	}

	// ---- sign-in

	private static double distance(String lngLat, double lat, double lng) {
		String[] p = lngLat.split(",");
		double la = Math.toRadians(Double.parseDouble(p[1].trim())), lo = Math.toRadians(Double.parseDouble(p[0].trim()));
		double dLa = Math.toRadians(lat) - la, dLo = Math.toRadians(lng) - lo;
		double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLo / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private JsonObject checkin(JsonObject m, JsonObject u, String way) {
		if (m == null || u == null || !s(m, "cid").equals(s(u, "cid"))) {
			return msg("1", "签到项不存在");
		} else if (one("signed", "moduleid", s(m, "id"), "uid", s(u, "id")) != null) {
			return msg("3", "您已签到，无需重复签到");
		} else if (!within(m, "start", "end")) {
			return msg("2", "不在签到时间范围内");
		} else if (s(m, "way").equals(way.equals("location") ? "1" : "2")) {
			return msg("4", way.equals("location") ? "该签到只能扫描二维码" : "该签到只能定位签到");
		}
		return null;
	}

	private void signin() {
		on("signin/getmodules", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			JsonObject c = conf(r.s("conferenceid"));
			for (JsonObject m : where("signins", "cid", r.s("conferenceid"))) {
				JsonObject done = one("signed", "moduleid", s(m, "id"), "uid", r.s("uid"));
				l.add(o("id", s(m, "id"), "title", s(m, "title"), "startDate", conv(s(m, "start"), "MM月dd日 HH:mm"), "endDate",
						conv(s(m, "end"), "MM月dd日 HH:mm"), "signinWay", s(m, "way"), "qrcodePath", "", "mapMark", s(c, "latAndLng"), "signinid",
						s(done, "id"), "isSignined", done == null ? "0" : "1"));
			}
			return o("signinmodules", l);
		});
		on("signin/add", r -> {
			JsonObject m = one("signins", "id", r.s("signinmoduleid")), u = user(r.s("uid")), c = conf(s(u, "cid"));
			JsonObject refused = checkin(m, u, "location");
			if (refused != null) {
				return refused;
			}
			double d;
			try {
				d = distance(s(c, "latAndLng"), Double.parseDouble(r.s("lat")), Double.parseDouble(r.s("lng")));
			} catch (Exception e) {
				return msg("5", "无法获取您的位置");
			}
			int range = c.has("range") ? n(c, "range") : 500;
			if (d > range) {
				return msg("6", "您距离会场" + Math.round(d) + "米，不在签到范围（" + range + "米）内");
			}
			add("signed", o("moduleid", n(m, "id"), "uid", n(u, "id"), "way", "location", "lat", r.s("lat"), "lng", r.s("lng"), "time", now()));
			return msg("0", "签到成功");
		});
		on("docheckin", r -> {
			JsonObject m = one("signins", "id", r.s("signinmoduleid")), u = one("users", "cid", r.s("cid"), "loginid", r.s("loginid"));
			JsonObject refused = checkin(m, u, "qrcode");
			if (refused != null) {
				return refused;
			}
			String code = s(m, "code").isEmpty() ? s(conf(r.s("cid")), "signinCode") : s(m, "code");
			if (code.isEmpty() || !code.equals(r.s("checkincode").trim())) {
				return msg("7", "签到码不正确");
			}
			add("signed", o("moduleid", n(m, "id"), "uid", n(u, "id"), "way", "qrcode", "code", r.s("checkincode"), "time", now()));
			return msg("0", "签到成功");
		});
	}

	// ---- images and web pages the answers name

	private static Handler image(final int w, final int h) {
		return r -> r.arg(0).endsWith(".png") && r.args.size() == 1 ? png(r.arg(0), w, h, 0) : null;
	}

	private void statics() {
		on("/img", image(320, 180));
		on("/icon", image(48, 48));
		on("/res/mv", image(320, 240));
		on("/logo", r -> file(r.arg(0).replace(".png", "")) == null ? null : png("logo" + r.arg(0), 64, 64, 0));
		on("/exhibit", r -> {
			JsonObject x = one("exhibits", "id", r.arg(0));
			String f = r.arg(1).replace(".png", "");
			return x == null || !(f.equals("logo") || (toInt(f) >= 1 && toInt(f) <= n(x, "images"))) ? null : png("exhibit" + r.arg(0) + f, 320, 240, toInt(f));
		});
		on("/web", r -> {
			JsonArray p = db.getAsJsonObject("pages").getAsJsonArray(r.arg(0).replace(".html", ""));
			if (p == null) {
				return null;
			}
			JsonObject c = conf(r.s("cid")), u = user(r.s("uid"));
			String text = p.get(1).getAsString().replace("{conference}", s(c, "name")).replace("{address}", s(c, "address"))
					.replace("{user}", u == null ? "各位代表" : s(u, "name"));
			return html(p.get(0).getAsString(), "<p>" + esc(text) + "</p>");
		});
	}
}
