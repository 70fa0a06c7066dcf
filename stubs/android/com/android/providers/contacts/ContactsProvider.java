/*
 * Stand-in for the phone's contacts provider (authority ContactsContract.AUTHORITY), which Robolectric
 * lacks: raw contacts and data rows kept in memory, enough for IntentUtils to add a contact with
 * applyBatch and to look a phone number up with a query ("column=? AND ..." selections). Tests register
 * it with Robolectric.setupContentProvider; the manifest does not declare it, since devices have theirs.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsProvider extends ContentProvider {
	private final Map<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();

	@Override
	public boolean onCreate() {
		return true;
	}

	private List<ContentValues> table(Uri uri) {
		String name = uri.getPathSegments().get(0);
		if (!tables.containsKey(name)) {
			tables.put(name, new ArrayList<ContentValues>());
		}
		return tables.get(name);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		List<ContentValues> rows = table(uri);
		ContentValues row = new ContentValues(values);
		row.put(BaseColumns._ID, rows.size() + 1);
		rows.add(row);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<String> cols = new ArrayList<String>();
		List<String> vals = new ArrayList<String>();
		if (uri.getPathSegments().size() > 1 && "phones".equals(uri.getPathSegments().get(1))) {
			cols.add(Data.MIMETYPE);
			vals.add(Phone.CONTENT_ITEM_TYPE);
		}
		if (selection != null) {
			String[] terms = selection.split("(?i) AND ");
			for (int i = 0; i < terms.length; i++) {
				cols.add(terms[i].replace("=?", "").trim());
				vals.add(args[i]);
			}
		}
		String[] columns = projection != null ? projection : new String[] { BaseColumns._ID };
		MatrixCursor cursor = new MatrixCursor(columns);
		for (ContentValues row : table(uri)) {
			boolean match = true;
			for (int i = 0; i < cols.size() && match; i++) {
				match = vals.get(i).equals(row.getAsString(cols.get(i)));
			}
			if (match) {
				Object[] out = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					out[i] = row.get(columns[i]);
				}
				cursor.addRow(out);
			}
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
