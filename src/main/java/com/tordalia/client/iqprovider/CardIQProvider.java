/*
 * Rebuilds the content of an incoming vcard-temp IQ as an XML string, so that later parsing works
 * on text rather than on the live parser. It copies start tags with their attributes, text and end
 * tags until it reaches the end tag that closes the element it started in. The string is wrapped
 * in a root vCard element with a fixed namespace and stored in a CardIQ, which also writes it back
 * out when sending.
 */
package com.tordalia.client.iqprovider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a vcard-temp IQ as the raw vCard XML, which Card parses; replaces Smack's own VCard
 * provider, whose VCard drops the car-owner elements (VEHICLES, ALBUM, GEO, ...).
 */
public class CardIQProvider implements IQProvider {

	public static final String ELEMENT = "vCard";
	public static final String NAMESPACE = "vcard-temp";

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		StringBuilder xml = new StringBuilder();
		// The starting depth marks the vCard element; the loop ends at the end tag back at that
		// depth and skips nothing nested.
		int depth = parser.getDepth();
		// This stays true unless a child element appears, so a vCard holding only text or nothing
		// counts as empty.
		boolean empty = true;
		// The root is rebuilt with a fixed namespace, and any attributes on the incoming root are
		// not copied.
		xml.append("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\">");
		int event = parser.next();
		while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (event == XmlPullParser.START_TAG) {
				empty = false;
				xml.append("<").append(parser.getName());
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					// The parser hands back unescaped values, so attribute values and text are
					// escaped again to keep the rebuilt XML well formed.
					xml.append(" ").append(parser.getAttributeName(i)).append("=\"")
							.append(StringUtils.escapeForXML(parser.getAttributeValue(i))).append("\"");
				}
				xml.append(">");
			} else if (event == XmlPullParser.TEXT) {
				xml.append(StringUtils.escapeForXML(parser.getText()));
			} else if (event == XmlPullParser.END_TAG) {
				xml.append("</").append(parser.getName()).append(">");
			}
			event = parser.next();
		}
		xml.append("</").append(ELEMENT).append(">");
		return new CardIQ(empty ? null : xml.toString());
	}

	/** A vcard-temp IQ: a get (no card), or a set / result carrying the card's XML. */
	public static class CardIQ extends IQ {
		private final String cardXml;

		public CardIQ(String cardXml) {
			this.cardXml = cardXml;
		}

		/** null when the vCard element was empty */
		public String getCardXml() {
			return cardXml;
		}

		@Override
		public String getChildElementXML() {
			// Without card XML, the IQ sends an empty vCard element, the form a get request uses.
			return cardXml != null ? cardXml : "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\"/>";
		}
	}
}
