/*
 * Holds one row of the conversation list: the peer, the name to show, the last message, its time,
 * the unread count and an optional card. It is a plain holder whose fields are filled through
 * setters by whoever builds the list.
 */
package com.tordalia.client.loader;

import com.tordalia.client.iqprovider.Card;

/**
 * One conversation of the chats tab: peer jid, shown name, last message, its time and the number
 * of unread messages.
 */
public class TimeMessage {

	private String jid;
	private String name;
	private String lastmessage;
	/**
	 * The time is kept as a ready-to-show string, not as a timestamp, so sorting must use some
	 * other value.
	 */
	private String time;
	/**
	 * The count starts at 0 until set.
	 */
	private int unread;
	/**
	 * The card stays null until it is set.
	 */
	private Card card;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastmessage() {
		return lastmessage;
	}

	public void setLastmessage(String lastmessage) {
		this.lastmessage = lastmessage;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public Card getCard() {
		return card;
	}

	public void setCard(Card card) {
		this.card = card;
	}
}
