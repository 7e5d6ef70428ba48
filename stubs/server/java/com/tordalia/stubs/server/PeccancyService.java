// Stand-in for the traffic-violation query service (GETs): peccquery_url / peccquery_update_url
// (?appCode=..&paramName=city|version: the cities it covers, or the time that list last changed)
// and pecc_url (?vehicle=<plate>&type=02&VIN=..&EIN=..: the plate's tickets from table "violations").
package com.tordalia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class PeccancyService implements Registry.Area {

	private BackendServer server;

	@Override
	public void register(Registry r) {
		server = r.server();
		r.http(BackendServer.PECC_CITY_PATH, this::cityList);
		r.http(BackendServer.PECC_PATH, this::query);
	}

	/** The query as the app sends it: not URL-encoded, so a plate's UTF-8 bytes arrive raw. */
	static Map<String, String> params(HttpExchange ex) {
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		}
		return WebRequest.parse(raw);
	}

	private void cityList(HttpExchange ex) throws IOException {
		Map<String, String> q = params(ex);
		Store s = server.store();
		JsonObject reply = Json.obj("lastModify", Json.str(s.section("config"), "peccLastModify"));
		if ("city".equals(q.get("paramName"))) {
			JsonArray provinces = new JsonArray();
			for (JsonObject p : s.rows("provinces")) {
				JsonArray cities = new JsonArray();
				for (JsonObject c : s.where("cities", "provinceId", Json.str(p, "provinceId"))) {
					if (Json.has(c, "code")) {
						JsonObject city = Json.pick(c, "cityName", "code", "cityId", "provider");
						city.addProperty("ein", Json.integer(c, "ein", 0));
						city.addProperty("vin", Json.integer(c, "vin", 0));
						cities.add(city);
					}
				}
				if (cities.size() > 0) {
					provinces.add(Json.obj("provinceName", Json.str(p, "provinceName"), "cities", cities));
				}
			}
			reply.add("provinces", provinces);
		} else if (!"version".equals(q.get("paramName"))) {
			BackendServer.send(ex, 400, "text/plain", "paramName must be city or version".getBytes(StandardCharsets.UTF_8));
			return;
		}
		BackendServer.send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * PeccResultsBean: tickets[{when, where, why, fines, points, code, ticketNo, apiId}]. When the
	 * plate is a known car, the VIN and engine number sent must be the end of the car's.
	 */
	private void query(HttpExchange ex) throws IOException {
		Map<String, String> q = params(ex);
		Store s = server.store();
		String lpno = q.containsKey("vehicle") ? q.get("vehicle").trim().toUpperCase() : "";
		JsonObject reply;
		if (lpno.isEmpty() || "NULL".equals(lpno)) {
			reply = Json.obj("result", 1, "resultNote", "请输入车牌号", "tickets", new JsonArray());
		} else {
			JsonObject car = s.firstIgnoreCase("vehicles", "lpno", lpno);
			String vin = q.containsKey("VIN") ? q.get("VIN").trim().toUpperCase() : "";
			String ein = q.containsKey("EIN") ? q.get("EIN").trim().toUpperCase() : "";
			if (car != null && !vin.isEmpty() && !"NULL".equals(vin) && !Json.str(car, "vin").toUpperCase().endsWith(vin)) {
				reply = Json.obj("result", 1, "resultNote", "车架号不正确", "tickets", new JsonArray());
			} else if (car != null && !ein.isEmpty() && !"NULL".equals(ein)
					&& !Json.str(car, "engineNumber").toUpperCase().endsWith(ein)) {
				reply = Json.obj("result", 1, "resultNote", "发动机号不正确", "tickets", new JsonArray());
			} else {
				JsonArray tickets = new JsonArray();
				for (JsonObject v : s.rows("violations")) {
					if (Json.str(v, "lpno").equalsIgnoreCase(lpno)) {
						JsonObject t = Json.pick(v, "when", "where", "why", "fines", "points", "code", "ticketNo");
						t.addProperty("apiId", Json.str(v, "ticketNo"));
						tickets.add(t);
					}
				}
				reply = Json.obj("result", 0, "resultNote", tickets.size() == 0 ? "恭喜，暂无违章记录" : "", "tickets", tickets);
			}
		}
		reply.addProperty("queryTime", Request.now());
		BackendServer.send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}
}
