/*
 * Reads parser events until the closing notification tag, storing each child start tag's name with
 * its text as a field of a new NotificationIQ.
 */
package com.tordabex.integrate.xs.push.client.androidpn;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Builds a NotificationIQ from the child elements of &lt;notification xmlns="androidpn:iq:notification"&gt;.
 */
public class NotificationIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NotificationIQ notification = new NotificationIQ();
		while (true) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) {
				notification.setField(parser.getName(), parser.nextText());
			} else if (type == XmlPullParser.END_TAG && NotificationIQ.ELEMENT.equals(parser.getName())) {
				return notification;
			}
		}
	}
}
