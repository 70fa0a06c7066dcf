/*
 * Packet type for pushed notifications, holding its data as a map from name to value.
 * NotificationIQProvider fills the map through setField for each child element it reads, the
 * getters read known names back, and getChildElementXML serializes the map again.
 */
package com.tordabex.integrate.xs.push.client.androidpn;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A pushed message: &lt;notification xmlns="androidpn:iq:notification"&gt; holding one child element per field.
 */
public class NotificationIQ extends IQ {

	public static final String ELEMENT = "notification";
	public static final String NAMESPACE = "androidpn:iq:notification";
	/**
	 * The order of this array fixes the element order in the XML; stored names that are not listed
	 * here are never serialized.
	 */
	public static final String[] FIELDS = { "id", "apiKey", "sendUsername", "sendName", "message",
			"haveImage", "gps", "uri", "time", "picurl" };

	private Map<String, String> fields = new HashMap<String, String>();

	public void setField(String name, String value) {
		fields.put(name, value);
	}

	public String getDataId() {
		return fields.get("id");
	}

	public String getApiKey() {
		return fields.get("apiKey");
	}

	public String getSendUsername() {
		return fields.get("sendUsername");
	}

	public String getSendName() {
		return fields.get("sendName");
	}

	public String getMessage() {
		return fields.get("message");
	}

	public String getHaveImage() {
		return fields.get("haveImage");
	}

	public String getGps() {
		return fields.get("gps");
	}

	public String getUri() {
		return fields.get("uri");
	}

	public String getTime() {
		return fields.get("time");
	}

	public String getPicurl() {
		return fields.get("picurl");
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder("<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\">");
		for (String name : FIELDS) {
			// Fields that were never set are left out instead of written as empty elements, and
			// values are XML-escaped.
			if (fields.get(name) != null) {
				buf.append('<').append(name).append('>').append(StringUtils.escapeForXML(fields.get(name)))
						.append("</").append(name).append('>');
			}
		}
		return buf.append("</" + ELEMENT + ">").toString();
	}
}
