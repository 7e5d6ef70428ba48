// Stand-in for the app's backend (see README): the commands of the D jobs (maps and trips): the car's
// live position and its public/hidden switches, public cars by map region or near a point, the
// coordinate conversion for the navigation app, trips (table "trips", days relative to today by
// "dayOffset" or fixed by "date") with their driving events, shares and the position at a time,
// nearby services by category, accident reports with uploaded photos (served under /sosfiles/),
// rescue points, rescue requests and the track of a dispatched rescue, and pick-me-up requests
// (a message of type 23 goes to the driver asked).
package com.tordalia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MapCommands implements Registry.Area {

	public static final String FILES_PATH = "/sosfiles/";
	/** The answer for a car without a running service contract (the app reads it as "no contract"). */
	public static final int NO_CONTRACT = 493;
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	@Override
	public void register(Registry r) {
		r.command("serviceObjsRealTrack", MapCommands::serviceObjsRealTrack);
		r.command("getDrivingRecordSwitch", MapCommands::getDrivingRecordSwitch);
		r.command("transformVehiclePublicState", MapCommands::transformVehiclePublicState);
		r.command("transformVehicleInvisibleState", MapCommands::transformVehicleInvisibleState);
		r.command("coordinateChange", MapCommands::coordinateChange);
		r.command("findVehicleList", MapCommands::findVehicleList);
		r.command("findVehicleListByPoint", MapCommands::findVehicleListByPoint);
		r.command("trackSegmentListWithTime", MapCommands::trackSegmentListWithTime);
		r.command("segTrackPressData", MapCommands::segTrackPressData);
		r.command("hiddenTrackSegment", MapCommands::hiddenTrackSegment);
		r.command("vehicleBehaviorDetail", MapCommands::vehicleBehaviorDetail);
		r.command("shareTrack", MapCommands::shareTrack);
		r.command("getPosition", MapCommands::getPosition);
		r.command("carrierPoiTypeList", MapCommands::carrierPoiTypeList);
		r.command("POISearchDistance", MapCommands::poiSearchDistance);
		r.command("vehicleDangerDetail", req -> caseDetail(req, "dangerReports"));
		r.command("vehicleReportDanger", MapCommands::vehicleReportDanger);
		r.command("saveFile", this::saveFile);
		r.command("resuceOrgList", MapCommands::resuceOrgList);
		r.command("reportRescue", MapCommands::reportRescue);
		r.command("vehicleRescueDetail", req -> caseDetail(req, "rescues"));
		r.command("resuceDynamicInfo", MapCommands::resuceDynamicInfo);
		r.command("searchUserOrVeh", MapCommands::searchUserOrVeh);
		r.command("pickMeUp", MapCommands::pickMeUp);
		r.command("pickMeUpList", MapCommands::pickMeUpList);
		r.command("cleanPickMeUp", MapCommands::cleanPickMeUp);
		r.command("pickMeUpDetail", MapCommands::pickMeUpDetail);
		r.command("echoPickMeUp", MapCommands::echoPickMeUp);
		r.page("track", MapCommands::trackPage);
		r.http(FILES_PATH, this::serve);
	}

	// ---- the car's position and switches ----

	/**
	 * The device of a car reports a position (what the car's terminal sends): the previous point
	 * is kept as the last position; a speed above 0 means moving.
	 */
	public static void report(Store s, String objId, double lat, double lon, double speed, int direction) {
		synchronized (s) {
			JsonObject v = Model.vehicle(s, objId);
			v.addProperty("lastLatitude", Json.dbl(v, "latitude", 0));
			v.addProperty("lastLongitude", Json.dbl(v, "longitude", 0));
			v.addProperty("latitude", lat);
			v.addProperty("longitude", lon);
			v.addProperty("speed", speed);
			v.addProperty("direction", direction);
			v.addProperty("onlineStatus", speed > 0 ? 2 : 1);
			v.addProperty("posTime", Request.now());
		}
	}

	/** serviceObjsRealTrack {paraValue = objId}: detail.objList = [the car's position and states]. */
	static JsonObject serviceObjsRealTrack(Request req) {
		JsonObject v = Model.ownVehicle(req.store, req.user(), req.need("paraValue", "车辆不存在"));
		if (!Json.has(v, "deviceId")) {
			throw Reply.refuse(1, "车辆未绑定终端");
		}
		String end = Json.str(v, "contractEndDate");
		if (end.isEmpty() || end.compareTo(Model.today()) < 0) {
			throw Reply.refuse(NO_CONTRACT, "车辆未开通位置服务");
		}
		double lat = Json.dbl(v, "latitude", 0);
		double lon = Json.dbl(v, "longitude", 0);
		int online = Json.integer(v, "onlineStatus", 0);
		JsonObject t = Json.obj("latitude", lat, "longitude", lon, "lastLatitude", Json.dbl(v, "lastLatitude", lat), "lastLongitude",
				Json.dbl(v, "lastLongitude", lon), "posSpeed", online == 0 ? "" : fmt(Json.dbl(v, "speed", 0)), "posTime",
				Json.str(v, "posTime"), "posDirection", Json.str(v, "direction"), "onlineStatus", online, "ispublic",
				Json.integer(v, "ispublic", 0), "invisibleStatus", Json.integer(v, "invisibleStatus", 0));
		return Reply.ok(Json.obj("objList", Json.arr(Collections.singletonList(t))));
	}

	/** getDrivingRecordSwitch {vehicleId}: switchVal "0" when the owner hid the car's trips, else "1". */
	static JsonObject getDrivingRecordSwitch(Request req) {
		JsonObject v = Model.ownVehicle(req.store, req.user(), req.str("vehicleId"));
		return Reply.ok(Json.obj("switchVal", recordsHidden(v) ? "0" : "1"));
	}

	static boolean recordsHidden(JsonObject v) {
		return "0".equals(Json.str(v, "drivingRecordSwitch"));
	}

	/** transformVehiclePublicState {vehicleId, shareState "1"/"0", serviceTypeDesc, serviceType}. */
	static JsonObject transformVehiclePublicState(Request req) {
		JsonObject v = Model.ownVehicle(req.store, req.user(), req.str("vehicleId"));
		boolean share = "1".equals(req.str("shareState"));
		if (share && !Json.has(v, "deviceId")) {
			throw Reply.refuse(1, "车辆未绑定终端，不能公开");
		}
		if (req.str("serviceTypeDesc").length() > 20) {
			throw Reply.refuse(1, "公开信息不能超过20个字");
		}
		v.addProperty("ispublic", share ? 1 : 0);
		if (share) {
			v.addProperty("serviceTypeDesc", req.str("serviceTypeDesc"));
			v.addProperty("serviceType", req.str("serviceType"));
		}
		return Reply.ok();
	}

	/** transformVehicleInvisibleState {vehicleId, invisibleState "1"/"0"}: a hidden car is on no public map. */
	static JsonObject transformVehicleInvisibleState(Request req) {
		JsonObject v = Model.ownVehicle(req.store, req.user(), req.str("vehicleId"));
		String state = req.str("invisibleState");
		if (!state.matches("[01]")) {
			throw Reply.refuse(1, "参数错误");
		}
		v.addProperty("invisibleStatus", Integer.parseInt(state));
		return Reply.ok();
	}

	/**
	 * coordinateChange {fromCoordinate, toCoordinate, coordinate: [{longitude, latitude}]}: the points
	 * in the other system, same order. "google"/"gaode" are GCJ-02, "baidu" is BD-09.
	 */
	static JsonObject coordinateChange(Request req) {
		String from = system(req.str("fromCoordinate"));
		String to = system(req.str("toCoordinate"));
		JsonArray out = new JsonArray();
		for (JsonElement e : Json.arr(req.params, "coordinate")) {
			JsonObject p = e.getAsJsonObject();
			double lon = Json.dbl(p, "longitude", 0);
			double lat = Json.dbl(p, "latitude", 0);
			double[] r = from.equals(to) ? new double[] { lat, lon } : "bd09".equals(to) ? gcjToBd(lat, lon) : bdToGcj(lat, lon);
			out.add(Json.obj("longitude", r[1], "latitude", r[0]));
		}
		return Reply.ok(Json.obj("coordinate", out));
	}

	private static String system(String name) {
		switch (name.toLowerCase(Locale.ROOT)) {
		case "google":
		case "gaode":
		case "gcj02":
			return "gcj02";
		case "baidu":
			return "bd09";
		default:
			throw Reply.refuse(1, "不支持的坐标系：" + name);
		}
	}

	private static final double XPI = Math.PI * 3000.0 / 180.0;

	/** GCJ-02 to BD-09: {lat, lon}. */
	public static double[] gcjToBd(double lat, double lon) {
		double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * XPI);
		double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * XPI);
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}

	static double[] bdToGcj(double lat, double lon) {
		double x = lon - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * XPI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * XPI);
		return new double[] { z * Math.sin(theta), z * Math.cos(theta) };
	}

	// ---- public cars ----

	/** Cars the owners made public and did not hide, with a position. */
	static List<JsonObject> publicCars(Store s) {
		List<JsonObject> cars = new ArrayList<JsonObject>();
		for (JsonObject v : s.rows("vehicles")) {
			if (Json.integer(v, "ispublic", 0) == 1 && Json.integer(v, "invisibleStatus", 0) == 0 && Json.has(v, "deviceId")
					&& Json.dbl(v, "latitude", 0) != 0) {
				cars.add(v);
			}
		}
		return cars;
	}

	/** A car as VehicleListBean.Vehicle. */
	static JsonObject publicCar(Store s, JsonObject v, double distanceKm) {
		JsonObject owner = Model.user(s, Json.str(v, "ownerUserId"));
		return Json.obj("vehicleId", Json.str(v, "objId"), "licensePlateNo", Json.str(v, "lpno"), "ownerName", Json.str(owner, "nickName"),
				"userName", Json.str(owner, "userName"), "logoPath", Json.str(Model.brand(s, Json.str(v, "brandId")), "logoPath"), "direction",
				Json.integer(v, "direction", 0), "latitude", Json.dbl(v, "latitude", 0), "longitude", Json.dbl(v, "longitude", 0),
				"shareState", 1, "serviceTypeDesc", Json.str(v, "serviceTypeDesc"), "distance", distanceKm);
	}

	/** findVehicleList {leftLatitude, leftLongitude, rightLatitude, rightLongitude}: public cars in the box. */
	static JsonObject findVehicleList(Request req) {
		req.user();
		double south = Math.min(req.dbl("leftLatitude", 0), req.dbl("rightLatitude", 0));
		double north = Math.max(req.dbl("leftLatitude", 0), req.dbl("rightLatitude", 0));
		double west = Math.min(req.dbl("leftLongitude", 0), req.dbl("rightLongitude", 0));
		double east = Math.max(req.dbl("leftLongitude", 0), req.dbl("rightLongitude", 0));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject v : publicCars(req.store)) {
			double lat = Json.dbl(v, "latitude", 0);
			double lon = Json.dbl(v, "longitude", 0);
			if (lat >= south && lat <= north && lon >= west && lon <= east) {
				rows.add(publicCar(req.store, v, 0));
			}
		}
		return carPage(req, rows);
	}

	/** findVehicleListByPoint {latitude, longitude}: public cars, nearest first, with the distance in km. */
	static JsonObject findVehicleListByPoint(Request req) {
		req.user();
		double lat = req.dbl("latitude", 0);
		double lon = req.dbl("longitude", 0);
		if (lat == 0 && lon == 0) {
			throw Reply.refuse(1, "暂时获取不到您的位置");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject v : publicCars(req.store)) {
			double km = Model.distance(lat, lon, Json.dbl(v, "latitude", 0), Json.dbl(v, "longitude", 0)) / 1000;
			rows.add(publicCar(req.store, v, Math.round(km * 10) / 10.0));
		}
		Collections.sort(rows, Comparator.comparingDouble(o -> Json.dbl(o, "distance", 0)));
		return carPage(req, rows);
	}

	private static JsonObject carPage(Request req, List<JsonObject> rows) {
		JsonObject reply = Reply.page(req, rows, "vehicleList", 20);
		reply.getAsJsonObject("detail").addProperty("onePageNum", req.pageSize(20));
		return reply;
	}

	// ---- trips ----

	/** A trip of table "trips" with its day resolved: points [[time, lat, lon, speed, direction]]. */
	static final class Trip {
		final JsonObject row;
		final String day;
		final List<JsonArray> points = new ArrayList<JsonArray>();

		Trip(JsonObject row) {
			this.row = row;
			if (Json.has(row, "date")) {
				day = Json.str(row, "date");
			} else {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DATE, Json.integer(row, "dayOffset", 0));
				day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			}
			for (JsonElement e : Json.arr(row, "points")) {
				points.add(e.getAsJsonArray());
			}
		}

		String time(JsonArray p) {
			return day + " " + p.get(0).getAsString();
		}

		String start() {
			return time(points.get(0));
		}

		String end() {
			return time(points.get(points.size() - 1));
		}

		double km() {
			double m = 0;
			for (int i = 1; i < points.size(); i++) {
				m += Model.distance(points.get(i - 1).get(1).getAsDouble(), points.get(i - 1).get(2).getAsDouble(),
						points.get(i).get(1).getAsDouble(), points.get(i).get(2).getAsDouble());
			}
			return m / 1000;
		}

		double fuel() {
			return Json.dbl(row, "fuel", 0);
		}

		long seconds() {
			return (parse(end()).getTime() - parse(start()).getTime()) / 1000;
		}
	}

	static Date parse(String time) {
		try {
			return new SimpleDateFormat(TIME).parse(time.length() == 16 ? time + ":00" : time);
		} catch (ParseException e) {
			throw Reply.refuse(1, "时间格式不正确");
		}
	}

	/** The car's trips not hidden that overlap [begin, end], in time order. */
	static List<Trip> trips(Store s, String objId, String begin, String end) {
		Date from = parse(begin);
		Date to = parse(end);
		List<Trip> list = new ArrayList<Trip>();
		for (JsonObject row : s.where("trips", "objId", objId)) {
			Trip t = new Trip(row);
			if (!Json.bool(row, "hidden") && !t.points.isEmpty() && !parse(t.end()).before(from) && !parse(t.start()).after(to)) {
				list.add(t);
			}
		}
		Collections.sort(list, Comparator.comparing(Trip::start));
		return list;
	}

	/** The caller's car whose trips may be shown (the owner may have switched the records off). */
	static JsonObject tripCar(Request req, String key) {
		JsonObject v = Model.ownVehicle(req.store, req.user(), req.str(key));
		if (recordsHidden(v)) {
			throw Reply.refuse(1, "此功能已经被用户隐藏");
		}
		return v;
	}

	private static JsonObject totals(List<Trip> trips) {
		double km = 0;
		double fuel = 0;
		for (Trip t : trips) {
			km += t.km();
			fuel += t.fuel();
		}
		return totals(km, fuel);
	}

	private static JsonObject totals(double km, double fuel) {
		return Json.obj("totalMileAge", fmt(km), "totalFuelAge", fmt(fuel), "averageFuel", km > 0 ? fmt(fuel / km * 100) : "0", "fuelCost",
				fmt(fuel * FUEL_PRICE));
	}

	/** Yuan per litre for the reference fuel cost. */
	static final double FUEL_PRICE = 7.5;

	static String fmt(double d) {
		return String.format(Locale.ROOT, "%.1f", d);
	}

	/**
	 * trackSegmentListWithTime {objId, beginTime, endTime}: detail.segList and the totals; with no
	 * trip the answer is a refusal that still carries the (zero) totals.
	 */
	static JsonObject trackSegmentListWithTime(Request req) {
		JsonObject v = tripCar(req, "objId");
		List<Trip> trips = trips(req.store, Json.str(v, "objId"), req.need("beginTime", "请选择时间"), req.need("endTime", "请选择时间"));
		JsonObject detail = totals(trips);
		JsonArray segs = new JsonArray();
		for (Trip t : trips) {
			segs.add(Json.obj("recUid", Json.str(t.row, "recUid"), "startTime", t.start(), "endTime", t.end(), "startLocation",
					Json.str(t.row, "startLocation"), "endLocation", Json.str(t.row, "endLocation"), "mileAge", fmt(t.km())));
		}
		detail.add("segList", segs);
		if (trips.isEmpty()) {
			return Json.obj("result", 1, "resultNote", "当天没有行车轨迹", "detail", detail);
		}
		return Reply.ok(detail);
	}

	/**
	 * segTrackPressData {objId, recUid ("oneseg" = every trip in the range), beginTime, endTime}: the
	 * summary and pointdata [[lon, lat, speed, direction, moving, km so far, 0, time]].
	 */
	static JsonObject segTrackPressData(Request req) {
		JsonObject v = tripCar(req, "objId");
		List<Trip> trips = new ArrayList<Trip>();
		for (Trip t : trips(req.store, Json.str(v, "objId"), req.need("beginTime", "请选择时间"), req.need("endTime", "请选择时间"))) {
			if ("oneseg".equals(req.str("recUid")) || Json.str(t.row, "recUid").equals(req.str("recUid"))) {
				trips.add(t);
			}
		}
		if (trips.isEmpty()) {
			throw Reply.refuse(1, "没有轨迹数据");
		}
		JsonArray points = new JsonArray();
		double m = 0;
		long seconds = 0;
		for (Trip t : trips) {
			seconds += t.seconds();
			JsonArray prev = null;
			for (JsonArray p : t.points) {
				if (prev != null) {
					m += Model.distance(prev.get(1).getAsDouble(), prev.get(2).getAsDouble(), p.get(1).getAsDouble(), p.get(2).getAsDouble());
				}
				prev = p;
				double speed = p.get(3).getAsDouble();
				JsonArray out = new JsonArray();
				out.add(p.get(2).getAsDouble());
				out.add(p.get(1).getAsDouble());
				out.add(speed);
				out.add(p.size() > 4 ? p.get(4).getAsInt() : 0);
				out.add(speed > 0 ? 1 : 0);
				out.add(Math.round(m / 100) / 10.0);
				out.add(0);
				out.add(t.time(p));
				points.add(out);
			}
		}
		JsonObject detail = totals(trips);
		double km = m / 1000;
		detail.addProperty("duration", seconds / 3600 + "小时" + seconds % 3600 / 60 + "分");
		detail.addProperty("averageSpeed", seconds > 0 ? fmt(km / seconds * 3600) : "0");
		detail.add("pointdata", points);
		return Reply.ok(detail);
	}

	/** hiddenTrackSegment {recUid}: the trip of one of the caller's cars is no longer listed. */
	static JsonObject hiddenTrackSegment(Request req) {
		JsonObject u = req.user();
		JsonObject trip = req.store.first("trips", "recUid", req.need("recUid", "行程不存在"));
		if (trip == null || Json.bool(trip, "hidden")) {
			throw Reply.refuse(1, "行程不存在");
		}
		Model.ownVehicle(req.store, u, Json.str(trip, "objId"));
		trip.addProperty("hidden", true);
		return Reply.ok();
	}

	/** vehicleBehaviorDetail {vehicleId, beginTime, endTime}: harsh events (1 accelerate, 2 decelerate, 3 swerve, 4 brake). */
	static JsonObject vehicleBehaviorDetail(Request req) {
		JsonObject v = tripCar(req, "vehicleId");
		Date from = parse(req.need("beginTime", "请选择时间"));
		Date to = parse(req.need("endTime", "请选择时间"));
		int[] counts = new int[5];
		JsonArray list = new JsonArray();
		for (JsonObject row : req.store.where("trips", "objId", Json.str(v, "objId"))) {
			Trip t = new Trip(row);
			for (JsonElement e : Json.arr(row, "events")) {
				JsonObject ev = e.getAsJsonObject();
				String time = t.day + " " + Json.str(ev, "time");
				int type = Json.integer(ev, "type", 0);
				if (type >= 1 && type <= 4 && !parse(time).before(from) && !parse(time).after(to)) {
					counts[type]++;
					list.add(Json.obj("behaviorType", String.valueOf(type), "startTime", time, "startLatitude", Json.dbl(ev, "lat", 0),
							"startLongitude", Json.dbl(ev, "lon", 0)));
				}
			}
		}
		return Reply.ok(Json.obj("hAccelerateTimes", String.valueOf(counts[1]), "hDecelerateTimes", String.valueOf(counts[2]),
				"hSwerveTimes", String.valueOf(counts[3]), "hBrakeTimes", String.valueOf(counts[4]), "dataList", list));
	}

	/** shareTrack {objId, startTime, endTime}: detail.url = a page anyone can open showing that stretch. */
	static JsonObject shareTrack(Request req) {
		JsonObject v = tripCar(req, "objId");
		if (trips(req.store, Json.str(v, "objId"), req.need("startTime", "没有轨迹数据"), req.need("endTime", "没有轨迹数据")).isEmpty()) {
			throw Reply.refuse(1, "没有轨迹数据");
		}
		String id = req.store.nextId("trackShares", "shareId", "t");
		req.store.insert("trackShares", Json.obj("shareId", id, "objId", Json.str(v, "objId"), "startTime", req.str("startTime"), "endTime",
				req.str("endTime"), "time", Request.now()));
		return Reply.ok(Json.obj("url", req.server.pageUrl("track/" + id)));
	}

	/** /pages/track/{shareId}: the shared stretch, its length and points. */
	static String trackPage(WebRequest req) {
		JsonObject share = req.store.first("trackShares", "shareId", req.rest);
		if (share == null) {
			return null;
		}
		JsonObject v = Model.vehicle(req.store, Json.str(share, "objId"));
		List<Trip> trips = trips(req.store, Json.str(share, "objId"), Json.str(share, "startTime"), Json.str(share, "endTime"));
		StringBuilder body = new StringBuilder();
		body.append("<p>").append(WebRequest.esc(Json.str(v, "lpno"))).append("　").append(WebRequest.esc(Json.str(share, "startTime")))
				.append(" — ").append(WebRequest.esc(Json.str(share, "endTime"))).append("</p><p>里程 ")
				.append(Json.str(totals(trips), "totalMileAge")).append(" 公里</p><ol>");
		for (Trip t : trips) {
			body.append("<li>").append(WebRequest.esc(Json.str(t.row, "startLocation"))).append(" → ")
					.append(WebRequest.esc(Json.str(t.row, "endLocation"))).append("</li>");
		}
		return WebRequest.html("轨迹分享", body.append("</ol>").toString());
	}

	/** getPosition {objId, time}: where the car's track was at that time (within 10 minutes), else no detail. */
	static JsonObject getPosition(Request req) {
		JsonObject v = Model.ownVehicle(req.store, req.user(), req.str("objId"));
		long at = parse(req.need("time", "时间格式不正确")).getTime();
		JsonArray best = null;
		long bestGap = 10 * 60 * 1000L;
		for (JsonObject row : req.store.where("trips", "objId", Json.str(v, "objId"))) {
			Trip t = new Trip(row);
			for (JsonArray p : t.points) {
				long gap = Math.abs(parse(t.time(p)).getTime() - at);
				if (gap <= bestGap) {
					bestGap = gap;
					best = p;
				}
			}
		}
		if (best == null) {
			return Reply.ok();
		}
		return Reply.ok(Json.obj("latitude", best.get(1).getAsString(), "longitude", best.get(2).getAsString()));
	}

	// ---- nearby services ----

	/** carrierPoiTypeList {carrierId}: the categories that operator offers. */
	static JsonObject carrierPoiTypeList(Request req) {
		req.user();
		JsonArray list = new JsonArray();
		for (JsonObject t : req.store.rows("poiTypes")) {
			if (Json.str(t, "carrierId").equals(req.str("carrierId"))) {
				list.add(Json.pick(t, "recdId", "categoryId", "name", "imageURL"));
			}
		}
		return Reply.ok(Json.obj("dataList", list));
	}

	/** POISearchDistance {longitude, latitude, category, pageNo, pageSize}: detail.POIArray, nearest first. */
	static JsonObject poiSearchDistance(Request req) {
		req.user();
		double lat = req.dbl("latitude", 0);
		double lon = req.dbl("longitude", 0);
		if (lat == 0 && lon == 0) {
			throw Reply.refuse(1, "暂时获取不到位置");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject p : req.store.where("pois", "category", req.need("category", "请选择类别"))) {
			JsonObject o = Json.pick(p, "poiId", "name", "address", "telephone", "categoryDesc", "logoPic", "category");
			o.addProperty("longitude", Json.str(p, "longitude"));
			o.addProperty("latitude", Json.str(p, "latitude"));
			o.addProperty("distance", fmt(Model.distance(lat, lon, Json.dbl(p, "latitude", 0), Json.dbl(p, "longitude", 0)) / 1000));
			rows.add(o);
		}
		Collections.sort(rows, Comparator.comparingDouble(o -> Json.dbl(o, "distance", 0)));
		return Reply.page(req, rows, "POIArray", 10);
	}

	// ---- accident reports, rescue ----

	/**
	 * vehicleDangerDetail / vehicleRescueDetail {vehicleId}: the car's open case of the table
	 * (status 0 accepted, 1 rescue dispatched), or status 2 when there is none.
	 */
	static JsonObject caseDetail(Request req, String table) {
		JsonObject v = Model.ownVehicle(req.store, req.user(), req.str("vehicleId"));
		JsonObject c = openCase(req.store, table, Json.str(v, "objId"));
		if (c == null) {
			return Reply.ok(Json.obj("status", 2));
		}
		JsonObject d = Json.pick(c, "status", "realName", "mobilePhone", "lpno", "insuranceId", "occurTime", "reportTime", "address", "detail",
				"dangerTime", "photoUrls", "latitude", "longitude");
		return Reply.ok(d);
	}

	static JsonObject openCase(Store s, String table, String objId) {
		JsonObject open = null;
		for (JsonObject c : s.where(table, "vehicleId", objId)) {
			if (Json.integer(c, "status", 2) < 2) {
				open = c;
			}
		}
		return open;
	}

	/** vehicleReportDanger: a new accident report of one of the caller's cars (one open report per car). */
	static JsonObject vehicleReportDanger(Request req) {
		JsonObject u = req.user();
		JsonObject v = Model.ownVehicle(req.store, u, req.str("vehicleId"));
		if (openCase(req.store, "dangerReports", Json.str(v, "objId")) != null) {
			throw Reply.refuse(1, "该车辆已有未处理的报案");
		}
		double lat = req.dbl("userLatitude", 0);
		double lon = req.dbl("userLongitude", 0);
		if (lat == 0 && lon == 0) {
			throw Reply.refuse(1, "请确定出险地点");
		}
		String name = req.need("realName", "请输入报案人");
		String phone = req.need("mobilePhone", "请输入联系电话");
		String policy = req.need("insuranceId", "请输入保单号");
		if (!phone.matches("\\d+") || !policy.matches("[0-9A-Za-z]+")) {
			throw Reply.refuse(1, "联系电话或保单号格式不正确");
		}
		String occur = req.need("occurTime", "请选择出险时间");
		if (parse(occur).after(new Date())) {
			throw Reply.refuse(1, "出险时间不能晚于当前时间");
		}
		String now = Request.now().substring(0, 16);
		req.store.insert("dangerReports", Json.obj("recUid", req.store.nextId("dangerReports", "recUid", "d"), "vehicleId", Json.str(v, "objId"),
				"userId", Json.str(u, "userId"), "status", 0, "realName", name, "mobilePhone", phone, "lpno", Json.str(v, "lpno"), "insuranceId",
				policy, "occurTime", occur, "reportTime", req.has("reportTime") ? req.str("reportTime") : now, "address", req.str("address"),
				"detail", req.str("detail"), "photoUrls", req.str("photoUrls"), "latitude", lat, "longitude", lon, "dangerTime", now));
		return Reply.ok(new JsonObject());
	}

	/** saveFile {fileType, fileContent (Base64)}: keeps the picture; detail.fileUrl fetches it. */
	JsonObject saveFile(Request req) {
		req.user();
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(req.need("fileContent", "文件为空"));
		} catch (IllegalArgumentException e) {
			throw Reply.refuse(1, "文件格式不正确");
		}
		if (data.length == 0) {
			throw Reply.refuse(1, "文件为空");
		}
		String type = req.has("fileType") ? req.str("fileType").replaceAll("[^A-Za-z0-9]", "") : "jpg";
		String name = req.store.nextId("savedFiles", "name", "p") + "." + type;
		files.put(name, data);
		req.store.insert("savedFiles", Json.obj("name", name, "size", data.length, "time", Request.now()));
		return Reply.ok(Json.obj("fileUrl", req.baseUrl() + FILES_PATH + name));
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] data = files.get(ex.getRequestURI().getPath().substring(FILES_PATH.length()));
		if (data == null) {
			BackendServer.send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
		} else {
			BackendServer.send(ex, 200, UploadService.mime(ex.getRequestURI().getPath(), ""), data);
		}
	}

	/**
	 * resuceOrgList {vehicleId, carrierDeptId}: the rescue points of the store's city (all when no
	 * store), nearest to the car first.
	 */
	static JsonObject resuceOrgList(Request req) {
		JsonObject u = req.user();
		JsonObject v = req.has("vehicleId") ? Model.ownVehicle(req.store, u, req.str("vehicleId")) : null;
		JsonObject store = Model.store(req.store, req.str("carrierDeptId"));
		double lat = Json.dbl(v, "latitude", Json.dbl(store, "lat", 0));
		double lon = Json.dbl(v, "longitude", Json.dbl(store, "lon", 0));
		if (lat == 0) {
			lat = Json.dbl(store, "lat", 0);
			lon = Json.dbl(store, "lon", 0);
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : req.store.rows("rescueOrgs")) {
			if (store == null || Json.str(o, "cityId").equals(Json.str(store, "cityId"))) {
				JsonObject r = Json.pick(o, "orgName", "longitude", "latitude", "orgAddress", "phone", "desc");
				r.addProperty("distance", lat == 0 ? 0 : Model.distance(lat, lon, Json.dbl(o, "latitude", 0), Json.dbl(o, "longitude", 0)));
				rows.add(r);
			}
		}
		Collections.sort(rows, Comparator.comparingDouble(o -> Json.dbl(o, "distance", 0)));
		return Reply.ok(Json.obj("resuceOrgList", Json.arr(rows)));
	}

	/** reportRescue {vehicleId}: a rescue request at the car's position (one open request per car). */
	static JsonObject reportRescue(Request req) {
		JsonObject u = req.user();
		JsonObject v = Model.ownVehicle(req.store, u, req.str("vehicleId"));
		if (openCase(req.store, "rescues", Json.str(v, "objId")) != null) {
			throw Reply.refuse(1, "该车辆已有未完成的救援");
		}
		if (Json.dbl(v, "latitude", 0) == 0) {
			throw Reply.refuse(1, "暂时获取不到车辆位置");
		}
		String now = Request.now().substring(0, 16);
		req.store.insert("rescues", Json.obj("recUid", req.store.nextId("rescues", "recUid", "r"), "vehicleId", Json.str(v, "objId"), "userId",
				Json.str(u, "userId"), "status", 0, "lpno", Json.str(v, "lpno"), "realName", Json.str(u, "realName"), "mobilePhone",
				Json.str(u, "mobile"), "reportTime", now, "dangerTime", now, "latitude", Json.dbl(v, "latitude", 0), "longitude",
				Json.dbl(v, "longitude", 0)));
		return Reply.ok();
	}

	/**
	 * resuceDynamicInfo {resuceType 1 rescue / 2 accident, userVehicleId}: the dispatched rescue of
	 * the car: who comes, when, the point and the rescue vehicle's track (trackList).
	 */
	static JsonObject resuceDynamicInfo(Request req) {
		JsonObject v = Model.ownVehicle(req.store, req.user(), req.str("userVehicleId"));
		JsonObject c = openCase(req.store, req.integer("resuceType", 1) == 2 ? "dangerReports" : "rescues", Json.str(v, "objId"));
		if (c == null || Json.integer(c, "status", 0) != 1) {
			throw Reply.refuse(1, "暂无救援信息");
		}
		JsonObject org = req.store.first("rescueOrgs", "orgId", Json.str(c, "rescueOrgId"));
		JsonArray track = new JsonArray();
		for (JsonElement e : Json.arr(c, "rescueTrack")) {
			JsonArray p = e.getAsJsonArray();
			track.add(Json.obj("time", p.get(0).getAsString(), "latitude", p.get(1).getAsDouble(), "longitude", p.get(2).getAsDouble()));
		}
		return Reply.ok(Json.obj("orgName", Json.str(org, "orgName"), "phone", Json.str(org, "phone"), "arriveTime", Json.str(c, "dangerTime"),
				"address", Json.str(c, "address"), "userLatitude", Json.dbl(c, "latitude", 0), "userLongitude", Json.dbl(c, "longitude", 0),
				"trackList", track));
	}

	// ---- pick-me-up ----

	/** The caller, who must be the user the request names (receivedUsreId). */
	static JsonObject asker(Request req) {
		JsonObject u = req.user();
		if (!Json.str(u, "userId").equals(req.str("receivedUsreId"))) {
			throw Reply.refuse(1, "只能查看自己的接我记录");
		}
		return u;
	}

	static JsonObject driverRow(Store s, JsonObject owner, JsonObject v) {
		return Json.obj("userId", Json.str(owner, "userId"), "vehicleId", Json.str(v, "objId"), "lpno", Json.str(v, "lpno"), "realName",
				Json.has(owner, "realName") ? Json.str(owner, "realName") : Json.str(owner, "nickName"), "phone",
				Model.maskMobile(Json.str(owner, "mobile")), "status", Json.bool(owner, "frozen") ? "1" : "0");
	}

	/** searchUserOrVeh {phone | lpno}: other users' cars by the owner's mobile (exact) or by plate (part). */
	static JsonObject searchUserOrVeh(Request req) {
		JsonObject u = req.user();
		String phone = req.str("phone");
		String lpno = req.str("lpno").toUpperCase(Locale.ROOT);
		if (phone.isEmpty() && lpno.isEmpty()) {
			throw Reply.refuse(1, "查询条件不能为空");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject v : req.store.rows("vehicles")) {
			JsonObject owner = Model.user(req.store, Json.str(v, "ownerUserId"));
			if (owner == null || owner == u) {
				continue;
			}
			if (phone.isEmpty() ? Json.str(v, "lpno").toUpperCase(Locale.ROOT).contains(lpno) : phone.equals(Json.str(owner, "mobile"))) {
				rows.add(driverRow(req.store, owner, v));
			}
		}
		return Reply.page(req, rows, "dataList", 10);
	}

	/** pickMeUp {receivedUsreId, longitude, latitude, address, userId, vehicleId}: asks that driver to come. */
	static JsonObject pickMeUp(Request req) {
		JsonObject u = asker(req);
		JsonObject driver = Model.user(req.store, req.str("userId"));
		JsonObject v = Model.vehicle(req.store, req.str("vehicleId"));
		if (driver == null || v == null || !Json.str(v, "ownerUserId").equals(Json.str(driver, "userId"))) {
			throw Reply.refuse(1, "车主不存在");
		}
		if (driver == u) {
			throw Reply.refuse(1, "不能请自己来接");
		}
		if (req.dbl("latitude", 0) == 0 && req.dbl("longitude", 0) == 0) {
			throw Reply.refuse(1, "暂时获取不到您的位置");
		}
		String id = req.store.nextId("pickMeUps", "recdId", "k");
		String now = Request.now();
		req.store.insert("pickMeUps", Json.obj("recdId", id, "receivedUserId", Json.str(u, "userId"), "userId", Json.str(driver, "userId"),
				"vehicleId", Json.str(v, "objId"), "longitude", req.str("longitude"), "latitude", req.str("latitude"), "address",
				req.str("address"), "time", now, "status", "1"));
		String who = Json.has(u, "nickName") ? Json.str(u, "nickName") : Json.str(u, "userName");
		req.store.insert("messages", Json.obj("id", req.store.nextId("messages", "id", "m"), "userName", Json.str(driver, "userName"),
				"msgType", "23", "title", "接我提醒", "msg", who + "请您去接TA：" + req.str("address"), "pushTime", now, "time", now, "read", false,
				"objId", Json.str(v, "objId"), "relationId", id));
		return Reply.ok();
	}

	/** pickMeUpList {receivedUsreId}: the drivers the caller asked (and not cleared), newest first. */
	static JsonObject pickMeUpList(Request req) {
		JsonObject u = asker(req);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject p : req.store.where("pickMeUps", "receivedUserId", Json.str(u, "userId"))) {
			JsonObject owner = Model.user(req.store, Json.str(p, "userId"));
			JsonObject v = Model.vehicle(req.store, Json.str(p, "vehicleId"));
			if (!Json.bool(p, "cleared") && owner != null && v != null) {
				rows.add(0, driverRow(req.store, owner, v));
			}
		}
		return Reply.page(req, rows, "dataList", 10);
	}

	/** cleanPickMeUp {receivedUsreId}: the caller's history is cleared (the drivers keep their messages). */
	static JsonObject cleanPickMeUp(Request req) {
		JsonObject u = asker(req);
		for (JsonObject p : req.store.where("pickMeUps", "receivedUserId", Json.str(u, "userId"))) {
			p.addProperty("cleared", true);
		}
		return Reply.ok();
	}

	static JsonObject pickRecord(Request req) {
		JsonObject u = req.user();
		JsonObject p = req.store.first("pickMeUps", "recdId", req.need("recdId", "记录不存在"));
		if (p == null || !(Json.str(u, "userId").equals(Json.str(p, "userId")) || Json.str(u, "userId").equals(Json.str(p, "receivedUserId")))) {
			throw Reply.refuse(1, "记录不存在");
		}
		return p;
	}

	/** pickMeUpDetail {recdId}: from = the driver's car now, to = where the asker waits. */
	static JsonObject pickMeUpDetail(Request req) {
		JsonObject p = pickRecord(req);
		JsonObject v = Model.vehicle(req.store, Json.str(p, "vehicleId"));
		double lat = Json.dbl(v, "latitude", 0);
		double lon = Json.dbl(v, "longitude", 0);
		return Reply.ok(Json.obj("fromLat", lat == 0 ? "" : String.valueOf(lat), "fromLon", lon == 0 ? "" : String.valueOf(lon), "toLat",
				Json.str(p, "latitude"), "toLon", Json.str(p, "longitude"), "address", Json.str(p, "address")));
	}

	/** echoPickMeUp {recdId, status 2 going / 3 not going, vehicleId}: only the driver asked answers. */
	static JsonObject echoPickMeUp(Request req) {
		JsonObject p = pickRecord(req);
		if (!Json.str(req.user(), "userId").equals(Json.str(p, "userId"))) {
			throw Reply.refuse(1, "只有被邀请的车主可以回复");
		}
		String status = req.str("status");
		if (!status.matches("[23]")) {
			throw Reply.refuse(1, "参数错误");
		}
		p.addProperty("status", status);
		p.addProperty("answerTime", Request.now());
		return Reply.ok();
	}
}
