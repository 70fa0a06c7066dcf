/*
 * Stand-in for the conference backend's data store: the JSON data file held in memory, with the
 * helpers the answers are computed with (look-ups, paging, dates, JSON building, uploads).
 */
package stubserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

class Store {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String YMDHM = "yyyy-MM-dd HH:mm";
	final JsonObject db;
	final Map<String, byte[]> blobs = new HashMap<String, byte[]>();
	private final Map<String, Integer> seq = new HashMap<String, Integer>();

	Store(String file) throws IOException {
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			db = JsonParser.parseReader(in).getAsJsonObject();
		}
		resolve(db);
	}

	/** Strings "@<days>d[ HH:mm]" and "@<minutes>m" in the data are dates relative to the start. */
	static JsonElement resolve(JsonElement e) {
		if (e.isJsonObject()) {
			for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				en.setValue(resolve(en.getValue()));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, resolve(a.get(i)));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("@")) {
			return new JsonPrimitive(relDate(e.getAsString().substring(1)));
		}
		return e;
	}

	static String relDate(String s) {
		long now = System.currentTimeMillis();
		if (s.endsWith("m")) {
			return fmt(new Date(now + Long.parseLong(s.substring(0, s.length() - 1)) * 60000L), YMDHM);
		}
		String[] p = s.split("d ?", 2);
		String day = fmt(new Date(now + Long.parseLong(p[0]) * 86400000L), "yyyy-MM-dd");
		return p.length > 1 && p[1].length() > 0 ? day + " " + p[1] : day;
	}

	static String fmt(Date d, String pattern) {
		return new SimpleDateFormat(pattern).format(d);
	}

	static Date parse(String s) {
		try {
			return new SimpleDateFormat(s.length() > 10 ? YMDHM : "yyyy-MM-dd").parse(s);
		} catch (Exception e) {
			return null;
		}
	}

	/** A data date ("yyyy-MM-dd[ HH:mm]") in another pattern; "" stays "". */
	static String conv(String s, String pattern) {
		Date d = parse(s);
		return d == null ? "" : fmt(d, pattern);
	}

	static String now() {
		return fmt(new Date(), YMDHM);
	}

	static boolean past(String s) {
		Date d = parse(s);
		return d != null && d.getTime() < System.currentTimeMillis();
	}

	// ---- records

	JsonArray arr(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	List<JsonObject> where(String name, Object... kv) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : arr(name)) {
			JsonObject o = e.getAsJsonObject();
			boolean ok = true;
			for (int i = 0; i < kv.length && ok; i += 2) {
				ok = s(o, (String) kv[i]).equals(String.valueOf(kv[i + 1]));
			}
			if (ok) {
				l.add(o);
			}
		}
		return l;
	}

	JsonObject one(String name, Object... kv) {
		List<JsonObject> l = where(name, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	JsonObject add(String name, JsonObject o) {
		Integer id = seq.containsKey(name) ? seq.get(name) : 0;
		for (JsonElement e : arr(name)) {
			id = Math.max(id, n(e.getAsJsonObject(), "id"));
		}
		seq.put(name, id + 1);
		o.addProperty("id", id + 1);
		arr(name).add(o);
		return o;
	}

	void remove(String name, JsonObject o) {
		arr(name).remove(o);
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int n(JsonObject o, String k) {
		return toInt(s(o, k));
	}

	static int toInt(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// ---- JSON building

	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], el(kv[i + 1]));
		}
		return o;
	}

	static JsonElement el(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		} else if (v instanceof JsonElement) {
			return (JsonElement) v;
		} else if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		} else if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		} else if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object x : (Collection<?>) v) {
				a.add(el(x));
			}
			return a;
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	static JsonObject msg(String code, String message) {
		return o("messageInfo", o("code", code, "message", message));
	}

	/** The paged shape the list screens read: totalRecord, pageIndex, totalPage and list. */
	static JsonObject page(List<?> items, StubServer.Req r, int ps) {
		int size = r.i("ps") > 0 ? r.i("ps") : ps;
		int pi = Math.max(1, r.i("pi"));
		int total = items.size();
		int pages = Math.max(1, (total + size - 1) / size);
		List<Object> l = new ArrayList<Object>();
		for (int i = (pi - 1) * size; i < Math.min(total, pi * size); i++) {
			l.add(items.get(i));
		}
		return o("totalRecord", total, "pageIndex", pi, "totalPage", pages, "list", l);
	}

	/** The upload body: Base64 of consecutive 1024-byte chunks, concatenated; decoded per group. */
	static byte[] unchunk(byte[] body) {
		String b = new String(body, StandardCharsets.ISO_8859_1).replaceAll("\\s", "");
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int i = 0; i + 4 <= b.length(); i += 4) {
			out.writeBytes(Base64.getDecoder().decode(b.substring(i, i + 4)));
		}
		return out.toByteArray();
	}
}
