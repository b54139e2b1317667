/*
 * Exposes the Property table of the database opened through DBHelper as a read-only content
 * provider. Only query returns data; insert, update, delete and getType return null or 0 without
 * touching storage. Each query first checks the requested columns against a fixed list, then runs
 * against the Property table with the caller's selection, arguments and sort order. It also
 * registers the request URI on the cursor for change notifications.
 */
package com.talrezo.scannerserver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

public class PropertyContentProvider extends ContentProvider {
	private static final String TAG = "PropertyContentProvider";
	private DBHelper mDBHelper;
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		Log.e(TAG,"onCreate ............... ");
		mDBHelper = new DBHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The uri is not matched against any pattern, so every URI reads the same table.
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		
		// A null projection skips the check and returns all columns; a name outside the list
		// throws IllegalArgumentException before the database is queried.
		checkColumns(projection);
		qb.setTables("Property");
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
		// The cursor is told to refresh when a change is announced for this uri.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}
	private void checkColumns(String[] projection) {
		if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(new String[] {"CodeID", "Real_Property_ID",
                    "Property_ID", "Value", "Max", "Min", "Str_Value", "Value_Type", "Default_Value"}));
            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
	}
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
