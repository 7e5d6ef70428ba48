// Stand-in for the app's backend (see README): a request for a web page (GET, or a form POST from
// the page), with its path below /pages/{name}, query and form values.
package com.tordalia.stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WebRequest {

	public final String method;
	/** The path after /pages/{name}/ ("" when none). */
	public final String rest;
	public final Map<String, String> query;
	public final Map<String, String> form;
	public final Store store;
	public final BackendServer server;

	WebRequest(String method, String rest, String rawQuery, String body, Store store, BackendServer server) {
		this.method = method;
		this.rest = rest;
		this.query = parse(rawQuery);
		this.form = parse(body);
		this.store = store;
		this.server = server;
	}

	/** A query or form value, "" when missing. */
	public String get(String key) {
		String v = form.containsKey(key) ? form.get(key) : query.get(key);
		return v == null ? "" : v.trim();
	}

	/** Parses "a=1&b=x%20y" (null or "" gives an empty map). */
	public static Map<String, String> parse(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				m.put(URLDecoder.decode(k, StandardCharsets.UTF_8.name()), URLDecoder.decode(v, StandardCharsets.UTF_8.name()));
			} catch (Exception e) {
				m.put(k, v);
			}
		}
		return m;
	}

	/** Escapes text for HTML. */
	public static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A whole page with the title and the body HTML. */
	public static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
				+ "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}
}
