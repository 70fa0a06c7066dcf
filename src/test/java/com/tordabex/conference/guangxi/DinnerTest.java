/*
 * Drives the dinner-plan list of module 102 as a logged-in user. Four plans load. The welcome
 * dinner offers a menu, a table picture and a seat list, and its content colours the current
 * user's name. Table pictures are checked in two ways: the first plan loads a full URL, and the
 * second loads HTML data holding an img tag. On the seating screen there are three tables, and the
 * user is marked in the highlight-red resource; after a name search the searched name is marked
 * instead. assertMarked is the shared check that exactly one coloured span covers the expected
 * word.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvadex.conference.pojo.Urls;

public class DinnerTest extends AppTestCase {
	@Test
	public void planShowsMenuPictureAndSeatingWithTheUserMarkedAndSearched() throws Exception {
		DinnerPlanListActivity plans = loggedIn(DinnerPlanListActivity.class, new Intent().putExtra("title", "用餐安排").putExtra("moduleid", 102));
		ListView list = (ListView) plans.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 4);
		View welcome = list.getAdapter().getView(0, null, list), lunch = list.getAdapter().getView(1, null, list);
		assertEquals("欢迎晚宴", textOf(welcome, R.id.name));
		// On the plan row the user's name carries a literal colour, while the seating screen below
		// uses a colour resource.
		assertMarked(0xFFD9480F, "张伟", ((TextView) welcome.findViewById(R.id.content)).getText());
		// The lunch plan has no menu, so its menu entry is GONE rather than merely empty.
		assertEquals(View.GONE, lunch.findViewById(R.id.dinnerMenus).getVisibility());

		welcome.findViewById(R.id.dinnerMenus).performClick();
		// The menu dishes are shown joined by CRLF line breaks.
		assertEquals("白切鸡\r\n柠檬鸭\r\n老友粉\r\n酸嘢", textOf(next(TextContentActivity.class), R.id.content));
		welcome.findViewById(R.id.dinnerTablePic).performClick();
		WebView web = (WebView) next(DinnerTablePicActivity.class).findViewById(R.id.webview);
		assertEquals(Urls.BASE_URL + "/img/table1.png", shadowOf(web).getLastLoadedUrl());
		lunch.findViewById(R.id.dinnerTablePic).performClick();
		web = (WebView) next(DinnerTablePicActivity.class).findViewById(R.id.webview);
		// This picture is not loaded as a URL. The WebView gets HTML data wrapping the address in
		// an img tag, so the check reads the last loaded data instead of the last loaded URL.
		assertTrue(shadowOf(web).getLastLoadData().data.contains("<img src=\"" + Urls.BASE_URL + "/res/mv/table2.png\"/>"));

		welcome.findViewById(R.id.tableUsers).performClick();
		DinnerTableListActivity seats = next(DinnerTableListActivity.class);
		ListView tables = (ListView) seats.findViewById(R.id.listview);
		waitFor(() -> tables.getAdapter().getCount() == 3);
		assertEquals("请按桌号就座，主桌为1号桌", textOf(seats, R.id.tv_tabledesc));
		// Each row is rebuilt with getView and no convertView, so it reflects the adapter's
		// current data.
		assertEquals("1号桌", textOf(tables.getAdapter().getView(0, null, tables), R.id.name));
		int red = seats.getResources().getColor(R.color.huiwutong_color_highlight_red);
		assertMarked(red, "张伟", ((TextView) tables.getAdapter().getView(0, null, tables).findViewById(R.id.content)).getText());
		((EditText) seats.findViewById(R.id.searchKey)).setText("李娜");
		seats.findViewById(R.id.search).performClick();
		CharSequence found = ((TextView) tables.getAdapter().getView(0, null, tables).findViewById(R.id.content)).getText();
		// After the search for 李娜, the first table still lists all three names separated by "、".
		// The single coloured span moves from 张伟 to 李娜, so the search replaces the highlight
		// rather than adding a second one.
		assertEquals("张伟、杨帆、李娜", found.toString());
		assertMarked(red, "李娜", found);
	}

	/**
	 * Casts the text to Spanned, so plain strings fail with a ClassCastException. The check fails
	 * on zero or on several ForegroundColorSpans, then compares the colour and the substring
	 * between span start and end. For example, in "张伟、杨帆、李娜" a span from 6 to 8 yields 李娜.
	 */
	static void assertMarked(int color, String word, CharSequence text) {
		ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(color, spans[0].getForegroundColor());
		assertEquals(word, text.subSequence(((Spanned) text).getSpanStart(spans[0]), ((Spanned) text).getSpanEnd(spans[0])).toString());
	}
}
