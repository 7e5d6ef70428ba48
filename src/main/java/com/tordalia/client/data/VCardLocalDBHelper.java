/*
 * Defines a one-table SQLite store of vCard XML keyed by JID, using mDb and the open/close
 * lifecycle from AbstractDatabaseHelper. Because jid is declared UNIQUE ON CONFLICT REPLACE, both
 * insert overloads act as upserts. Inserting a JID that is already present deletes the old row and
 * adds a new one with a new _id.
 */
package com.tordalia.client.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.tordalia.app.db.AbstractDatabaseHelper;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.oxygen.util.Logs;

public class VCardLocalDBHelper extends AbstractDatabaseHelper {
	public static final String TAG = "VCardLocalDBHelper";
	public static final String TABNAME = "vcard";
	public static final String ROW_ID = "_id";
	public static final String ROW_JID = "jid";
	public static final String ROW_USERNAME = "username";
	public static final String ROW_VCARD = "vcard";

	@Override
	protected String getTag() {
		return TABNAME;
	}

	@Override
	protected String getDataBaseName() {
		// The database file name and the table name are both "vcard".
		return TABNAME;
	}

	@Override
	protected int getDatabaseVersion() {
		return 1;
	}

	@Override
	protected String[] createDBTables() {
		String[] sql = new String[1];
		// With AUTOINCREMENT, ids of replaced rows are never reused, so a JID's _id changes each
		// time it is rewritten.
		sql[0] = "create table if not exists " + TABNAME + " (" + ROW_ID
				+ " Integer primary key AUTOINCREMENT, " + ROW_JID
				+ " TEXT UNIQUE ON CONFLICT REPLACE, " + ROW_USERNAME + " TEXT,"
				+ ROW_VCARD + " TEXT)";
		return sql;
	}

	@Override
	protected String[] dropDBTables() {
		String[] sql = new String[1];
		sql[0] = "Drop table if exists " + TABNAME;
		return sql;
	}

	public String getVCardxml(String jid) {
		// Returns "" when no row matches; the loop keeps the last match, though the unique jid
		// allows at most one.
		String vcard = "";
		Cursor c = mDb.query(TABNAME, null, " " + ROW_JID + "=?", new String[] {jid},
				null, null, null);
		startManagingCursor(c);
		while (c.moveToNext()) {
			vcard = c.getString(c.getColumnIndex(ROW_VCARD));
		}
		return vcard;
	}

	public boolean hasInsert(String jid) {
		Cursor c = mDb.query(TABNAME, null, " " + ROW_JID + "=?", new String[] {jid},
				null, null, null);
		startManagingCursor(c);
		return c.getCount() > 0;
	}

	public void insert(String jid, String userName, Card vcard) {
		mDb.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(ROW_JID, jid);
			values.put(ROW_USERNAME, userName);
			// Serializing inside the try means a failing toXML, or a null card, is caught and
			// printed, and the transaction ends without success, so nothing is written.
			String cardxml = vcard.toXML();
			values.put(ROW_VCARD, cardxml);
			long id = mDb.insert(TABNAME, null, values);
			mDb.setTransactionSuccessful();
			Logs.d(TAG, "insert id=" + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Placed after the try so the transaction always ends; without setTransactionSuccessful it
		// rolls back.
		mDb.endTransaction();
	}

	public void insert(String jid, String userName, String vcardxml) {

		mDb.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(ROW_JID, jid);
			values.put(ROW_USERNAME, userName);
			values.put(ROW_VCARD, vcardxml);
			// SQLiteDatabase.insert returns -1 on failure rather than throwing, so the transaction
			// is still marked successful and "id=-1" is logged.
			long id = mDb.insert(TABNAME, null, values);
			mDb.setTransactionSuccessful();
			Logs.d(TAG, "insert id=" + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mDb.endTransaction();
	}

}
