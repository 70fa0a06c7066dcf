/*
 * Stand-in for the push server (androidpn-style): HTTP under /push (register, log in, send; plain-text
 * answers "1"/"0") and a minimal XMPP responder on its own port: plain TCP, non-SASL jabber:iq:auth
 * login of registered push users, NotificationIQs (androidpn:iq:notification) to the online
 * recipients, and their result receipts recorded with the message. A user who logs in again gets the
 * older session told it was forced off, and that session ended. Data: "pushUsers" and "pushMessages" (with "receipts").
 */
package stubserver;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.StubServer.Handler;

/**
 * The HTTP routes and the XMPP sessions share the store and the online map, which is keyed by
 * username. iq handling and session cleanup lock the store before they touch either. Routes are
 * added to the map the caller passes in. The accept loop runs on a daemon thread and starts a
 * daemon Session per connection. Each Session reads the stream with StAX, answers the opening
 * stream tag, gathers each top-level stanza's attributes and the text of its inner elements by
 * local name, and passes finished iq stanzas to iq. send has store.add give the message its id
 * before notification puts it in the iq, so result receipts match on that id. The reg route with
 * action "reg" only creates an absent user, and any other action only updates an existing one.
 */
class PushServer {
	static final String KICKED = "你的帐号在别处登录，你被迫下线";
	private static final String[] FIELDS = { "id", "apiKey", "sendUsername", "sendName", "message", "haveImage", "gps", "uri", "time", "picurl" };
	private final Store store;
	private final ServerSocket socket;
	private final Map<String, Session> online = new HashMap<String, Session>();

