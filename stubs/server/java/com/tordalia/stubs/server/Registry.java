// Stand-in for the app's backend (see README): what the command areas register. Every class of
// this package that implements Registry.Area (e.g. AccountCommands) is found on the class path and
// asked to register its commands, pages and HTTP paths; a name taken twice stops the start.
package com.tordalia.stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public final class Registry {

	/** One area of the backend (a group of commands); needs a public no-argument constructor. */
	public interface Area {
		void register(Registry r);
	}

	/** A command: answers from the state and the request, or throws Reply.refuse(..). */
	public interface Command {
		JsonObject handle(Request req);
	}

	/** A web page for the app's WebViews: HTML computed from the state, or null for "not found". */
	public interface Page {
		String render(WebRequest req);
	}

	/** Told when a test confirms a payment that a command recorded (see BackendServer.confirmPayment). */
	public interface PaidListener {
		void paid(Store store, JsonObject payment);
	}

	final Map<String, Command> app = new TreeMap<String, Command>();
	final Map<String, Command> chat = new TreeMap<String, Command>();
	final Map<String, Command> shared = new TreeMap<String, Command>();
	final Map<String, Page> pages = new TreeMap<String, Page>();
	final Map<String, HttpHandler> http = new LinkedHashMap<String, HttpHandler>();
	final Map<String, PaidListener> paid = new TreeMap<String, PaidListener>();
	private final Map<String, String> owners = new TreeMap<String, String>();
	String current = "";
	BackendServer server;

	/** The server being started (for its URLs). */
	public BackendServer server() {
		return server;
	}

	/** A command posted to APP_URL ({"cmd","params","auth"}). */
	public void command(String cmd, Command c) {
		claim("command " + cmd);
		app.put(cmd, c);
	}

	/**
	 * A command that screens of several areas send: kept unless some area registers the same cmd
	 * with command(..), so the areas need not agree on who owns it.
	 */
	public void sharedCommand(String cmd, Command c) {
		if (!shared.containsKey(cmd)) {
			shared.put(cmd, c);
		}
	}

	/** A command posted to CHAT_URL (the chat web service). */
	public void chatCommand(String cmd, Command c) {
		claim("chat command " + cmd);
		chat.put(cmd, c);
	}

	/** A page served at /pages/{name} and below (/pages/{name}/{rest}?query). */
	public void page(String name, Page p) {
		claim("page " + name);
		pages.put(name, p);
	}

	/** A raw HTTP path (prefix), for services that do not speak {"cmd",..}: uploads, GET queries. */
	public void http(String path, HttpHandler h) {
		claim("path " + path);
		http.put(path, h);
	}

	/** Listener for confirmed payments of a kind (the "kind" field of a row in table "payments"). */
	public void onPaid(String kind, PaidListener l) {
		claim("payment kind " + kind);
		paid.put(kind, l);
	}

	private void claim(String what) {
		String before = owners.put(what, current);
		if (before != null) {
			throw new IllegalStateException(what + " is registered by both " + before + " and " + current);
		}
	}
}
