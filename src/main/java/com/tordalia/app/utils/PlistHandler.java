/*
 * Builds plain Java collections from plist SAX events. startElement opens a new map or list.
 * characters gathers text, and endElement turns the closed element into a value. The private add
 * puts that value into the innermost open container, or into root once none is open. Because
 * startDocument resets the stacks and root, one handler can parse several documents in turn, but
 * getArrayResult is read only after parsing ends.
 */
package com.tordalia.app.utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * SAX handler for an Apple plist: a dict becomes a Map&lt;String, Object&gt;, an array an
 * ArrayList&lt;Object&gt;, and every other value (string, integer, real, date, true, false) its
 * text as a String.
 */
public class PlistHandler extends DefaultHandler {

	/** Open dicts and arrays, the innermost last. */
	private final LinkedList<Object> stack = new LinkedList<Object>();
	/** The key each open dict is waiting to fill, in the same order as its dict on the stack. */
	private final LinkedList<String> keys = new LinkedList<String>();
	/**
	 * Text of the element now open; reset at every start and end, so whitespace between tags never
	 * reaches a value.
	 */
	private final StringBuilder text = new StringBuilder();
	private Object root;

	@Override
	public void startDocument() throws SAXException {
		stack.clear();
		keys.clear();
		root = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String name = elementName(localName, qName);
		text.setLength(0);
		if ("dict".equals(name)) {
			open(new HashMap<String, Object>());
		} else if ("array".equals(name)) {
			open(new ArrayList<Object>());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = elementName(localName, qName);
		if ("dict".equals(name) || "array".equals(name)) {
			// The dict's key slot is dropped before add, so the finished container lands under the
			// parent's key, not its own. For
			// <dict><key>a</key><array><string>x</string></array></dict>, the result is {a=[x]}.
			Object done = stack.removeLast();
			if (done instanceof Map) {
				keys.removeLast();
			}
			add(done);
		} else if ("key".equals(name)) {
			// A key only names the slot; the next value closed inside this dict fills it. A value
			// that comes before any key is put under a null key.
			keys.set(keys.size() - 1, text.toString());
		} else if ("true".equals(name) || "false".equals(name)) {
			// Booleans are empty elements, so their element name, "true" or "false", is stored as
			// the value.
			add(name);
		} else if (!"plist".equals(name)) {
			add(text.toString());
		}
		text.setLength(0);
	}

	/** The top-level array of the plist, or null when its top level is not an array. */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> getArrayResult() {
		// The cast is not checked per element, so each element is whatever the plist held there.
		return root instanceof ArrayList ? (List<Map<String, Object>>) root : null;
	}

	private void open(Object container) {
		stack.add(container);
		if (container instanceof Map) {
			keys.add(null);
		}
	}

	@SuppressWarnings("unchecked")
	private void add(Object value) {
		// An empty stack means the value just closed was the top level of the document.
		if (stack.isEmpty()) {
			root = value;
		} else if (stack.getLast() instanceof Map) {
			((Map<String, Object>) stack.getLast()).put(keys.getLast(), value);
		} else {
			((List<Object>) stack.getLast()).add(value);
		}
	}

	private static String elementName(String localName, String qName) {
		return localName == null || localName.length() == 0 ? qName : localName;
	}
}
