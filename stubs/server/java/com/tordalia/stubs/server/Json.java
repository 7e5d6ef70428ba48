// Stand-in for the app's backend (see README): small helpers to read and build the Gson trees that
// hold the backend's state and its answers.
package com.tordalia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

public final class Json {

	private Json() {
	}

	/** The member as text; "" when it is missing or null. Numbers and booleans come as their text. */
	public static String str(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static boolean has(JsonObject o, String key) {
		return !str(o, key).isEmpty();
	}

	public static int integer(JsonObject o, String key, int def) {
		try {
			return has(o, key) ? (int) Double.parseDouble(str(o, key).trim()) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static double dbl(JsonObject o, String key, double def) {
		try {
			return has(o, key) ? Double.parseDouble(str(o, key).trim()) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** true for JSON true, "true", "1". */
	public static boolean bool(JsonObject o, String key) {
		String s = str(o, key);
		return "true".equalsIgnoreCase(s) || "1".equals(s);
	}

	public static JsonArray arr(JsonObject o, String key) {
		if (o != null && o.has(key) && o.get(key).isJsonArray()) {
			return o.getAsJsonArray(key);
		}
		return new JsonArray();
	}

	/** Builds an object from key, value pairs; values may be JsonElement, String, Number, Boolean or null. */
	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], el(kv[i + 1]));
		}
		return o;
	}

	public static JsonElement el(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		} else if (v instanceof JsonElement) {
			return (JsonElement) v;
		} else if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		} else if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	public static JsonArray arr(Collection<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	/** Copies the named members (those present) from one object to a new one. */
	public static JsonObject pick(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			if (from.has(k)) {
				o.add(k, from.get(k).deepCopy());
			}
		}
		return o;
	}
}
