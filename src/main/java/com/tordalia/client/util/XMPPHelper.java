/*
 * Normalises user names and jids to one lower-cased bare jid and opens the card and chat screens
 * with it. Both start methods pass their input through getJid, so a user name, a bare jid and a
 * full jid all reach the screens in the same form. Both then launch through start.
 */
package com.tordalia.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tordalia.app.MyApplication;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.ui.activity.CarFriendInfoActivity;
import com.tordalia.client.ui.chat.ChatActivity;

import java.util.Locale;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Jid helpers and the ways into a user's card and into a chat. Callers pass either an app user
 * name ("Zhang3") or a jid ("zhang3@dinaim", or a full jid with resource).
 */
public class XMPPHelper {

	/** The user part of a jid or user name: "a@dinaim/CheXingZhe" gives "a"; null gives "". */
	public static String getUserFromJid(String jid) {
		if (jid == null) {
			return "";
		}
		// With an '@' the node before it is taken. Without one, parseBareAddress only cuts off any
		// "/resource", so a plain user name passes through unchanged before unescaping.
		String node = jid.indexOf('@') >= 0 ? StringUtils.parseName(jid) : StringUtils.parseBareAddress(jid);
		return StringUtils.unescapeNode(node);
	}

	/** The nickname when there is one, else the user part of the jid or user name. */
	public static String getShowName(String jidOrUserName, String nickName) {
		if (!TextUtils.isEmpty(nickName)) {
			return nickName;
		}
		return getUserFromJid(jidOrUserName);
	}

	/**
	 * The bare jid the roster and chat tables use: a user name is lower-cased and escaped as
	 * ChatConfiguration does at login and gets "@" + XMPP_SERVERNAME; a jid loses its resource.
	 */
	public static String getJid(String jidOrUserName) {
		if (jidOrUserName == null) {
			return null;
		}
		// Trimming first makes " Zhang3 " and "Zhang3" give the same jid.
		String s = jidOrUserName.trim();
		if (s.indexOf('@') >= 0) {
			return StringUtils.parseBareAddress(s).toLowerCase(Locale.US);
		}
		// Example: "Zhang3" becomes "zhang3", then "zhang3@" plus the server name. escapeNode
		// rewrites characters a jid node may not contain, such as a space.
		return StringUtils.escapeNode(s.toLowerCase(Locale.US)) + "@" + MyApplication.XMPP_SERVERNAME;
	}

	public static void startChartInfoActivity(Context context, String userName, Card card) {
		startChartInfoJIDActivity(context, getJid(userName), card);
	}

	/** Opens the user's card screen; the card goes through MyApplication's transfer slot. */
	public static void startChartInfoJIDActivity(Context context, String jid, Card card) {
		// A null card puts nothing into the transfer slot, and only the jid extra is sent.
		if (card != null) {
			MyApplication.putToTransfer(CarFriendInfoActivity.STRANGER_VCARD, card);
		}
		Intent intent = new Intent(context, CarFriendInfoActivity.class);
		// getJid runs again here, so callers may pass a user name directly. For an already bare
		// jid it only lower-cases.
		intent.putExtra("jid", getJid(jid));
		start(context, intent);
	}

	/** Opens the chat with the user: the jid is the intent's data, the shown name an extra. */
	public static void startChatActivity(Context context, String jidOrUserName, String name) {
		String jid = getJid(jidOrUserName);
		Intent intent = new Intent(context, ChatActivity.class);
		intent.setData(Uri.parse(jid));
		// The fallback uses the normalised jid, so a caller passing "Zhang3" with no nickname
		// shows "zhang3".
		intent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, getShowName(jid, name));
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		// Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
		// context such as a Service or the Application.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
