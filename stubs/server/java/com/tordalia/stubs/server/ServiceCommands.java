// Stand-in for the app's backend (see README): the commands of the service jobs (F): booking a
// service at a store (its stores, the remaining count of each time slot, the booking, the
// history), the violation query's saved record and the H5 page link, rental cars, the dealer's
// second-hand cars with buy and sell bookings, the seller's profile, and partner merchants.
package com.tordalia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ServiceCommands implements Registry.Area {

	@Override
	public void register(Registry r) {
		r.command("getDeptIdByDeptName", ServiceCommands::bookingStores);
		r.command("queryBookCount", ServiceCommands::queryBookCount);
		r.command("onlineBookingV1", ServiceCommands::onlineBooking);
		r.command("onlineBookingHis", ServiceCommands::onlineBookingHis);
		r.command("queryPeccOperRecord", ServiceCommands::queryPeccOperRecord);
		r.command("savePeccOperRecord", ServiceCommands::savePeccOperRecord);
		r.command("getViolationH5Url", ServiceCommands::getViolationH5Url);
		r.command("vehicleRentList", ServiceCommands::vehicleRentList);
		r.command("vehicleRentDetail", ServiceCommands::vehicleRentDetail);
		r.command("getSecondhandVehicleList", ServiceCommands::secondhandList);
		r.command("getSecondhandVehicleInfo", ServiceCommands::secondhandInfo);
		r.command("bookingSecondhandVehicle", ServiceCommands::bookingSecondhand);
		r.command("getSecondhandVehicleBookingHis", ServiceCommands::secondhandBookingHis);
		r.command("cancelSecondhandVehicleBooking", ServiceCommands::cancelSecondhandBooking);
		r.command("serviceDeptDetail", ServiceCommands::serviceDeptDetail);
		r.command("getMerchants", ServiceCommands::getMerchants);
		r.command("getMerchantActInfo", ServiceCommands::getMerchantActInfo);
	}

	// ---- service booking ----

	/** getDeptIdByDeptName {}: detail.storeList = the stores of the caller's company (all without a login). */
	static JsonObject bookingStores(Request req) {
		JsonObject u = req.userOrNull();
		JsonArray list = new JsonArray();
		for (JsonObject s : req.store.rows("stores")) {
			if (u == null || Json.str(s, "corpId").equals(Json.str(u, "operatorCorpId"))) {
				list.add(Json.obj("carrierDeptId", Json.str(s, "storeId"), "carrierDeptName", Json.str(s, "storeName"),
						"carrierId", Json.str(s, "corpId")));
			}
		}
		return Reply.ok(Json.obj("storeList", list));
	}

	/**
	 * queryBookCount {carrierDeptId, bookDay}: detail.dataList = [{bookDate: slot, bookCount:
	 * places left}], the slots of section "serviceBooking" less the bookings already taken.
	 */
	static JsonObject queryBookCount(Request req) {
		JsonObject store = bookingStore(req);
		String day = bookDay(req.need("bookDay", "请选择预约日期"));
		JsonArray list = new JsonArray();
		for (JsonElement e : Json.arr(req.store.section("serviceBooking"), "slots")) {
			String time = Json.str(e.getAsJsonObject(), "time");
			list.add(Json.obj("bookDate", time, "bookCount", String.valueOf(placesLeft(req.store, store, day, time))));
		}
		return Reply.ok(Json.obj("dataList", list));
	}

	/** onlineBookingV1 {userId, carrierDeptId, vehicleId, bookType 1-4, bookTime "day slot"}. */
	static JsonObject onlineBooking(Request req) {
		JsonObject u = req.user();
		JsonObject car = Model.ownVehicle(req.store, u, req.need("vehicleId", "请先添加车辆"));
		JsonObject store = bookingStore(req);
		String type = req.str("bookType");
		if (!type.matches("[1-4]")) {
			throw Reply.refuse(1, "请选择预约类型");
		}
		String when = req.need("bookTime", "请选择预约时间");
		int space = when.indexOf(' ');
		if (space < 0) {
			throw Reply.refuse(1, "请选择预约时间");
		}
		String day = bookDay(when.substring(0, space));
		String time = when.substring(space + 1).trim();
		if (slot(req.store, time) == null) {
			throw Reply.refuse(1, "请选择预约时间");
		}
		if (placesLeft(req.store, store, day, time) <= 0) {
			throw Reply.refuse(1, "该时间段已预约满，请选择其他时间");
		}
		String id = req.store.nextId("serviceBookings", "bookingId", "sb");
		req.store.insert("serviceBookings", Json.obj("bookingId", id, "userId", Json.str(u, "userId"), "vehicleId",
				Json.str(car, "objId"), "storeId", Json.str(store, "storeId"), "bookType", type, "bookDay", day, "slot", time,
				"status", "0", "createTime", Request.now()));
		return Reply.ok(Json.obj("bookingId", id));
	}

	/** onlineBookingHis {userId, objId, pageNo, onePageNum}: the caller's bookings (of that car), newest day first. */
	static JsonObject onlineBookingHis(Request req) {
		JsonObject u = req.user();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject b : req.store.where("serviceBookings", "userId", Json.str(u, "userId"))) {
			if (!req.has("objId") || req.str("objId").equals(Json.str(b, "vehicleId"))) {
				rows.add(b);
			}
		}
		Collections.sort(rows, Comparator.comparing((JsonObject b) -> Json.str(b, "bookDay") + " " + Json.str(b, "slot")).reversed());
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject b : rows) {
			JsonObject car = Model.vehicle(req.store, Json.str(b, "vehicleId"));
			JsonObject brand = car == null ? null : Model.brand(req.store, Json.str(car, "brandId"));
			items.add(Json.obj("bookType", Json.str(b, "bookType"), "authName",
					Json.str(Model.store(req.store, Json.str(b, "storeId")), "storeName"), "logoPath",
					url(req, Json.str(brand, "logoPath")), "status", Json.str(b, "status"), "serviceTime", Json.str(b, "slot"),
					"bookDate", Json.str(b, "bookDay")));
		}
		return Reply.page(req, items, "list", 10);
	}

	private static JsonObject bookingStore(Request req) {
		JsonObject store = Model.store(req.store, req.str("carrierDeptId"));
		if (store == null) {
			throw Reply.refuse(1, "请选择预约门店");
		}
		return store;
	}

	/** "2024-5-1" or "2024-05-01" as "2024-05-01"; a day before today is refused. */
	private static String bookDay(String text) {
		SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
		in.setLenient(false);
		String day;
		try {
			day = new SimpleDateFormat("yyyy-MM-dd").format(in.parse(text.trim()));
		} catch (ParseException e) {
			throw Reply.refuse(1, "预约日期不正确");
		}
		if (day.compareTo(Model.today()) < 0) {
			throw Reply.refuse(1, "预约日期不能早于今天");
		}
		return day;
	}

	private static JsonObject slot(Store s, String time) {
		for (JsonElement e : Json.arr(s.section("serviceBooking"), "slots")) {
			if (Json.str(e.getAsJsonObject(), "time").equals(time)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static int placesLeft(Store s, JsonObject store, String day, String time) {
		JsonObject slot = slot(s, time);
		int left = slot == null ? 0 : Json.integer(slot, "capacity", 0);
		for (JsonObject b : s.where("serviceBookings", "storeId", Json.str(store, "storeId"))) {
			if (day.equals(Json.str(b, "bookDay")) && time.equals(Json.str(b, "slot")) && !"2".equals(Json.str(b, "status"))) {
				left--;
			}
		}
		return Math.max(0, left);
	}

	// ---- violation query ----

	/** queryPeccOperRecord {vehicleId}: the last query saved for the caller's car (PeccOperRecordBean); {} when none. */
	static JsonObject queryPeccOperRecord(Request req) {
		JsonObject u = req.user();
		JsonObject car = Model.ownVehicle(req.store, u, req.need("vehicleId", "车辆不存在"));
		JsonObject rec = peccRecord(req.store, u, Json.str(car, "objId"));
		return Reply.ok(rec == null ? new JsonObject() : Json.pick(rec, "lpno", "engineNumber", "vin", "cityId"));
	}

	/** savePeccOperRecord {userId, vehicleId, lpno, vin, engineNumber, cityId}: one record per car of the caller. */
	static JsonObject savePeccOperRecord(Request req) {
		JsonObject u = req.user();
		String lpno = req.need("lpno", "请输入车牌号").toUpperCase();
		String objId = req.str("vehicleId");
		if (!objId.isEmpty()) {
			Model.ownVehicle(req.store, u, objId);
		}
		JsonObject rec = peccRecord(req.store, u, objId);
		if (rec == null) {
			rec = req.store.insert("peccRecords", Json.obj("userId", Json.str(u, "userId"), "vehicleId", objId));
		}
		rec.addProperty("lpno", lpno);
		rec.addProperty("vin", req.str("vin"));
		rec.addProperty("engineNumber", req.str("engineNumber"));
		rec.addProperty("cityId", req.str("cityId"));
		rec.addProperty("time", Request.now());
		return Reply.ok();
	}

	private static JsonObject peccRecord(Store s, JsonObject u, String objId) {
		for (JsonObject r : s.where("peccRecords", "userId", Json.str(u, "userId"))) {
			if (Json.str(r, "vehicleId").equals(objId)) {
				return r;
			}
		}
		return null;
	}

	/** getViolationH5Url {channel, source, appName}: detail.violationUrl = the violation page for the caller's default car. */
	static JsonObject getViolationH5Url(Request req) {
		if (!req.has("channel") || !req.has("source")) {
			throw Reply.refuse(1, "渠道参数不正确");
		}
		JsonObject u = req.userOrNull();
		JsonObject car = u == null ? null : Model.defaultVehicle(req.store, u);
		String url = req.server.pageUrl("violation");
		if (car != null && Json.has(car, "lpno")) {
			url += "?lpno=" + encode(Json.str(car, "lpno"));
		}
		return Reply.ok(Json.obj("violationUrl", url));
	}

	// ---- rental cars ----

	/** vehicleRentList {cityId, storeId, status, pageNo, onePageNum}: cars of that city offered by the store's company. */
	static JsonObject vehicleRentList(Request req) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject v : offered(req, "rentVehicles")) {
			if (!req.has("status") || req.str("status").equals(Json.str(v, "status"))) {
				JsonObject store = Model.store(req.store, Json.str(v, "storeId"));
				JsonObject row = Json.pick(v, "recUid", "productName", "dailyRentPrice", "color", "engineDisplacement");
				row.addProperty("picUrl", firstPic(req, v));
				row.addProperty("deptName", Json.str(store, "storeName"));
				list.add(row);
			}
		}
		return Reply.page(req, list, "vehicleList", 20);
	}

	/** vehicleRentDetail {recUid}: RentVehicleInfoBean.detail. */
	static JsonObject vehicleRentDetail(Request req) {
		JsonObject v = req.store.first("rentVehicles", "recUid", req.str("recUid"));
		if (v == null) {
			throw Reply.refuse(1, "车辆不存在");
		}
		JsonObject store = Model.store(req.store, Json.str(v, "storeId"));
		JsonObject d = Json.pick(v, "dailyRentPrice", "monthRentPrice", "color", "engineDisplacement", "transmissionType", "deposit",
				"timeoutPrice", "mileoutPrice", "driveMode", "vehicleDesc");
		d.add("picUrl", pics(req, v));
		d.addProperty("mobilephone", Json.has(v, "mobilephone") ? Json.str(v, "mobilephone") : Json.str(store, "phone"));
		d.addProperty("cityName", Json.str(Model.city(req.store, Json.str(store, "cityId")), "cityName"));
		d.addProperty("deptName", Json.str(store, "storeName"));
		return Reply.ok(d);
	}

	// ---- second-hand cars ----

	/**
	 * getSecondhandVehicleList {ageRange "lo-hi" years, priceRange "lo-hi" in 10,000 yuan, brandId,
	 * cityId, storeId, status, onePageNum, pageNo}: the matching cars offered by the store's company,
	 * newest first ("8-" = 8 and more; "" = any).
	 */
	static JsonObject secondhandList(Request req) {
		double[] age = range(req.str("ageRange"));
		double[] price = range(req.str("priceRange"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject v : offered(req, "secondhandVehicles")) {
			boolean ok = (!req.has("status") || req.str("status").equals(Json.str(v, "status")))
					&& (!req.has("brandId") || req.str("brandId").equals(Json.str(v, "brandId")))
					&& in(Json.dbl(v, "age", -1), age) && in(Json.dbl(v, "price", -1), price);
			if (ok) {
				rows.add(v);
			}
		}
		Collections.sort(rows, Comparator.comparing((JsonObject v) -> Json.str(v, "publishTime")).reversed());
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject v : rows) {
			JsonObject row = Json.pick(v, "recUid", "productName", "price", "publishTime", "age", "distanceRun");
			row.addProperty("picUrl", firstPic(req, v));
			list.add(row);
		}
		return Reply.page(req, list, "vehicleList", 10);
	}

	/** getSecondhandVehicleInfo {recUid}: the car with its seller (GetSecondhandVehicleInfoBean and SecondHandCarBean). */
	static JsonObject secondhandInfo(Request req) {
		JsonObject v = req.store.first("secondhandVehicles", "recUid", req.str("recUid"));
		if (v == null) {
			throw Reply.refuse(1, "车辆不存在");
		}
		JsonObject store = Model.store(req.store, Json.str(v, "storeId"));
		JsonObject d = v.deepCopy();
		d.remove("pics");
		d.remove("storeId");
		d.add("picUrl", pics(req, v));
		d.addProperty("cityName", Json.str(Model.city(req.store, Json.str(store, "cityId")), "cityName"));
		d.addProperty("corpName", Json.str(req.store.section("config"), "corpName"));
		d.addProperty("mobilephone", Json.str(store, "phone"));
		d.addProperty("vsp4sPro", Json.str(store, "storeId"));
		d.addProperty("vsp4sProName", Json.str(store, "storeName"));
		d.addProperty("vsp4sProTel", Json.str(store, "phone"));
		d.addProperty("vsp4sProPicUrl", url(req, Json.str(profile(req.store, store), "picUrl")));
		d.addProperty("deptId", Json.str(store, "storeId"));
		d.addProperty("source", "1");
		return Reply.ok(d);
	}

	/**
	 * bookingSecondhandVehicle {realName, phone, bookingType, vehicleId}: "0" books to buy the listed
	 * car vehicleId, "1" offers the caller's car for sale to the store vehicleId (BookingSecondhandVehicleBean).
	 */
	static JsonObject bookingSecondhand(Request req) {
		JsonObject u = req.user();
		if (Model.isDemo(u)) {
			throw Reply.refuse(1, "您还不是我们的用户哦，请先注册!");
		}
		String name = req.need("realName", "请输入姓名");
		String phone = req.need("phone", "请输入电话");
		if (!phone.matches("\\d{7,11}")) {
			throw Reply.refuse(1, "请输入正确的电话号码！");
		}
		String type = req.str("bookingType");
		JsonObject b = Json.obj("userId", Json.str(u, "userId"), "userName", Json.str(u, "userName"), "realName", name, "phone", phone,
				"bookingType", type, "vehicleId", req.str("vehicleId"), "status", "0", "BookingTime", Request.now(), "handleTime", "");
		if ("0".equals(type)) {
			JsonObject car = req.store.first("secondhandVehicles", "recUid", req.str("vehicleId"));
			if (car == null || !"1".equals(Json.str(car, "status"))) {
				throw Reply.refuse(1, "该车辆已售出或已下架");
			}
			for (JsonObject other : req.store.where("secondhandBookings", "vehicleId", Json.str(car, "recUid"))) {
				if (Json.str(other, "userId").equals(Json.str(u, "userId")) && "0".equals(Json.str(other, "status"))) {
					throw Reply.refuse(1, "您已预约过该车辆，请等待我们与您联系");
				}
			}
			b.addProperty("storeId", Json.str(car, "storeId"));
			b.addProperty("price", Json.str(car, "price"));
			b.addProperty("purchaseVehicleType", Json.str(car, "productName"));
		} else if ("1".equals(type)) {
			JsonObject store = Model.store(req.store, req.str("vehicleId"));
			if (store == null) {
				throw Reply.refuse(1, "请选择门店");
			}
			JsonObject car = Model.defaultVehicle(req.store, u);
			b.addProperty("storeId", Json.str(store, "storeId"));
			b.addProperty("userVehicleType", car == null ? "" : Json.str(Model.product(req.store, Json.str(car, "productId")), "name"));
		} else {
			throw Reply.refuse(1, "预约类型不正确");
		}
		String id = req.store.nextId("secondhandBookings", "id", "shb");
		b.addProperty("id", id);
		req.store.insert("secondhandBookings", b);
		return Reply.ok(Json.obj("id", id));
	}

	/** getSecondhandVehicleBookingHis {userId, pageNo, onePageNum}: the caller's bookings, newest first. */
	static JsonObject secondhandBookingHis(Request req) {
		JsonObject u = req.user();
		List<JsonObject> rows = req.store.where("secondhandBookings", "userId", Json.str(u, "userId"));
		Collections.reverse(rows);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject b : rows) {
			list.add(Json.pick(b, "id", "userName", "realName", "phone", "bookingType", "price", "status", "BookingTime", "handleTime",
					"purchaseVehicleType", "userVehicleType"));
		}
		return Reply.page(req, list, "list", 10);
	}

	/** cancelSecondhandVehicleBooking {id}: a pending booking of the caller becomes given up (status "2"). */
	static JsonObject cancelSecondhandBooking(Request req) {
		JsonObject u = req.user();
		JsonObject b = req.store.first("secondhandBookings", "id", req.str("id"));
		if (b == null || !Json.str(b, "userId").equals(Json.str(u, "userId"))) {
			throw Reply.refuse(1, "预约不存在");
		}
		if (!"0".equals(Json.str(b, "status"))) {
			throw Reply.refuse(1, "该预约已处理，不能取消");
		}
		b.addProperty("status", "2");
		b.addProperty("handleTime", Request.now());
		return Reply.ok();
	}

	/** serviceDeptDetail {deptId, source}: the seller's profile (ServiceDeptDetailBean). */
	static JsonObject serviceDeptDetail(Request req) {
		JsonObject store = Model.store(req.store, req.str("deptId"));
		if (store == null) {
			throw Reply.refuse(1, "商家不存在");
		}
		JsonObject p = profile(req.store, store);
		return Reply.ok(Json.obj("deptName", Json.str(store, "storeName"), "note", Json.str(p, "note"), "address",
				Json.str(store, "address"), "contactPhone", Json.str(store, "phone"), "type", Json.str(p, "type")));
	}

	// ---- partner merchants ----

	/** getMerchants {merchantType, isHomeRecommend}: detail.dataList = the open merchants of the type ("" = any). */
	static JsonObject getMerchants(Request req) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : req.store.rows("unionMerchants")) {
			boolean ok = "1".equals(Json.str(m, "status"))
					&& (!req.has("merchantType") || req.str("merchantType").equals(Json.str(m, "merchantType")))
					&& (!"1".equals(req.str("isHomeRecommend")) || Json.bool(m, "homeRecommend"));
			if (ok) {
				list.add(Json.obj("merchantName", Json.str(m, "merchantName"), "recUid", Json.str(m, "recUid"), "coverImgUrl",
						url(req, Json.str(m, "coverImg"))));
			}
		}
		return Reply.page(req, list, "dataList", 20);
	}

	/** getMerchantActInfo {recUid}: the merchant's current offer (getMerchantActInfoBean). */
	static JsonObject getMerchantActInfo(Request req) {
		JsonObject m = req.store.first("unionMerchants", "recUid", req.str("recUid"));
		if (m == null || !"1".equals(Json.str(m, "status"))) {
			throw Reply.refuse(1, "商户不存在");
		}
		JsonObject d = Json.pick(m, "merchantName", "merchantPhone", "merchantAddress", "activityStartTime", "activityEndTime",
				"introduce", "notice", "longitude", "latitude");
		d.addProperty("contentUrl", "");
		d.add("imgList", pics(req, m));
		JsonArray content = new JsonArray();
		for (JsonElement e : Json.arr(m, "content")) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			if ("img".equals(Json.str(c, "contentType"))) {
				c.addProperty("contentString", url(req, Json.str(c, "contentString")));
			}
			content.add(c);
		}
		d.add("content", content);
		return Reply.ok(d);
	}

	// ---- shared ----

	/** Rows of a table in the request's city (cityId, if sent) offered by stores of the company of its storeId. */
	private static List<JsonObject> offered(Request req, String table) {
		JsonObject own = Model.store(req.store, req.str("storeId"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject v : req.store.rows(table)) {
			JsonObject store = Model.store(req.store, Json.str(v, "storeId"));
			boolean city = !req.has("cityId") || req.str("cityId").equals(Json.str(store, "cityId"));
			boolean corp = own == null || Json.str(own, "corpId").equals(Json.str(store, "corpId"));
			if (store != null && city && corp) {
				list.add(v);
			}
		}
		return list;
	}

	/** "3-5" as {3, 5}, "8-" as {8, infinity}, "" as any; other text is refused. */
	private static double[] range(String text) {
		if (text.isEmpty()) {
			return null;
		}
		String[] p = text.split("-", -1);
		try {
			return new double[] { Double.parseDouble(p[0]), p.length < 2 || p[1].isEmpty() ? Double.MAX_VALUE : Double.parseDouble(p[1]) };
		} catch (NumberFormatException e) {
			throw Reply.refuse(1, "筛选条件不正确");
		}
	}

	private static boolean in(double v, double[] range) {
		return range == null || (v >= range[0] && v < range[1]);
	}

	private static JsonObject profile(Store s, JsonObject store) {
		JsonObject all = s.section("storeProfiles");
		String id = Json.str(store, "storeId");
		return all.has(id) && all.get(id).isJsonObject() ? all.getAsJsonObject(id) : new JsonObject();
	}

	private static JsonArray pics(Request req, JsonObject row) {
		JsonArray a = new JsonArray();
		for (String p : Model.strings(Json.arr(row, "pics"))) {
			a.add(url(req, p));
		}
		return a;
	}

	private static String firstPic(Request req, JsonObject row) {
		JsonArray a = Json.arr(row, "pics");
		return a.size() == 0 ? "" : url(req, a.get(0).getAsString());
	}

	/** A path of the data ("/pic/x.png") as a URL on this server. */
	private static String url(Request req, String path) {
		return path.isEmpty() || path.startsWith("http") ? path : req.baseUrl() + path;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
