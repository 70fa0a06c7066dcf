/*
 * Exercises the attendee directory, UserListActivity, backed by eight users on the mock server.
 * The tests cover name search and the detail screen, the group tab with a header that folds the
 * open group, picker mode for private messages, and copying attendees into the phone's contacts.
 * Every test goes through directory, which opens the screen logged in and waits for all eight
 * rows. It then reads rows through row, which renders a fresh view for a position. Several tests
 * call relayout before using getChildAt, because an AdapterView only has child views after a
 * layout pass.
 */
package com.tordabex.conference.guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.android.providers.contacts.ContactsProvider;
import com.tordabex.utils.IntentUtils;

public class DirectoryTest extends AppTestCase {
	/**
	 * The eight-row wait ties every test to the size of the server's user list; with any other
	 * count the condition is never met.
	 */
	private UserListActivity directory(Intent intent) throws Exception {
		UserListActivity a = loggedIn(UserListActivity.class, intent);
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 8);
		return a;
	}

	/**
	 * Passing null as convertView inflates a new view on each call, so repeated calls always show
	 * the adapter's data at that moment.
	 */
	private static View row(UserListActivity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void searchFindsAnAttendeeWhoseDetailOpens() throws Exception {
		UserListActivity a = directory(new Intent().putExtra("title", "通讯录").putExtra("moduleid", 106));
		assertEquals("13900000002", textOf(row(a, 1), R.id.tv_phone));
		// The third user shows no phone, and the phone field renders as an empty string.
		assertEquals("", textOf(row(a, 2), R.id.tv_phone));
		((EditText) a.findViewById(R.id.searchKey)).setText("李");
		a.findViewById(R.id.search).performClick();
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Searching "李" narrows the list from eight rows to two, with 李娜 first.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("李娜", textOf(row(a, 0), R.id.tv_name));
		assertEquals("项目经理", textOf(row(a, 0), R.id.tv_job));
		list.performItemClick(row(a, 0), 0, 0);
		UserDetailActivity detail = next(UserDetailActivity.class);
		// The detail screen fills in after it opens, so the test waits for the name before
		// comparing phone and email.
		waitFor(() -> textOf(detail, R.id.tv_name).equals("李娜"));
		assertEquals("13900000002", textOf(detail, R.id.tv_phone));
		assertEquals("lina@example.com", textOf(detail, R.id.tv_email));
	}

	@Test
	public void groupTabListsGroupsUnderAPinnedHeaderThatFoldsTheGroup() throws Exception {
		UserListActivity a = directory(new Intent().putExtra("title", "通讯录").putExtra("moduleid", 106));
		a.findViewById(R.id.tab_usergroup).performClick();
		ExpandableListView groups = (ExpandableListView) a.findViewById(R.id.expandableListView);
		waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 4);
		relayout(a);
		assertEquals("主席团", textOf(groups.getChildAt(0), R.id.groupName));
		assertEquals("嘉宾组", textOf(groups.getChildAt(1), R.id.groupName));
		a.findViewById(R.id.tab_userlist).performClick();
		relayout(a);
		// After switching tabs, the group list must still have laid-out children; on an empty
		// list, getChildAt returns null and this line fails.
		assertSame(groups, groups.getChildAt(groups.getChildCount() - 1).getParent());
		a.findViewById(R.id.tab_usergroup).performClick();
		waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 4);
		relayout(a);
		// Clicking the first group expands it, so after the next layout the child at index 1 is
		// that group's first member, 张伟, with his job shown.
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		relayout(a);
		assertEquals("张伟", textOf(groups.getChildAt(1), R.id.childName));
		assertEquals("信息中心主任", textOf(groups.getChildAt(1), R.id.tv_job));
		// Group 3, child 0 is a user without a job, whose job line is GONE. The next line passes
		// that same view as convertView for a user with a job, so the adapter must set the job
		// line VISIBLE again, not only hide it.
		View noJob = groups.getExpandableListAdapter().getChildView(3, 0, false, null, groups);
		assertEquals("公众用户", textOf(noJob, R.id.childName));
		assertEquals(View.GONE, noJob.findViewById(R.id.tv_job).getVisibility());
		assertEquals(View.VISIBLE, groups.getExpandableListAdapter().getChildView(0, 0, false, noJob, groups).findViewById(R.id.tv_job).getVisibility());
		// A down/up pair at (5,5), 50 ms apart, lands at the top of the list, where the test name
		// places the pinned header. This tap must collapse the expanded group 0.
		long t = SystemClock.uptimeMillis();
		groups.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		groups.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		assertFalse(groups.isGroupExpanded(0));
	}

	@Test
	public void pickerKeepsTheChosenUsersAndHidesJobsOnBothTabs() throws Exception {
		// In picker mode the preselected uid "2" (李娜) arrives already checked on row 1. Job lines
		// are hidden in this mode, on the list tab and on the group tab (group 1, child 0).
		UserListActivity a = directory(new Intent().putExtra("selectUserByPrivateMsg", true).putExtra("selectUidsStr", "2")
				.putExtra("selectUnamesStr", "李娜").putExtra("title", "参会人员"));
		assertTrue(((CheckBox) row(a, 1).findViewById(R.id.checkuser)).isChecked());
		assertEquals(View.GONE, row(a, 1).findViewById(R.id.tv_job).getVisibility());
		a.findViewById(R.id.tab_usergroup).performClick();
		ExpandableListView groups = (ExpandableListView) a.findViewById(R.id.expandableListView);
		waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 4);
		groups.expandGroup(1);
		assertEquals("李娜", textOf(groups.getExpandableListAdapter().getChildView(1, 0, false, null, groups), R.id.childName));
		assertEquals(View.GONE, groups.getExpandableListAdapter().getChildView(1, 0, false, null, groups).findViewById(R.id.tv_job).getVisibility());
	}

	@Test
	public void twoAttendeesAreCopiedIntoContactsAndOneAlreadyThereIsCounted() throws Exception {
		// Registers a real contacts provider so the app's inserts and the query below share one
		// store. 李娜 is added beforehand so that the sync counts her as already present.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		IntentUtils.addContactToPhone(app, "李娜", "13900000002", "", "", "");
		// Blanks showmobilephone for the user at index 5 in the server data before the list loads.
		server.data().getAsJsonArray("users").get(5).getAsJsonObject().addProperty("showmobilephone", "");
		UserListActivity a = directory(new Intent().putExtra("title", "通讯录").putExtra("moduleid", 106));
		a.findViewById(R.id.btn_tongbu).performClick();
		// In sync mode the checkboxes of rows 2 and 4 are disabled; row 2 is the user shown
		// earlier with an empty phone.
		assertFalse(row(a, 2).findViewById(R.id.checkuser).isEnabled());
		assertFalse(row(a, 4).findViewById(R.id.checkuser).isEnabled());
		((CheckBox) row(a, 1).findViewById(R.id.checkuser)).setChecked(true);
		((CheckBox) row(a, 3).findViewById(R.id.checkuser)).setChecked(true);
		// Syncs rows 1 and 3. 李娜 on row 1 already exists, so the toast reports one added, one
		// existing and none failed. The provider then holds two numbers, with 13900000005 as the
		// last.
		a.findViewById(R.id.tongbuUserOk).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "同步完成：成功1个，已存在1个，失败0个".equals(ShadowToast.getTextOfLatestToast()));
		Cursor c = app.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER }, null, null, null);
		assertEquals(2, c.getCount());
		c.moveToLast();
		assertEquals("13900000005", c.getString(0));
		c.close();
	}
}
