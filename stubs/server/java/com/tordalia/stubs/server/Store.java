// Stand-in for the app's backend (see README): the backend's database, held in memory. It is
// loaded from /backend.json on the class path (stubs/server/data/) plus any /backend-<area>.json
// beside it, and changed only by the commands. Tables are JSON arrays of objects.
package com.tordalia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Store {

	public static final String DATA = "backend.json";

	private final JsonObject root;

	Store(JsonObject root) {
		this.root = root;
	}

	/** Reads /backend.json and merges every /backend-*.json found beside it (arrays are appended). */
	static Store load(ClassLoader loader) {
		URL main = loader.getResource(DATA);
		if (main == null) {
			throw new IllegalStateException("/" + DATA + " is not on the class path (stubs/server/data)");
		}
		JsonObject root = read(main);
		for (String name : ClassPath.siblings(main, "")) {
			if (name.startsWith("backend-") && name.endsWith(".json")) {
				URL extra = loader.getResource(name);
				if (extra != null) {
					merge(root, read(extra));
				}
			}
		}
		return new Store(root);
	}

	private static JsonObject read(URL url) {
		try (InputStream in = url.openStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		} catch (IOException | RuntimeException e) {
			throw new IllegalStateException("cannot read " + url + ": " + e, e);
		}
	}

	private static void merge(JsonObject into, JsonObject extra) {
		for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
			JsonElement old = into.get(e.getKey());
			if (old != null && old.isJsonArray() && e.getValue().isJsonArray()) {
				old.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
			} else if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
				merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
			} else {
				into.add(e.getKey(), e.getValue());
			}
		}
	}

	/** The whole tree (for top-level objects that are not tables, e.g. "config", "pages"). */
	public JsonObject root() {
		return root;
	}

	/** A top-level object member, created empty if absent. */
	public JsonObject section(String name) {
		if (!root.has(name) || !root.get(name).isJsonObject()) {
			root.add(name, new JsonObject());
		}
		return root.getAsJsonObject(name);
	}

	/** The live array of a table, created empty if absent. */
	public JsonArray table(String name) {
		if (!root.has(name) || !root.get(name).isJsonArray()) {
			root.add(name, new JsonArray());
		}
		return root.getAsJsonArray(name);
	}

	/** The rows of a table (the row objects themselves, so changing them changes the state). */
	public List<JsonObject> rows(String table) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table(table)) {
			if (e.isJsonObject()) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** Rows whose field equals the value (text compare). */
	public List<JsonObject> where(String table, String field, String value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : rows(table)) {
			if (Json.str(o, field).equals(value == null ? "" : value)) {
				list.add(o);
			}
		}
		return list;
	}

	/** The first row whose field equals the value, or null. */
	public JsonObject first(String table, String field, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (JsonObject o : rows(table)) {
			if (Json.str(o, field).equals(value)) {
				return o;
			}
		}
		return null;
	}

	public JsonObject firstIgnoreCase(String table, String field, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (JsonObject o : rows(table)) {
			if (Json.str(o, field).equalsIgnoreCase(value.trim())) {
				return o;
			}
		}
		return null;
	}

	public JsonObject insert(String table, JsonObject row) {
		table(table).add(row);
		return row;
	}

	public boolean delete(String table, JsonObject row) {
		return table(table).remove(row);
	}

	/**
	 * A new id for a table's id field: the prefix plus one more than the largest number found at
	 * the end of the existing ids (e.g. "u1003" after "u1002"), kept in the section "sequences".
	 */
	public String nextId(String table, String field, String prefix) {
		JsonObject seq = section("sequences");
		String key = table + "." + field;
		long max = seq.has(key) ? seq.get(key).getAsLong() : 0;
		for (JsonObject o : rows(table)) {
			String id = Json.str(o, field);
			int i = id.length();
			while (i > 0 && Character.isDigit(id.charAt(i - 1))) {
				i--;
			}
			if (i < id.length() && id.length() - i < 18) {
				max = Math.max(max, Long.parseLong(id.substring(i)));
			}
		}
		seq.addProperty(key, max + 1);
		return prefix + (max + 1);
	}
}
