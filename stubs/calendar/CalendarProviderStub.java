// Stand-in for the phone's calendar provider (authority com.android.calendar), which Robolectric
// lacks: calendars, events and reminders in an in-memory SQLite database, for the calls that
// CoreService makes. Register it with Robolectric.setupContentProvider(CalendarProviderStub.class,
// "com.android.calendar").
package calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CalendarProviderStub extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY)");
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id TEXT, title TEXT, description TEXT,"
				+ " dtstart INTEGER, dtend INTEGER, hasAlarm INTEGER, eventStatus INTEGER, eventTimezone TEXT)");
		db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, method INTEGER, minutes INTEGER)");
		db.execSQL("INSERT INTO calendars (_id) VALUES (1)");
		return true;
	}

	private String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates throw here, unlike the system calendar provider, which updates the matching
		// rows.
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		// This always returns null, unlike the system calendar provider, which reports a MIME type
		// for its URIs.
		return null;
	}
}
