/*
 * Wraps SQLiteOpenHelper for small app databases. A subclass supplies the name, version, tag and
 * table SQL. open creates the helper and obtains a writable database into mDb. Cursors registered
 * with startManagingCursor are closed together in close, which also closes the helper. Call open
 * before using mDb and close when done.
 */
package com.tordalia.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Base of the app's small databases. A subclass names its database and version and gives the
 * SQL that creates and drops its tables; open gives it mDb, close closes mDb and every cursor
 * handed to startManagingCursor.
 */
public abstract class AbstractDatabaseHelper {

	/**
	 * Stays null until open; subclasses run their queries against it.
	 */
	protected SQLiteDatabase mDb;

	private DatabaseHelper mDbHelper;
	/**
	 * Holds the cursors registered since the last close; close closes each one that is still open
	 * and then empties the list.
	 */
	private final ArrayList<Cursor> mCursors = new ArrayList<Cursor>();

	protected abstract String getTag();

	protected abstract String getDataBaseName();

	protected abstract int getDatabaseVersion();

	protected abstract String[] createDBTables();

	protected abstract String[] dropDBTables();

	public void open(Context context) {
		// The application context keeps the helper from holding on to the calling activity.
		mDbHelper = new DatabaseHelper(context.getApplicationContext());
		// Opening the database runs DatabaseHelper.onCreate on first use, or onUpgrade when the
		// version grows, before it returns.
		mDb = mDbHelper.getWritableDatabase();
	}

	public void close() {
		for (Cursor c : mCursors) {
			if (!c.isClosed()) {
				c.close();
			}
		}
		mCursors.clear();
		// The null check lets close run before open, or twice, without failing.
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}
	}

	public void startManagingCursor(Cursor c) {
		if (c != null) {
			mCursors.add(c);
		}
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, getDataBaseName(), null, getDatabaseVersion());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The statements run in array order, so a table another statement depends on must come
			// first.
			for (String sql : createDBTables()) {
				db.execSQL(sql);
			}
		}

		/** An older version loses its tables and gets new ones. */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(getTag(), "upgrade " + getDataBaseName() + " from " + oldVersion + " to " + newVersion);
			for (String sql : dropDBTables()) {
				db.execSQL(sql);
			}
			// Recreating the tables after dropping them means an upgrade keeps no rows from the
			// old version.
			onCreate(db);
		}
	}
}
