// Stand-in for the app's backend (see README): lookups and views over the state shared by the
// command areas (users, vehicles, stores, brands, products, styles, cities).
package com.tordalia.stubs.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Model {

	private Model() {
	}

	public static JsonObject user(Store s, String userId) {
		return s.first("users", "userId", userId);
	}

	public static JsonObject userByName(Store s, String userName) {
		return s.firstIgnoreCase("users", "userName", userName);
	}

	/** Demo accounts (the app's Constants.DEMONAME and the preset demo logins) are flagged "demo". */
	public static boolean isDemo(JsonObject user) {
		return Json.bool(user, "demo");
	}

	public static JsonObject brand(Store s, String id) {
		return s.first("brands", "id", id);
	}

	public static JsonObject product(Store s, String id) {
		return s.first("products", "id", id);
	}

	public static JsonObject style(Store s, String id) {
		return s.first("styles", "styleId", id);
	}

	public static JsonObject store(Store s, String storeId) {
		return s.first("stores", "storeId", storeId);
	}

	public static JsonObject city(Store s, String cityId) {
		return s.first("cities", "cityId", cityId);
	}

	public static JsonObject province(Store s, String provinceId) {
		return s.first("provinces", "provinceId", provinceId);
	}

	public static JsonObject vehicle(Store s, String objId) {
		return s.first("vehicles", "objId", objId);
	}

	public static List<JsonObject> vehiclesOf(Store s, JsonObject user) {
		return s.where("vehicles", "ownerUserId", Json.str(user, "userId"));
	}

	/** The user's vehicle with this id, or a refusal "车辆不存在". */
	public static JsonObject ownVehicle(Store s, JsonObject user, String objId) {
		JsonObject v = vehicle(s, objId);
		if (v == null || !Json.str(v, "ownerUserId").equals(Json.str(user, "userId"))) {
			throw Reply.refuse(1, "车辆不存在");
		}
		return v;
	}

	/** The default car: the user's defaultPrivObjId if it is still theirs, else their first car, else null. */
	public static JsonObject defaultVehicle(Store s, JsonObject user) {
		List<JsonObject> cars = vehiclesOf(s, user);
		for (JsonObject v : cars) {
			if (Json.str(v, "objId").equals(Json.str(user, "defaultPrivObjId"))) {
				return v;
			}
		}
		return cars.isEmpty() ? null : cars.get(0);
	}

	/** A vehicle as the app's bean CarInfo reads it (the row's fields plus the computed ones). */
	public static JsonObject carInfo(Store s, JsonObject v) {
		JsonObject c = v.deepCopy();
		JsonObject brand = brand(s, Json.str(v, "brandId"));
		JsonObject product = product(s, Json.str(v, "productId"));
		JsonObject style = style(s, Json.str(v, "styleId"));
		JsonObject store = store(s, Json.str(v, "storeId"));
		c.addProperty("brandName", Json.str(brand, "name"));
		c.addProperty("picture", Json.str(brand, "logoPath"));
		c.addProperty("productName", Json.str(product, "name"));
		c.addProperty("styleName", Json.str(style, "styleName"));
		int bound = Json.has(v, "deviceId") ? 1 : 0;
		c.addProperty("isBind", bound);
		c.addProperty("haveAuth", String.valueOf(bound));
		c.addProperty("isOwner", 1);
		c.addProperty("authId", Json.str(v, "storeId"));
		c.addProperty("authName", Json.str(store, "storeName"));
		c.addProperty("vspId", Json.str(store, "corpId"));
		c.addProperty("corpName", Json.str(s.section("config"), "corpName"));
		c.addProperty("servicePhone", Json.str(store, "phone"));
		c.addProperty("salePhone", Json.str(store, "phone"));
		c.addProperty("consultPhone", Json.str(store, "phone"));
		c.addProperty("rescuePhone", Json.str(s.section("config"), "rescuePhone"));
		c.addProperty("insurancePhone", Json.str(s.section("config"), "insurancePhone"));
		String end = Json.str(v, "contractEndDate");
		c.addProperty("existsContract", end.isEmpty() ? "0" : "1");
		c.addProperty("contractOverdue", !end.isEmpty() && end.compareTo(today()) < 0 ? "1" : "0");
		c.remove("ownerUserId");
		return c;
	}

	/** Cities as {provinceId, cityId, cityName, displayOrder} (the app's CityInfo). */
	public static JsonObject cityInfo(JsonObject city) {
		return Json.obj("provinceId", Json.str(city, "provinceId"), "cityId", Json.str(city, "cityId"), "cityName",
				Json.str(city, "cityName"), "displayOrder", Json.str(city, "displayOrder"));
	}

	/** Metres between two points (haversine). */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** The city nearest to a point within {@code maxMetres}, or null. */
	public static JsonObject nearestCity(Store s, double lat, double lon, double maxMetres) {
		JsonObject best = null;
		double bestD = maxMetres;
		for (JsonObject c : s.rows("cities")) {
			if (!Json.has(c, "lat")) {
				continue;
			}
			double d = distance(lat, lon, Json.dbl(c, "lat", 0), Json.dbl(c, "lon", 0));
			if (d <= bestD) {
				bestD = d;
				best = c;
			}
		}
		return best;
	}

	/** "138****0000" */
	public static String maskMobile(String m) {
		return m.length() >= 11 ? m.substring(0, 3) + "****" + m.substring(m.length() - 4) : m;
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static List<String> strings(com.google.gson.JsonArray a) {
		List<String> l = new ArrayList<String>();
		for (com.google.gson.JsonElement e : a) {
			l.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
		}
		return l;
	}
}
