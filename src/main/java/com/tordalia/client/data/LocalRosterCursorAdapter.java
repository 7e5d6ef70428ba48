/*
 * Reads contacts from RosterProvider through the ContentResolver and maps rows to LocalRoster
 * objects. A private ChatConfiguration built from the default preferences supplies the current
 * account name. The single-contact and card-list queries use it to restrict rows to that account's
 * user column. The list query leaves filtering entirely to the caller's selection, and each entry
 * gets a header letter derived from its display name.
 */
package com.tordalia.client.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.tordalia.app.utils.Utils;
import com.tordalia.client.data.model.LocalRoster;

import java.util.ArrayList;
import java.util.List;

public class LocalRosterCursorAdapter {

	private ChatConfiguration mConfig;
	private Context mContext;

	/**
	 * Single-column projection, so column index 0 in queryUserListWithCard is always jid.
	 */
	private static final String[] jidParams = { "jid", };
	
	public LocalRosterCursorAdapter(Context context) {
		mContext = context;
        mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(mContext));
	}

	public List<LocalRoster> queryRosterCard(String selection,
			String[] selectionArgs, String sortOrder) {

		ContentResolver contentRes = mContext.getContentResolver();
		// The indexes 2, 3, 4 and 7 read below depend on the order of getRequiredColumnsArray;
		// reordering that array changes what createBy receives.
		Cursor cursor = contentRes.query(RosterProvider.CONTENT_URI,
				RosterProvider.RosterConstants.getRequiredColumnsArray(), selection,
				selectionArgs, sortOrder);

		List<LocalRoster> res = new ArrayList<LocalRoster>();
		// On an empty result moveToFirst leaves the cursor after last, so the loop is skipped and
		// an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			LocalRoster localRoster = LocalRoster.createBy(
					cursor.getString(2),
					cursor.getString(3),
					cursor.getString(4),
                    cursor.getString(7)
                    );

            String letter = Utils.getPinyinHeaderString(localRoster.getShowName());

            localRoster.setLetter(letter);

			res.add(localRoster);
			cursor.moveToNext();
		}
		cursor.close();
		return res;
	}

	public LocalRoster queryRosterCard(String jid) {

        ContentResolver contentRes = mContext.getContentResolver();
		Cursor cursor = contentRes.query(RosterProvider.CONTENT_URI,
				RosterProvider.RosterConstants.getRequiredColumnsArray(),
				"jid = ? AND user = ?",
                new String[]{jid, mConfig.userName}, null);

		LocalRoster res = null;
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			res = LocalRoster.createBy(
					cursor.getString(2),
					cursor.getString(3),
					cursor.getString(4),
                    cursor.getString(7)

            );
		}
		cursor.close();
		return res;
	}

	public List<String> queryUserListWithCard() {
        List<String> res = new ArrayList<String>();

        ContentResolver contentRes = mContext.getContentResolver();
		Cursor cursor = contentRes.query(
				RosterProvider.CONTENT_URI,
				jidParams,
                "user = ? AND info IS NOT NULL ", new String[]{mConfig.userName}, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			res.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();

		return res;
	}

    public static boolean hasContainRoster(Context context, String jid){
        boolean ret = false;
        ChatConfiguration mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(context));

        // This is a substring test against the own full JID: for "bob@host/res", the arguments
        // "bob@host" or "bob" return true without querying the provider.
        if(mConfig.jabberID.contains(jid)){
            ret = true;
        }else{
            String selection = "jid = ? AND user = ? ";
            ContentResolver contentRes = context.getContentResolver();
            // The null projection fetches all columns, but only the row count is used.
            Cursor cursor = contentRes.query(RosterProvider.CONTENT_URI, null, selection, new String[]{jid, mConfig.userName}, null);
            int num = cursor.getCount();
            cursor.close();
            if(num > 0)
                ret = true;
        }
        return ret;
    }
}
