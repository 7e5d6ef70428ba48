/*
 * Stores the chat messages of every local account in the SQLite file chat.db and exposes them
 * through a ContentProvider. A UriMatcher sorts each request into the whole table, one row by id,
 * or a per-conversation summary, and each operation switches on that code. Every write that
 * changes rows sends a notification on CONTENT_URI, and every cursor is registered on that same
 * URI, so lists refresh after any change. ChatConstants holds the column names and message-type
 * codes that callers use to build their values and selections, and it also maps files and MIME
 * types to those codes.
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
import android.text.TextUtils;

import com.tordalia.app.Constants;

import java.io.File;
import java.util.Locale;

/**
 * Chat messages of every account used on the device, one row per message (table "chats").
 * Rows are addressed as content://AUTHORITY/chats and content://AUTHORITY/chats/_id;
 * CONTENT_URI_DISTINCT gives one row per conversation (jid) with its last message.
 */
public class ChatProvider extends ContentProvider {

	public static final String AUTHORITY = Constants.PROVIDE_CHAT;
	public static final String TABLE_NAME = "chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	/**
	 * The distinct URI can only be queried; insert, update and delete reject it.
	 */
	public static final Uri CONTENT_URI_DISTINCT = Uri.parse("content://" + AUTHORITY + "/distinct");

