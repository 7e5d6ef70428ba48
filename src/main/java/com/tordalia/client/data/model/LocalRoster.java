/*
 * Holds one friend read from a roster row and derives the name to display from it. The stored
 * vCard XML is kept as text and parsed into a Card only when getCard or getShowName first needs
 * it, and the outcome is cached for later calls. letter is not part of the row and is set
 * afterwards by whoever sorts or groups the list.
 */
package com.tordalia.client.data.model;

import android.text.TextUtils;

import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.util.XMPPHelper;

/**
 * A friend as stored by RosterProvider: jid, remark name, status message and the friend's card.
 */
public class LocalRoster {

	private String jid;
	private String name;
	private String statusMessage;
	private String info;
	private Card card;
	/**
	 * This flag separates a card that has not been parsed yet from one that parsed to null, so a
	 * missing or bad card is not parsed again on every call.
	 */
	private boolean cardParsed;
	private String letter;

	/**
	 * Instances come only from createBy, so the row fields are fixed after construction.
	 */
	private LocalRoster() {
	}

	/**
	 * @param info the vCard XML of the "info" column, may be null
	 */
	public static LocalRoster createBy(String jid, String name, String statusMessage, String info) {
		LocalRoster roster = new LocalRoster();
		roster.jid = jid;
		roster.name = name;
		roster.statusMessage = statusMessage;
		roster.info = info;
		return roster;
	}

	public String getJid() {
		return jid;
	}

	/** The remark name (roster alias); null when none was set. */
	public String getName() {
		return name;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	/** The card parsed from the stored XML on first use; null when none is stored or it does not parse. */
	public Card getCard() {
		if (!cardParsed) {
			cardParsed = true;
			// Empty or null XML skips Card.create entirely.
			card = TextUtils.isEmpty(info) ? null : Card.create(info);
		}
		return card;
	}

	/** Remark name, else the card's nickname, else the user part of the jid. */
	public String getShowName() {
		if (!TextUtils.isEmpty(name)) {
			return name;
		}
		Card c = getCard();
		// The card is parsed here only when no remark name exists.
		return XMPPHelper.getShowName(jid, c == null ? null : c.getNickName());
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}
