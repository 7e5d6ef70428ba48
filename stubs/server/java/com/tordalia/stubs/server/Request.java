// Stand-in for the app's backend (see README): one command as the app sends it, a POST body
// {"cmd": .., "params": {..}, "auth": {"userName", "password", ..}}, with helpers for handlers.
package com.tordalia.stubs.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class Request {

	public final String cmd;
	public final JsonObject params;
	/** The auth block, or null when the command was sent without one. */
	public final JsonObject auth;
	public final Store store;
	public final BackendServer server;

	Request(String cmd, JsonObject params, JsonObject auth, Store store, BackendServer server) {
		this.cmd = cmd;
		this.params = params == null ? new JsonObject() : params;
		this.auth = auth;
		this.store = store;
		this.server = server;
	}

	/** A param as text, "" when missing or null (the app drops null values from its JSON). */
	public String str(String key) {
		return Json.str(params, key).trim();
	}

	public boolean has(String key) {
		return !str(key).isEmpty();
	}

	public int integer(String key, int def) {
		return Json.integer(params, key, def);
	}

	public double dbl(String key, double def) {
		return Json.dbl(params, key, def);
	}

	public boolean bool(String key) {
		return Json.bool(params, key);
	}

	/** A param that must be present, else a refusal with the note. */
	public String need(String key, String note) {
		String v = str(key);
		if (v.isEmpty()) {
			throw Reply.refuse(1, note);
		}
		return v;
	}

	/** 0-based page number from "pageNo". */
	public int pageNo() {
		return integer("pageNo", 0);
	}

	/** Page size from "onePageNum" or "pageSize", else the default. */
	public int pageSize(int def) {
		int n = integer("onePageNum", integer("pageSize", def));
		return n > 0 ? n : def;
	}

	/**
	 * The user the auth block names, if its password matches; otherwise a refusal (result 2) the
	 * screen shows. Commands that act on the caller's own data use this.
	 */
	public JsonObject user() {
		if (auth == null || Json.str(auth, "userName").isEmpty()) {
			throw Reply.refuse(2, "请先登录");
		}
		JsonObject u = store.firstIgnoreCase("users", "userName", Json.str(auth, "userName"));
		if (u == null || !Json.str(u, "password").equals(Json.str(auth, "password"))) {
			throw Reply.refuse(2, "登录信息已失效，请重新登录");
		}
		return u;
	}

	/** The auth user, or null when auth is missing or does not match. */
	public JsonObject userOrNull() {
		try {
			return user();
		} catch (Reply.Refusal r) {
			return null;
		}
	}

	/** Server root URL, e.g. "http://127.0.0.1:34567" (for links to files and pages). */
	public String baseUrl() {
		return server.baseUrl();
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