	private static final int MESSAGES = 1;
	private static final int MESSAGE_ID = 2;
	private static final int DISTINCT = 3;
	/**
	 * NO_MATCH makes unknown URIs match -1, which falls to the default branch and throws in query,
	 * update and delete.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, MESSAGES);
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", MESSAGE_ID);
		URI_MATCHER.addURI(AUTHORITY, "distinct", DISTINCT);
	}

	/**
	 * The helper is created in onCreate, and the database file is opened lazily on the first get
	 * call.
	 */
	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new ChatDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor cursor;
		switch (URI_MATCHER.match(uri)) {
		case MESSAGES:
			// sortOrder may carry "limit N offset M" (CursorAdapter pages), it goes into the SQL as given
			cursor = db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case MESSAGE_ID:
			// The id taken from the URI becomes the first bound argument, so the caller's
			// placeholders follow it in the order given.
			cursor = db.query(TABLE_NAME, projection, whereWithId(selection), withId(uri, selectionArgs), null, null, sortOrder);
			break;
		case DISTINCT:
			// the newest row of every jid, newest conversation first
			String where = TextUtils.isEmpty(selection) ? "" : " WHERE " + selection;
			cursor = db.rawQuery("SELECT " + ChatConstants._ID + ", " + ChatConstants.JID + ", " + ChatConstants.MESSAGE + ", "
					+ ChatConstants.DATE + ", " + ChatConstants.MSGTYPE + " FROM " + TABLE_NAME + " WHERE " + ChatConstants._ID
					+ " IN (SELECT MAX(" + ChatConstants._ID + ") FROM " + TABLE_NAME + where + " GROUP BY " + ChatConstants.JID
					+ ") ORDER BY " + ChatConstants.DATE + " DESC", selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Every cursor, including the distinct one, watches CONTENT_URI, so any write refreshes
		// conversation lists too.
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Only a single-row URI gets the item type; the table, the distinct URI and even unknown
		// URIs get the directory type.
		switch (URI_MATCHER.match(uri)) {
		case MESSAGE_ID:
			return ChatConstants.CONTENT_ITEM_TYPE;
		default:
			return ChatConstants.CONTENT_TYPE;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URI_MATCHER.match(uri) != MESSAGES) {
			throw new IllegalArgumentException("Cannot insert into URI: " + uri);
		}
		// A copy is filled, so the caller's ContentValues is never changed by the default date.
		ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
		if (!row.containsKey(ChatConstants.DATE)) {
			// The date defaults to the insert time in epoch milliseconds. Because a date is always
			// present, the row is never empty even when values is null.
			row.put(ChatConstants.DATE, System.currentTimeMillis());
		}
		long id = mOpenHelper.getWritableDatabase().insert(TABLE_NAME, null, row);
		// SQLiteDatabase.insert returns -1 on failure; the caller then gets null and no
		// notification is sent.
		if (id < 0) {
			return null;
		}
		notifyChange();
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (URI_MATCHER.match(uri)) {
		case MESSAGES:
			count = db.update(TABLE_NAME, values, selection, selectionArgs);
			break;
		case MESSAGE_ID:
			count = db.update(TABLE_NAME, values, whereWithId(selection), withId(uri, selectionArgs));
			break;
		default:
			throw new IllegalArgumentException("Cannot update URI: " + uri);
		}
		// Observers are told only when a row really changed.
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (URI_MATCHER.match(uri)) {
		case MESSAGES:
			count = db.delete(TABLE_NAME, selection, selectionArgs);
			break;
		case MESSAGE_ID:
			count = db.delete(TABLE_NAME, whereWithId(selection), withId(uri, selectionArgs));
			break;
		default:
			throw new IllegalArgumentException("Cannot delete from URI: " + uri);
		}
		// Unlike update, this notifies even when no row was deleted.
		notifyChange();
		return count;
	}

	/** The row of the id that the URI ends with ("chats/#"), which withId passes as the first argument. */
	private static String whereWithId(String selection) {
		// concatenateWhere wraps both parts in parentheses and joins them with AND; a null or
		// empty selection leaves just "_id = ?".
		return DatabaseUtils.concatenateWhere(ChatConstants._ID + " = ?", selection);
	}

	private static String[] withId(Uri uri, String[] selectionArgs) {
		// For chats/42 with the arguments {"x"}, the result is {"42", "x"}. The matcher only
		// routes numeric ids here, so parseId gets a number.
		String[] id = { String.valueOf(ContentUris.parseId(uri)) };
		return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
	}

	/** Every observer listens on CONTENT_URI (with descendants), so one notification reaches all. */
	private void notifyChange() {
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
	}

	/**
	 * The version is 1, and onUpgrade drops the table, so raising the version deletes every stored
	 * message.
	 */
	private static class ChatDatabaseHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "chat.db";
		private static final int DATABASE_VERSION = 1;

		ChatDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT keeps _id growing and never reused, which the distinct query relies on
			// when it treats MAX(_id) as the last message.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + ChatConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ ChatConstants.PACKET_ID + " TEXT, " + ChatConstants.USER + " TEXT, " + ChatConstants.JID + " TEXT, "
					+ ChatConstants.DIRECTION + " INTEGER, " + ChatConstants.DELIVERY_STATUS + " INTEGER DEFAULT 0, "
					+ ChatConstants.DATE + " INTEGER, " + ChatConstants.MESSAGE + " TEXT, " + ChatConstants.MSGTYPE
					+ " INTEGER DEFAULT 0, " + ChatConstants.FILEPATH + " TEXT, " + ChatConstants.FILEPROGRESS
					+ " INTEGER DEFAULT 0, " + ChatConstants.EXTRAJSON + " TEXT, " + ChatConstants.EXTRA1 + " TEXT)");
			// The index covers queries that select by own user and peer jid, the usual way to load
			// one conversation.
			db.execSQL("CREATE INDEX chats_user_jid ON " + TABLE_NAME + " (" + ChatConstants.USER + ", " + ChatConstants.JID + ")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	/** Column names of the chats table and the message types kept in msgtype. */
	public static final class ChatConstants implements BaseColumns {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.tordalia.chat";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.tordalia.chat";

		public static final String PACKET_ID = "pid";
		/** own user name (ChatConfiguration.userName) */
		public static final String USER = "user";
		/** peer's bare jid */
		public static final String JID = "jid";
		/** 1 sent by me, 0 received */
		public static final String DIRECTION = "from_me";
		/** received: 0 unread, 1 read; sent: 0 not yet sent, 1 sent */
		public static final String DELIVERY_STATUS = "read";
		public static final String DATE = "date";
		public static final String MESSAGE = "message";
		public static final String MSGTYPE = "msgtype";
		/** local path or http URL of a picture / voice file */
		public static final String FILEPATH = "filepath";
		/** -1 failed, 0-99 running, 100 done */
		public static final String FILEPROGRESS = "fileprogress";
		/** MessageWrapper as JSON (file URL, location, trace) */
		public static final String EXTRAJSON = "extrajson";
		/** voice length in seconds */
		public static final String EXTRA1 = "extra1";

		public static final int INCOMING = 0;
		public static final int OUTGOING = 1;

		public static final int TYPE_TEXT = 0;
		public static final int TYPE_PICTURE = 1;
		public static final int TYPE_VOICE = 2;
		public static final int TYPE_LOCATION = 3;
		public static final int TYPE_TRACE = 4;

		/**
		 * Extensions are compared in lower case, so entries here must be lower case.
		 */
		private static final String[] PICTURE_EXT = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };
		private static final String[] VOICE_EXT = { "amr", "3gp", "aac", "mp3", "wav", "ogg", "m4a" };

		/** The message type of a file, from its extension: picture, voice, else text. */
		public static int getFileType(Context context, File file) {
			// A null file becomes an empty name and ends as TYPE_TEXT. Without a dot, lastIndexOf
			// gives -1 and the whole name is compared, so "IMG.JPG" gives "jpg", which is a
			// picture, and "readme" gives text.
			String name = file == null ? "" : file.getName().toLowerCase(Locale.US);
			String ext = name.substring(name.lastIndexOf('.') + 1);
			for (String e : PICTURE_EXT) {
				if (e.equals(ext)) {
					return TYPE_PICTURE;
				}
			}
			for (String e : VOICE_EXT) {
				if (e.equals(ext)) {
					return TYPE_VOICE;
				}
			}
			return TYPE_TEXT;
		}

		/** The message type of a received file from its MIME type or subtype ("image/png", "amr"). */
		public static int getFileTypeByMime(String mime) {
			// A type prefix wins first. Otherwise the text after the last slash is used as a fake
			// extension, so "application/ogg" and a bare "amr" both end as voice through
			// getFileType. A null or unknown value gives text.
			String m = mime == null ? "" : mime.toLowerCase(Locale.US);
			if (m.startsWith("image")) {
				return TYPE_PICTURE;
			}
			if (m.startsWith("audio")) {
				return TYPE_VOICE;
			}
			return getFileType(null, new File("f." + m.substring(m.lastIndexOf('/') + 1)));
		}

		/**
		 * Returns the display label shown in place of a non-text message; TYPE_TEXT and unknown
		 * codes share the default label.
		 */
		public static String getFileTypeString(int type) {
			switch (type) {
			case TYPE_PICTURE:
				return "图片";
			case TYPE_VOICE:
				return "语音";
			case TYPE_LOCATION:
				return "位置";
			case TYPE_TRACE:
				return "行车轨迹";
			default:
				return "文件";
			}
		}

		/**
		 * The order follows the CREATE TABLE column order, so callers that read by index stay
		 * aligned with the schema.
		 */
		public static String[] getRequiredColumns() {
			return new String[] { _ID, PACKET_ID, USER, JID, DIRECTION, DELIVERY_STATUS, DATE, MESSAGE, MSGTYPE, FILEPATH,
					FILEPROGRESS, EXTRAJSON, EXTRA1 };
		}
	}
}
