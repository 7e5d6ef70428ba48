/*
 * Wraps VCardLocalDBHelper so that each call opens the database, performs one operation and closes
 * it, sparing callers any lifecycle handling. getVCard parses the stored XML into a Card; when no
 * row exists the helper returns an empty string, which is passed to Card.create unchanged.
 */
package com.tordalia.client.data;

import android.content.Context;

import com.tordalia.client.iqprovider.Card;

public class VCardLocalAdapter {

	Context mContext;
	VCardLocalDBHelper mDBHelp;

	public VCardLocalAdapter(Context context) {
		mContext = context;
		mDBHelp = new VCardLocalDBHelper();
	}

	public void insert(String jid, String userName, String vcardxml) {
		mDBHelp.open(mContext);
		mDBHelp.insert(jid, userName, vcardxml);
		mDBHelp.close();
	}

	public void insert(String jid, String userName, Card vcard) {
		mDBHelp.open(mContext);
		mDBHelp.insert(jid, userName, vcard);
		mDBHelp.close();
	}

	public boolean hasInsert(String jid) {
		mDBHelp.open(mContext);
		boolean b = mDBHelp.hasInsert(jid);
		mDBHelp.close();
		return b;
	}

	public Card getVCard(String jid) {
		mDBHelp.open(mContext);
		String xml = mDBHelp.getVCardxml(jid);
		mDBHelp.close();
		return Card.create(xml);
	}

}
