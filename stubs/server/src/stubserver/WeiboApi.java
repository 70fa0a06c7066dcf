/*
 * Stands in for the Sina Weibo API (Weibo.API_SERVER, pointed at this server's root): oauth2/access_token
 * gives an app a token for its client credentials; 2/statuses/update.json posts a text status and
 * 2/statuses/upload.json one with a picture (multipart/form-data, file part "pic"), for a token it gave.
 * Every status posted is kept in the data under "weiboStatuses" (text, source, picture as Base64).
 * Errors answer with HTTP status 500 and {"error":…,"error_code":n}.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;

class WeiboApi {
	/** An API error; the server sends its text (this JSON) as the body of a status-500 answer. */
	static class ApiError extends Exception {
		private final String json;

		ApiError(int code, String error) {
			json = Store.o("error", error, "error_code", code).toString();
		}

		@Override
		public String toString() {
			return json;
		}
	}

	private final Store store;
	private final Map<String, String> tokens = new HashMap<String, String>();

	WeiboApi(Store store, Map<String, Handler> routes) {
		this.store = store;
		routes.put("oauth2/access_token", this::token);
		routes.put("2/statuses/update", r -> post(r.q, null));
		routes.put("2/statuses/upload", r -> {
			Map<String, byte[]> parts = parts(r.body);
			Map<String, String> q = new HashMap<String, String>();
			for (Map.Entry<String, byte[]> e : parts.entrySet()) {
				q.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
			}
			if (parts.get("pic") == null || parts.get("pic").length == 0) {
				throw new ApiError(20007, "picture is missing");
			}
			return post(q, parts.get("pic"));
		});
	}

	private Object token(Req r) throws ApiError {
		if (!r.s("grant_type").equals("client_credentials")) {
			throw new ApiError(21323, "unsupported grant_type");
		} else if (r.s("client_id").isEmpty() || r.s("client_secret").isEmpty()) {
			throw new ApiError(21324, "invalid_client");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, r.s("client_id"));
		return Store.o("access_token", token, "expires_in", 86400);
	}

	private Object post(Map<String, String> q, byte[] pic) throws ApiError {
		String text = q.containsKey("status") ? q.get("status") : "";
		if (!tokens.containsKey(q.get("access_token"))) {
			throw new ApiError(21332, "invalid_access_token");
		} else if (text.trim().isEmpty()) {
			throw new ApiError(20008, "content is null");
		} else if (text.length() > 140) {
			throw new ApiError(20012, "text too long");
		}
		String now = Store.now();
		int id = Store.n(store.add("weiboStatuses", Store.o("text", text, "source", q.get("source"), "created_at", now, "pic",
				pic == null ? "" : Base64.getEncoder().encodeToString(pic))), "id");
		return Store.o("id", id, "idstr", "" + id, "created_at", now, "text", text, "source", q.get("source"));
	}

	/** The fields of a multipart/form-data body by name; its first line is the boundary. */
	static Map<String, byte[]> parts(byte[] body) {
		Map<String, byte[]> m = new HashMap<String, byte[]>();
		String b = new String(body, StandardCharsets.ISO_8859_1);
		int eol = b.indexOf("\r\n");
		if (!b.startsWith("--") || eol < 0) {
			return m;
		}
		for (String part : ("\r\n" + b).split(Pattern.quote("\r\n" + b.substring(0, eol)))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (head > 0 && name.find() && name.start() < head) {
				m.put(name.group(1), part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return m;
	}
}
