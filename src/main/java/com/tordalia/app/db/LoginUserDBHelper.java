/*
 * Keeps remembered login accounts (username, password, last login time and an active flag) in one
 * table of its own SQLite database, with read, save and delete operations. The overridden hooks
 * give the base class this helper's tag, database name, version and create/drop statements. The
 * public methods work on the inherited mDb handle, so it must be open before they are called.
 * Every save stamps the row with the current time, and getAllUsers sorts on that time, so the
 * account saved most recently comes first.
 */
package com.tordalia.app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

public class LoginUserDBHelper extends AbstractDatabaseHelper {
	public static final String TABNAME = "loginusertable";
	public static final String ROW_ID = "_id";
	public static final String ROW_USERNAME = "username";
	public static final String ROW_PASSWORD = "password";
	public static final String ROW_LOGINTIME = "logintime";
	public static final String ROW_ACTIVEUSER = "activeuser";
	private static final String TAG = "loginuserDbtag";
	private static final String DBNAME = "loginuserdb";

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	protected String getDataBaseName() {
		return DBNAME;
	}

	@Override
	protected int getDatabaseVersion() {
		return 200;
	}

	@Override
	protected String[] createDBTables() {
		// COLLATE NOCASE on username makes the username=? lookups in deleteUser and
		// insertOrUpdateUser treat "Alice" and "alice" as the same account; password is compared
		// exactly.
		String[] tableArray = { "create table if not exists " + TABNAME + " (" + ROW_ID + " Integer primary key AUTOINCREMENT, " + ROW_USERNAME
				+ " varchar COLLATE NOCASE," + ROW_PASSWORD + " varchar," + ROW_LOGINTIME + " date," + ROW_ACTIVEUSER + " Integer)" };
		return tableArray;
	}

	@Override
	protected String[] dropDBTables() {
		return new String[] { "Drop table if exists " + TABNAME };
	}

	public ArrayList<LoginUserInfo> getAllUsers() {
		ArrayList<LoginUserInfo> listUser = new ArrayList<LoginUserInfo>();
		Cursor c = null;
		try {
			// Only username and password are read, newest logintime first: a row saved at 2000 ms
			// is listed before one saved at 1000 ms.
			c = mDb.query(TABNAME, new String[] { ROW_USERNAME, ROW_PASSWORD }, null, null, null, null, ROW_LOGINTIME+" desc");
			startManagingCursor(c);
			while (c.moveToNext()) {
				String username = c.getString(c.getColumnIndex(ROW_USERNAME));
				String password = c.getString(c.getColumnIndex(ROW_PASSWORD));
				LoginUserInfo loginUserInfo = new LoginUserInfo(username, password);
				listUser.add(loginUserInfo);
			}
		} catch (Exception e) {
			// A failing query or read is only printed, so callers get the rows collected so far,
			// possibly none, and never null.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return listUser;
	}

	public void deleteUser(String username) {
		// Does nothing while the database is closed. The transaction is marked successful only if
		// delete returns normally, so endTransaction commits then and rolls back otherwise; an
		// unknown name removes zero rows.
		if (mDb.isOpen()) {
			try {
				mDb.beginTransaction();
				mDb.delete(TABNAME, " " + ROW_USERNAME + "=?", new String[] { username });
				mDb.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDb.endTransaction();
		}
	}

	public void insertOrUpdateUser(LoginUserInfo loginUserInfo) {
		if (loginUserInfo == null) {
			return;
		}
		mDb.beginTransaction();
		Cursor c = null;
		try {
			// The lookup and the following write run in one transaction, and the lookup decides
			// between update and insert, so each username, ignoring case, ends up with one row.
			c = mDb.query(TABNAME, new String[] { ROW_ID }, " " + ROW_USERNAME + "=?", new String[] { loginUserInfo.getUsername() }, null, null, null);
			startManagingCursor(c);

			ContentValues values = new ContentValues();
			values.put(ROW_USERNAME, loginUserInfo.getUsername());
			values.put(ROW_PASSWORD, loginUserInfo.getPassword());
			// logintime holds epoch milliseconds, the number getAllUsers sorts on; activeuser is
			// reset to 0 on every save.
			values.put(ROW_LOGINTIME, System.currentTimeMillis());
			values.put(ROW_ACTIVEUSER, 0);

			// moveToFirst is true when any row matches, so that row is rewritten; otherwise a new
			// row with a fresh _id is added.
			if (c.moveToFirst()) {
				mDb.update(TABNAME, values, " " + ROW_USERNAME + "=?", new String[] { loginUserInfo.getUsername() });
			} else {
				mDb.insert(TABNAME, null, values);
			}

			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		mDb.endTransaction();
	}

}
