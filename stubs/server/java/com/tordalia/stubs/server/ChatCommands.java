// Stand-in for the chat web service on CHAT_URL (XMPPWebService): userNearby, getUser and
// userSearch, answered from the users' data; each user's card is built as the vcard-temp XML the
// app's Card class reads (nickname, signature, gender, album, position, vehicles).
package com.tordalia.stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ChatCommands implements Registry.Area {

	@Override
	public void register(Registry r) {
		r.chatCommand("userNearby", ChatCommands::userNearby);
		r.chatCommand("getUser", ChatCommands::getUser);
		r.chatCommand("userSearch", ChatCommands::userSearch);
	}

	/**
	 * userNearby {latitude, longitude, gender (-1 all, 1, 2), brandId, productId, otherVehicle,
	 * pageNo, pageSize}: users with a known position, nearest first, with their distance in metres.
	 * brandId / productId keep owners of that brand / model; otherVehicle keeps the others instead.
	 */
	static JsonObject userNearby(Request req) {
		final double lat = req.dbl("latitude", 0);
		final double lon = req.dbl("longitude", 0);
		if (lat == 0 && lon == 0) {
			return Json.obj("result", 11, "resultNote", "未获取到位置", "detail", Json.obj("users", new com.google.gson.JsonArray()));
		}
		int gender = req.integer("gender", -1);
		String brandId = req.str("brandId");
		String productId = req.str("productId");
		boolean others = req.bool("otherVehicle");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject u : req.store.rows("users")) {
			if (!Json.has(u, "lat") || Json.bool(u, "invisible")) {
				continue;
			}
			if (gender > 0 && Json.integer(u, "sex", 0) != gender) {
				continue;
			}
			if (!brandId.isEmpty() || !productId.isEmpty()) {
				boolean same = false;
				for (JsonObject v : Model.vehiclesOf(req.store, u)) {
					same |= (brandId.isEmpty() || brandId.equals(Json.str(v, "brandId")))
							&& (productId.isEmpty() || productId.equals(Json.str(v, "productId")));
				}
				if (same == others) {
					continue;
				}
			}
			long d = Math.round(Model.distance(lat, lon, Json.dbl(u, "lat", 0), Json.dbl(u, "lon", 0)));
			found.add(Json.obj("distance", String.valueOf(d), "userName", Json.str(u, "userName"), "vCard", vCard(req.store, u)));
		}
		Collections.sort(found, Comparator.comparingLong(o -> Long.parseLong(Json.str(o, "distance"))));
		return Reply.page(req, found, "users", 10);
	}

	/** getUser {userName}: detail {userName, vCard}. */
	static JsonObject getUser(Request req) {
		JsonObject u = Model.userByName(req.store, req.str("userName"));
		if (u == null) {
			throw Reply.refuse(1, "用户不存在");
		}
		return Reply.ok(Json.obj("userName", Json.str(u, "userName"), "vCard", vCard(req.store, u)));
	}

	/**
	 * userSearch {lpno | userName, pageNo, pageSize} with auth: users whose plate, or user name or
	 * nickname, contains the text; not the caller.
	 */
	static JsonObject userSearch(Request req) {
		JsonObject me = req.user();
		String lpno = req.str("lpno").toUpperCase();
		String name = req.str("userName").toLowerCase();
		if (lpno.isEmpty() && name.isEmpty()) {
			throw Reply.refuse(1, "请输入查询条件");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject u : req.store.rows("users")) {
			if (u == me) {
				continue;
			}
			boolean hit = false;
			if (!lpno.isEmpty()) {
				for (JsonObject v : Model.vehiclesOf(req.store, u)) {
					hit |= Json.str(v, "lpno").toUpperCase().contains(lpno);
				}
			} else {
				hit = Json.str(u, "userName").toLowerCase().contains(name) || Json.str(u, "nickName").toLowerCase().contains(name);
			}
			if (hit) {
				found.add(Json.obj("userName", Json.str(u, "userName"), "vCard", vCard(req.store, u)));
			}
		}
		return Reply.page(req, found, "users", 20);
	}

	/** The user's card as vcard-temp XML (elements as the app's Card class names them). */
	public static String vCard(Store s, JsonObject u) {
		StringBuilder x = new StringBuilder("<vCard xmlns=\"vcard-temp\">");
		x.append("<VEHICLES>");
		for (JsonObject v : Model.vehiclesOf(s, u)) {
			JsonObject brand = Model.brand(s, Json.str(v, "brandId"));
			JsonObject product = Model.product(s, Json.str(v, "productId"));
			x.append("<V>");
			el(x, "V_ID", Json.str(v, "objId"));
			el(x, "B_ID", Json.str(v, "brandId"));
			el(x, "B_N", Json.str(brand, "name"));
			el(x, "P_ID", Json.str(v, "productId"));
			el(x, "P_N", Json.str(product, "name"));
			el(x, "IS_B", Json.has(v, "deviceId") ? "true" : "false");
			el(x, "D_ID", Json.str(v, "deviceId"));
			el(x, "LPNO", Json.str(v, "lpno"));
			el(x, "ID_N", Json.str(v, "idName"));
			el(x, "L_P", Json.str(brand, "logoPath"));
			x.append("</V>");
		}
		x.append("</VEHICLES>");
		el(x, "SIGNATURE", Json.str(u, "signature"));
		if (Json.arr(u, "album").size() > 0) {
			x.append("<ALBUM>");
			for (com.google.gson.JsonElement e : Json.arr(u, "album")) {
				x.append("<PHOTO>");
				el(x, "THUMBNAIL", Json.str(e.getAsJsonObject(), "thumbnail"));
				el(x, "URL", Json.str(e.getAsJsonObject(), "url"));
				x.append("</PHOTO>");
			}
			x.append("</ALBUM>");
		}
		el(x, "NICKNAME", Json.str(u, "nickName"));
		el(x, "SUBSCRIBEAUTH", Json.has(u, "subscribeAuth") ? Json.str(u, "subscribeAuth") : "0");
		if (Json.has(u, "lat")) {
			x.append("<GEO>");
			el(x, "LAT", Json.str(u, "lat"));
			el(x, "LON", Json.str(u, "lon"));
			el(x, "TS", Json.str(u, "posTime"));
			x.append("</GEO>");
		}
		if (Json.str(u, "sex").matches("[12]")) {
			el(x, "GENDER", Json.str(u, "sex"));
		}
		return x.append("</vCard>").toString();
	}

	private static void el(StringBuilder x, String name, String text) {
		if (!text.isEmpty()) {
			x.append('<').append(name).append('>').append(WebRequest.esc(text)).append("</").append(name).append('>');
		}
	}
}
