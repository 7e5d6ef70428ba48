/*
 * Stores each local account's roster in the SQLite file roster.db and serves it through a
 * ContentProvider with one table URI and one single-row URI. query, update and delete all pass
 * through where and whereArgs, which add the row id for a single-row URI and throw for any other
 * unknown URI. A unique key on user and jid with ON CONFLICT REPLACE makes inserting a known
 * friend overwrite the old row. Cursors watch CONTENT_URI, and writes notify it only when
 * something happened.
 */
package com.tordalia.client.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import com.tordalia.app.Constants;

/**
 * The friends (roster entries) of every account used on the device, one row per own user and
 * friend jid (table "roster"), with the friend's vCard XML in "info".
 */
public class RosterProvider extends ContentProvider {

	public static final String AUTHORITY = Constants.PROVIDE_ROSTER;
	public static final String TABLE_ROSTER = "roster";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_ROSTER);

	private static final int CONTACTS = 1;
	private static final int CONTACT_ID = 2;
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, TABLE_ROSTER, CONTACTS);
		URI_MATCHER.addURI(AUTHORITY, TABLE_ROSTER + "/#", CONTACT_ID);
	}

	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new RosterDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// where throws for unknown URIs before any query runs.
		Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE_ROSTER, projection, where(uri, selection),
				whereArgs(uri, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI other than a single row, including unknown ones, reports the directory type.
		return URI_MATCHER.match(uri) == CONTACT_ID ? RosterConstants.CONTENT_ITEM_TYPE : RosterConstants.CONTENT_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URI_MATCHER.match(uri) != CONTACTS) {
			throw new IllegalArgumentException("Cannot insert into URI: " + uri);
		}
		// With REPLACE on the unique user and jid pair, inserting an existing friend deletes the
		// old row and adds a new one, so its _id changes.
		long id = mOpenHelper.getWritableDatabase().insert(TABLE_ROSTER, null, values);
		if (id < 0) {
			return null;
		}
		notifyChange();
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// No notification is sent when nothing matched, so observers do not requery needlessly.
		int count = mOpenHelper.getWritableDatabase().update(TABLE_ROSTER, values, where(uri, selection), whereArgs(uri, selectionArgs));
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TABLE_ROSTER, where(uri, selection), whereArgs(uri, selectionArgs));
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	private static String where(Uri uri, String selection) {
		switch (URI_MATCHER.match(uri)) {
		case CONTACTS:
			return selection;
		case CONTACT_ID:
			// For roster/7 with the selection "user = ?", the clause becomes "(_id = ?) AND (user
			// = ?)", bound as {"7", caller's arguments}.
			return DatabaseUtils.concatenateWhere(RosterConstants._ID + " = ?", selection);
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** The id that a "roster/#" URI ends with is the first argument of where's clause. */
	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		// Table URIs pass the caller's arguments through unchanged, null included.
		if (URI_MATCHER.match(uri) != CONTACT_ID) {
			return selectionArgs;
		}
		String[] id = { String.valueOf(ContentUris.parseId(uri)) };
		return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
	}

	private void notifyChange() {
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
	}

	private static class RosterDatabaseHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "roster.db";
		private static final int DATABASE_VERSION = 1;

		RosterDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The table-level unique constraint is what makes repeated inserts act as updates;
			// removing it would let duplicate friends accumulate.
			db.execSQL("CREATE TABLE " + TABLE_ROSTER + " (" + RosterConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ RosterConstants.USER + " TEXT, " + RosterConstants.JID + " TEXT, " + RosterConstants.ALIAS + " TEXT, "
					+ RosterConstants.STATUS_MESSAGE + " TEXT, " + RosterConstants.STATUS_MODE + " INTEGER DEFAULT 0, "
					+ RosterConstants.GROUP + " TEXT, " + RosterConstants.INFO + " TEXT, UNIQUE (" + RosterConstants.USER
					+ ", " + RosterConstants.JID + ") ON CONFLICT REPLACE)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Raising DATABASE_VERSION drops every stored friend and card.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROSTER);
			onCreate(db);
		}
	}

	public static final class RosterConstants implements BaseColumns {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.tordalia.roster";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.tordalia.roster";

		/** own user name (ChatConfiguration.userName) */
		public static final String USER = "user";
		/** friend's bare jid */
		public static final String JID = "jid";
		/** remark name set by the own user */
		public static final String ALIAS = "alias";
		public static final String STATUS_MESSAGE = "status_message";
		/** 0 offline, 1 online */
		public static final String STATUS_MODE = "status_mode";
		public static final String GROUP = "roster_group";
		/** the friend's vCard XML, NULL until fetched */
		public static final String INFO = "info";

		/** LocalRosterCursorAdapter reads jid, alias, status message and info at indexes 2, 3, 4 and 7. */
		public static String[] getRequiredColumnsArray() {
			// The order matches the table's column order.
			return new String[] { _ID, USER, JID, ALIAS, STATUS_MESSAGE, STATUS_MODE, GROUP, INFO };
		}
	}
}
