/*
 * Checks three screens that show or hand off content. Tapping the intro module on the main screen
 * opens a web screen, which loads the module page with the user and conference ids added and
 * registers no "callback" JavaScript interface. The text screen shows a dinner's menu string under
 * the given title. The share screen starts a chooser around a plain-text send intent whose text
 * contains the download page.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvadex.conference.pojo.ModulePojo;
import com.lanvadex.conference.pojo.Urls;

public class WebScreensTest extends AppTestCase {
	@Test
	public void webModuleOpensItsPageFilledInForTheUser() throws Exception {
		launch(ONE_CONFERENCE_PHONE);
		next(AppMainActivity.class);
		// Clicks every module view whose tag is a ModulePojo with the intro name; views with other
		// tags are skipped.
		for (View v : AppMainActivity.moduleViews.values()) {
			if (v.getTag() instanceof ModulePojo && "会议简介".equals(((ModulePojo) v.getTag()).getName())) {
				v.performClick();
			}
		}
		WebActivity web = next(WebActivity.class);
		assertEquals("会议简介", ((TextView) web.findViewById(R.id.title)).getText().toString());
		WebView webView = (WebView) web.findViewById(R.id.webview);
		// The module's page is loaded with uid and cid query parameters for the logged-in user and
		// conference.
		assertEquals(Urls.BASE_URL + "/web/intro.html?uid=1&cid=1", shadowOf(webView).getLastLoadedUrl());
		assertNull(shadowOf(webView).getJavascriptInterface("callback"));
	}

	@Test
	public void dinnerMenuTextScreen() throws Exception {
		JsonObject dinner = server.data().getAsJsonArray("dinners").get(0).getAsJsonObject();
		String menus = dinner.get("menus").getAsString();
		TextContentActivity a = loggedIn(TextContentActivity.class, new Intent().putExtras(TextContentActivity.makeIntentData(menus, "菜单")));
		assertEquals("菜单", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals(menus, ((TextView) a.findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void shareTheAppOffersTheDownloadLink() throws Exception {
		ShareActivity a = loggedIn(ShareActivity.class, new Intent());
		a.findViewById(R.id.row_info).performClick();
		// The share row starts a chooser, and the actual send intent rides inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("down.jsp"));
	}
}
