/*
 * Caches questionnaire notifications in a local SQLite table and reports which of them are still
 * pending for the current user. Records come in either as a list of Questionnaire beans or as
 * separate strings. Each record is stored only when isexist finds no row with the same
 * quesRecordId, whichever user owns that row. At insert time the valid column is set to (now minus
 * seven days) minus pushTime, in milliseconds, and that number is not updated later.
 * getAllQuestion and getQuestionList select rows with valid below 0, read equal to 0 and the
 * username from MyApplication.getPref(). updateRead sets read to 1, which removes the row from
 * both.
 */
package com.tordalia.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetNotOpenQuesListBean.Questionnaire;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QuestionDBHelper extends AbstractDatabaseHelper {
	public static final String TABNAME = "questiontable";
	public static final String ROW_ID = "_id";
	public static final String ROW_USERNAME = "username";
	public static final String ROW_QUESRECORDID = "quesRecordId";
	public static final String ROW_PUSHTIME = "pushTime";
	public static final String ROW_TITLE = "title";
	public static final String ROW_CONTENT = "content";
	public static final String ROW_VALID = "valid";
	public static final String ROW_ISREAD = "read";
	private static final String TAG = "questionDbtag";
	private static final String DBNAME = "questiondb";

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
		String[] tableArray = { "create table if not exists " + TABNAME + " (" + ROW_ID + " Integer primary key AUTOINCREMENT, " + ROW_USERNAME + " varchar(255),"
				+ ROW_QUESRECORDID + " varchar(255)," + ROW_PUSHTIME + " varchar(255)," + ROW_TITLE + " varchar(255)," + ROW_CONTENT + " varchar(255),"
				+ ROW_VALID + " long," + ROW_ISREAD + " Integer)" };
		return tableArray;
	}

	@Override
	protected String[] dropDBTables() {
		return new String[] { "Drop table if exists " + TABNAME };
	}

	public void insert(List<Questionnaire> questionlist) {
		// The reference point is computed once, before the loop, so every item in a batch is
		// measured against the same instant: seven calendar days before the call.
		Calendar myCalendar = Calendar.getInstance();
		myCalendar.setTimeInMillis(System.currentTimeMillis());
		myCalendar.add(Calendar.DAY_OF_MONTH, -7);
		Long vaild = myCalendar.getTimeInMillis();
		// A null list does nothing, and no transaction is started.
		if (questionlist != null) {
			mDb.beginTransaction();
			for (Questionnaire item : questionlist) {
				try {
					// Duplicates are detected by quesRecordId alone, so an id already stored for
					// any user is skipped.
					int isexistquestion = isexist(item.quesRecordId);
					if (isexistquestion == 0) {
						ContentValues cv = new ContentValues();
						cv.put(ROW_QUESRECORDID, item.quesRecordId);
						// The owner is the username currently in the app preferences, not a field
						// of the item.
						cv.put(ROW_USERNAME, MyApplication.getPref().username);
						cv.put(ROW_PUSHTIME, item.pushTime);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// pushTime must match yyyy-MM-dd HH:mm:ss. A parse failure is caught
						// below, so that item is skipped and the loop moves on to the next one.
						Date pushdate = sdf.parse(item.pushTime);
						Calendar myCalendar1 = Calendar.getInstance();
						myCalendar1.setTime(pushdate);
						// Example: called on day 10, the reference is day 3; a push on day 5 gives
						// minus two days, which is below 0 and listed; a push on day 1 gives plus
						// two days and is never listed.
						cv.put(ROW_VALID, vaild - myCalendar1.getTimeInMillis());
						cv.put(ROW_TITLE, item.questionnaireTitle);
						cv.put(ROW_CONTENT, item.msg);
						cv.put(ROW_ISREAD, item.isOpen);
						mDb.insert(TABNAME, null, cv);
						mDb.setTransactionSuccessful();
					}
					Log.e("QuestionService", "dbhelp insert---16842960");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Commits if the transaction was marked successful and rolls back otherwise.
			mDb.endTransaction();
		}
	}

	// Inserts a single questionnaire record if it is not stored yet
	public void insert(String quesRecordId, String username, String pushTime, String title, String content, String isOpen) {
		// Same seven-day reference as the list version, but the owner comes from the username
		// argument rather than from the preferences.
		Calendar myCalendar = Calendar.getInstance();
		myCalendar.setTimeInMillis(System.currentTimeMillis());
		myCalendar.add(Calendar.DAY_OF_MONTH, -7);
		Long vaild = myCalendar.getTimeInMillis();
		// A null record id stores nothing and opens no transaction.
		if (quesRecordId != null) {
			mDb.beginTransaction();
			try {
				int isexistQuestion = isexist(quesRecordId);
				if (isexistQuestion == 0) {
					ContentValues cv = new ContentValues();
					cv.put(ROW_QUESRECORDID, quesRecordId);
					cv.put(ROW_USERNAME, username);
					cv.put(ROW_PUSHTIME, pushTime);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// A null or badly formatted pushTime throws here; nothing is inserted, and the
					// transaction ends without being marked successful.
					Date pushdate = sdf.parse(pushTime);
					Calendar myCalendar1 = Calendar.getInstance();
					myCalendar1.setTime(pushdate);
					cv.put(ROW_VALID, vaild - myCalendar1.getTimeInMillis());
					cv.put(ROW_TITLE, title);
					cv.put(ROW_CONTENT, content);
					// isOpen is stored as given; the row counts as unread only while this column
					// equals 0.
					cv.put(ROW_ISREAD, isOpen);
					mDb.insert(TABNAME, null, cv);
					mDb.setTransactionSuccessful();
				}
				Log.e("QuestionService", "dbhelp insert---16842960");
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDb.endTransaction();
		}

	}

	//  修改更新数据库
	public void updateRead(String quesrecordid) {
		// Does nothing while the database is closed.
		if (mDb.isOpen()) {
			mDb.beginTransaction();
			try {
				ContentValues cv = new ContentValues();
				cv.put(ROW_ISREAD, 1);
				// Matches both the record id and the current preference username, so the same id
				// stored for another user is left unread.
				mDb.update(TABNAME, cv, " " + ROW_QUESRECORDID + "=? and " + ROW_USERNAME + "=? ", new String[] { quesrecordid, MyApplication.getPref().username });
				mDb.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDb.endTransaction();
		}
	}

	/**
	 * Counts rows matching the same unread and valid filter that getQuestionList reads, so both
	 * agree for one username.
	 */
	public int getAllQuestion() {
		int size = 0;
		// A null or empty preference username returns 0 without querying.
		if (MyApplication.getPref().username != null && !MyApplication.getPref().username.equals("")) {
			Cursor c = null;
			try {
				c = mDb.query(TABNAME, null, ROW_VALID + "<? and " + ROW_ISREAD + "=? and " + ROW_USERNAME + "=?", new String[] { "0", "0", MyApplication.getPref().username },
						null, null, null);
				if (c != null) {
					size = c.getCount();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return size;
	}

	public List<Questionnaire> getQuestionList() {
		List<Questionnaire> qList = new ArrayList<Questionnaire>();
		Cursor c = null;
		try {
			// Unlike getAllQuestion there is no empty-username guard; a blank name simply matches
			// no stored rows unless some were saved with that name.
			c = mDb.query(TABNAME, null, ROW_VALID + "<? and " + ROW_ISREAD + "=? and " + ROW_USERNAME + "=?", new String[] { "0", "0", MyApplication.getPref().username },
					null, null, null);
			while (c.moveToNext()) {
				Questionnaire questionnaire = new Questionnaire();
				// valid and read are not copied into the bean; only the id, content, title, push
				// time and username are.
				questionnaire.quesRecordId = c.getString(c.getColumnIndex(ROW_QUESRECORDID));
				questionnaire.msg = c.getString(c.getColumnIndex(ROW_CONTENT));
				questionnaire.questionnaireTitle = c.getString(c.getColumnIndex(ROW_TITLE));
				questionnaire.pushTime = c.getString(c.getColumnIndex(ROW_PUSHTIME));
				questionnaire.username = c.getString(c.getColumnIndex(ROW_USERNAME));
				qList.add(questionnaire);
			}
		} catch (Exception e) {
			// Failures are printed, and the rows read so far are returned.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return qList;
	}

	/**
	 * Returns how many rows carry this id across all users. If the query throws it returns 0,
	 * which the insert methods treat as not yet stored.
	 */
	public int isexist(String quesRecordId) {
		int size = 0;
		Cursor cs = null;
		try {
			cs = mDb.query(TABNAME, null, ROW_QUESRECORDID + "=?", new String[] { quesRecordId }, null, null, null);
			size = cs.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return size;
	}

}
