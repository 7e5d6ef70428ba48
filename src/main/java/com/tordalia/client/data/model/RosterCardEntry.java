/*
 * Pairs a roster entry with an optional Card, built only through the two createBy factories
 * because the constructor is private.
 */
package com.tordalia.client.data.model;

import com.tordalia.client.iqprovider.Card;

import org.jivesoftware.smack.RosterEntry;

public class RosterCardEntry {

	private Card card;
	private RosterEntry rosterEntry;

	public Card getCard() {
		return card;
	}

	public void setCard(Card card) {
		this.card = card;
	}

	public RosterEntry getRosterEntry() {
		return rosterEntry;
	}

	public void setRosterEntry(RosterEntry rosterEntry) {
		this.rosterEntry = rosterEntry;
	}

	/**
	 * Gives the card's XML form, or null when the entry has no card.
	 */
	public String getCardInfo() {
		return card == null ? null : card.toXML();
	}

	private RosterCardEntry() {
	}

	public static RosterCardEntry createBy(RosterEntry rosterEntry, Card card) {
		RosterCardEntry entry = new RosterCardEntry();
		entry.setCard(card);
		entry.setRosterEntry(rosterEntry);
		return entry;
	}

	/**
	 * Leaves the card null, so getCardInfo returns null until setCard is called.
	 */
	public static RosterCardEntry createBy(RosterEntry rosterEntry) {
		RosterCardEntry entry = new RosterCardEntry();
		entry.setRosterEntry(rosterEntry);
		return entry;
	}
	
}