	PushServer(Store store, Map<String, Handler> routes, int port) throws java.io.IOException {
		this.store = store;
		routes.put("push/v/client/user/reg", r -> {
			JsonObject u = store.one("pushUsers", "username", r.s("username"));
			if ("reg".equals(r.s("action")) == (u != null) || r.s("username").isEmpty()) {
				return "0";
			}
			if (u == null) {
				store.arr("pushUsers").add(u = new JsonObject());
			}
			for (String k : "username password name email".split(" ")) {
				u.addProperty(k, r.s(k));
			}
			return "1";
		});
		routes.put("push/v/client/login/login", r -> user(r.s("username"), r.s("password")) != null ? "1" : "0");
		routes.put("push/v/client/sendmessage/send", r -> {
			send(Store.o("recvUsername", r.s("recvUsername"), "senderUsername", r.s("senderUsername"), "apiKey", r.s("apiKey"),
					"haveImage", r.s("haveimage"), "message", r.s("message"), "gps", r.s("gps"), "uri", r.s("uri"), "time", r.s("time"),
					"onlyonline", r.s("onlyonline"), "savetodb", r.s("savetodb")));
			return "1";
		});
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					new Session(socket.accept()).start();
				} catch (Exception e) {
				}
			}
		}, "push-xmpp");
		t.setDaemon(true);
		t.start();
	}

	int getPort() {
		return socket.getLocalPort();
	}

	void stop() {
		try {
			socket.close();
			for (Session s : online.values()) {
				s.client.close();
			}
		} catch (Exception e) {
		}
	}

	JsonObject user(String username, String password) {
		JsonObject u = store.one("pushUsers", "username", username);
		return u != null && Store.s(u, "password").equals(password) ? u : null;
	}

	/** Records the message and sends it to each recipient in recvUsername who is online (caller holds the store). */
	void send(JsonObject m) {
		m.addProperty("sendName", Store.s(store.one("pushUsers", "username", Store.s(m, "senderUsername")), "name"));
		if (Store.s(m, "time").isEmpty()) {
			m.addProperty("time", Store.fmt(new java.util.Date(), "yyyy-MM-dd HH:mm:ss"));
		}
		m.add("sentTo", new JsonArray());
		m.add("receipts", new JsonArray());
		store.add("pushMessages", m);
		for (String to : Store.s(m, "recvUsername").split(",")) {
			Session s = online.get(to.trim());
			if (s != null && s.write(notification(m, s.jid))) {
				m.getAsJsonArray("sentTo").add(s.username);
			}
		}
	}

	static String notification(JsonObject m, String to) {
		StringBuilder b = new StringBuilder("<iq type='set' id='" + Store.s(m, "id") + "' to='" + esc(to)
				+ "'><notification xmlns='androidpn:iq:notification'>");
		for (String f : FIELDS) {
			b.append('<').append(f).append('>').append(esc(Store.s(m, f.equals("sendUsername") ? "senderUsername" : f))).append("</").append(f).append('>');
		}
		return b.append("</notification></iq>").toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

	/** One client connection: the stream, its stanzas, and the user once logged in. */
	class Session extends Thread {
		final Socket client;
		OutputStream out;
		String domain = "", username, jid;

		Session(Socket client) {
			this.client = client;
			setDaemon(true);
		}

		synchronized boolean write(String xml) {
			try {
				out.write(xml.getBytes(StandardCharsets.UTF_8));
				out.flush();
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		/** Closes the stream; the client's own close ends the session. */
		void end() {
			try {
				write("</stream:stream>");
				client.shutdownOutput();
			} catch (Exception e) {
			}
		}

		@Override
		public void run() {
			try (Socket c = client; InputStream in = c.getInputStream()) {
				out = c.getOutputStream();
				XMLStreamReader x = XMLInputFactory.newInstance().createXMLStreamReader(in, "UTF-8");
				int depth = 0;
				Map<String, String> attrs = null, texts = new HashMap<String, String>();
				String name = null, text = "";
				while (x.hasNext()) {
					int ev = x.next();
					if (ev == XMLStreamConstants.START_ELEMENT) {
						depth++;
						text = "";
						if (depth == 1) {
							domain = val(x.getAttributeValue(null, "to"));
							write("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
									+ " from='" + esc(domain) + "' id='" + Integer.toHexString(hashCode())
									+ "' version='1.0'><stream:features><auth xmlns='http://jabber.org/features/iq-auth'/></stream:features>");
						} else if (depth == 2) {
							name = x.getLocalName();
							attrs = new HashMap<String, String>();
							texts.clear();
							for (int i = 0; i < x.getAttributeCount(); i++) {
								attrs.put(x.getAttributeLocalName(i), x.getAttributeValue(i));
							}
						}
					} else if (ev == XMLStreamConstants.CHARACTERS) {
						text += x.getText();
					} else if (ev == XMLStreamConstants.END_ELEMENT) {
						texts.put(x.getLocalName(), text);
						if (--depth == 1 && "iq".equals(name)) {
							iq(attrs, texts);
						} else if (depth == 0) {
							break;
						}
					}
				}
			} catch (Exception e) {
			} finally {
				synchronized (store) {
					if (username != null && online.get(username) == this) {
						online.remove(username);
					}
				}
			}
		}

		private void iq(Map<String, String> a, Map<String, String> t) {
			String id = esc(val(a.get("id"))), type = val(a.get("type"));
			synchronized (store) {
				if (type.equals("get") && t.containsKey("query")) {
					write("<iq type='result' id='" + id + "'><query xmlns='jabber:iq:auth'><username>" + esc(val(t.get("username")))
							+ "</username><password/><resource/></query></iq>");
				} else if (type.equals("set") && t.containsKey("query")) {
					if (user(val(t.get("username")), val(t.get("password"))) == null) {
						write("<iq type='error' id='" + id + "'><error code='401' type='auth'><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
						return;
					}
					username = t.get("username");
					jid = username + "@" + domain + "/" + val(t.get("resource"));
					write("<iq type='result' id='" + id + "' to='" + esc(jid) + "'/>");
					if (online.containsKey(username)) {
						send(Store.o("recvUsername", username, "senderUsername", "", "message", KICKED));
						online.get(username).end();
					}
					online.put(username, this);
				} else if (type.equals("result") && username != null) {
					for (JsonObject m : store.where("pushMessages", "id", val(a.get("id")))) {
						m.getAsJsonArray("receipts").add(username);
					}
				} else if (type.equals("get") || type.equals("set")) {
					write("<iq type='error' id='" + id + "'><error type='cancel'><feature-not-implemented xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
				}
			}
		}
	}

	static String val(String s) {
		return s == null ? "" : s;
	}
}
