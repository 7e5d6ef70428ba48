// Stand-in for the app's backend (see README): registration and what its three pages ask:
// the city tree, the 4S stores of a city, brand -> model -> style lists, adding the vehicle,
// its default service settings, and binding a device to it. addVehicle and the catalogue lists
// also serve the vehicle screens (CarAddActivity and its dialogs).
package com.tordalia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class RegisterCommands implements Registry.Area {

	@Override
	public void register(Registry r) {
		r.command("register", RegisterCommands::register);
		r.command("cityTreeByCurrentCity", RegisterCommands::cityTreeByCurrentCity);
		r.command("storeList", RegisterCommands::storeList);
		r.command("vehicleBrandInfoV3", RegisterCommands::brands);
		r.command("vehicleProductInfoV3", RegisterCommands::products);
		r.command("vehicleStyleInfoV3", RegisterCommands::styles);
		r.command("addVehicle", RegisterCommands::addVehicle);
		r.command("initVehicleServiceDef", RegisterCommands::initVehicleServiceDef);
		r.command("bindDeviceVehicle", RegisterCommands::bindDeviceVehicle);
	}

	/**
	 * register {userName, password, mobile, birthday, cityId, provinceId, operatorDeptId (the 4S
	 * store)}: a new account (RegisterBean: detail.userId, carrierId, carrierDeptId).
	 */
	static JsonObject register(Request req) {
		String name = req.need("userName", "请输入用户名");
		String pwd = req.need("password", "请输入密码");
		String mobile = req.need("mobile", "请输入手机号码");
		if (name.length() < 4 || name.length() > 20) {
			throw Reply.refuse(1, "用户名应为4-20位");
		}
		if (pwd.length() < 6 || pwd.length() > 20) {
			throw Reply.refuse(1, "密码应为6-20位");
		}
		if (!mobile.matches("1\\d{10}")) {
			throw Reply.refuse(1, "请输入正确的手机号码");
		}
		if (Model.userByName(req.store, name) != null) {
			throw Reply.refuse(1, "该用户名已被注册");
		}
		if (req.store.first("users", "mobile", mobile) != null) {
			throw Reply.refuse(1, "该手机号码已被注册");
		}
		JsonObject city = Model.city(req.store, req.str("cityId"));
		if (city == null) {
			throw Reply.refuse(1, "请选择所在城市");
		}
		JsonObject shop = Model.store(req.store, req.str("operatorDeptId"));
		if (shop == null) {
			throw Reply.refuse(1, "请选择4S店");
		}
		String userId = req.store.nextId("users", "userId", "u");
		req.store.insert("users", Json.obj("userId", userId, "userName", name, "password", pwd, "mobile", mobile, "email", "",
				"nickName", "", "realName", "", "sex", "", "birthday", req.str("birthday"), "signature", "", "picUrl", "",
				"provinceId", Json.str(city, "provinceId"), "cityId", Json.str(city, "cityId"), "operatorCorpId",
				Json.str(shop, "corpId"), "operatorDeptId", Json.str(shop, "storeId"), "userType",
				req.has("userType") ? req.str("userType") : "1", "demo", false, "defaultPrivObjId", "", "pushId", "",
				"registerTime", Request.now()));
		return Reply.ok(Json.obj("userId", userId, "carrierId", Json.str(shop, "corpId"), "carrierDeptId",
				Json.str(shop, "storeId")));
	}

	/**
	 * cityTreeByCurrentCity {posLongitude, posLatitude}: detail.letterList = [{letter, cityList}]
	 * (hot cities first under letter "0", then by first letter), detail.currentCity = the city
	 * within 50 km of the position, if any.
	 */
	static JsonObject cityTreeByCurrentCity(Request req) {
		JsonArray letters = new JsonArray();
		JsonArray hot = new JsonArray();
		Map<String, JsonArray> byLetter = new TreeMap<String, JsonArray>();
		for (JsonObject c : req.store.rows("cities")) {
			if (Json.bool(c, "hot")) {
				hot.add(Model.cityInfo(c));
			}
			String letter = Json.str(c, "letter").toUpperCase();
			if (!byLetter.containsKey(letter)) {
				byLetter.put(letter, new JsonArray());
			}
			byLetter.get(letter).add(Model.cityInfo(c));
		}
		if (hot.size() > 0) {
			letters.add(Json.obj("letter", "0", "cityList", hot));
		}
		for (Map.Entry<String, JsonArray> e : byLetter.entrySet()) {
			letters.add(Json.obj("letter", e.getKey(), "cityList", e.getValue()));
		}
		double lat = req.dbl("posLatitude", 0);
		double lon = req.dbl("posLongitude", 0);
		JsonObject current = lat == 0 && lon == 0 ? null : Model.nearestCity(req.store, lat, lon, 50000);
		return Reply.ok(Json.obj("letterList", letters, "currentCity", current == null ? null : Model.cityInfo(current)));
	}

	/** storeList {corpId, cityId}: detail.storeList = [{storeId, storeName}] of that city (and company). */
	static JsonObject storeList(Request req) {
		JsonArray list = new JsonArray();
		for (JsonObject s : req.store.rows("stores")) {
			boolean city = !req.has("cityId") || req.str("cityId").equals(Json.str(s, "cityId"));
			boolean corp = !req.has("corpId") || req.str("corpId").equals(Json.str(s, "corpId"));
			if (city && corp) {
				list.add(Json.pick(s, "storeId", "storeName"));
			}
		}
		return Reply.ok(Json.obj("storeList", list));
	}

	/** vehicleBrandInfoV3 {carrierId, carrierDeptId}: the brands the store sells (all when no store). */
	static JsonObject brands(Request req) {
		JsonObject shop = Model.store(req.store, req.str("carrierDeptId"));
		List<String> sold = shop == null ? null : Model.strings(Json.arr(shop, "brandIds"));
		JsonArray list = new JsonArray();
		for (JsonObject b : req.store.rows("brands")) {
			if (sold == null || sold.contains(Json.str(b, "id"))) {
				list.add(Json.pick(b, "id", "name", "logoPath", "sortTag"));
			}
		}
		return Reply.ok(Json.obj("dataList", list));
	}

	/** vehicleProductInfoV3 {brandId}: the brand's models (SeriesInfo). */
	static JsonObject products(Request req) {
		JsonObject brand = Model.brand(req.store, req.str("brandId"));
		JsonArray list = new JsonArray();
		for (JsonObject p : req.store.where("products", "brandId", req.str("brandId"))) {
			JsonObject o = Json.pick(p, "id", "name", "level", "imageUrl", "displacementList", "priceRange");
			o.addProperty("parentName", Json.str(brand, "name"));
			o.addProperty("galleryCount", String.valueOf(Json.arr(p, "pics").size()));
			list.add(o);
		}
		return Reply.ok(Json.obj("dataList", list));
	}

	/** vehicleStyleInfoV3 {productId}: the model's styles. */
	static JsonObject styles(Request req) {
		JsonArray list = new JsonArray();
		for (JsonObject s : req.store.where("styles", "productId", req.str("productId"))) {
			list.add(s.deepCopy());
		}
		return Reply.ok(Json.obj("dataList", list));
	}

	/**
	 * addVehicle {lpno, brandId, idName, productId, fuelType, authstoreId, styleId, displacement,
	 * transmissionType, vin, ownerName, ownerTelephone, userId}. The owner is userId (sent during
	 * registration, before any login), else the auth user. RegisterBean: detail.objId, register.
	 */
	static JsonObject addVehicle(Request req) {
		JsonObject owner = req.has("userId") ? Model.user(req.store, req.str("userId")) : req.user();
		if (owner == null) {
			throw Reply.refuse(1, "用户不存在");
		}
		String lpno = req.need("lpno", "请输入车牌号").toUpperCase();
		if (req.store.firstIgnoreCase("vehicles", "lpno", lpno) != null) {
			throw Reply.refuse(1, "该车牌号已被添加");
		}
		JsonObject brand = Model.brand(req.store, req.str("brandId"));
		if (brand == null) {
			throw Reply.refuse(1, "请选择车辆品牌");
		}
		JsonObject product = Model.product(req.store, req.str("productId"));
		if (product == null || !Json.str(product, "brandId").equals(Json.str(brand, "id"))) {
			throw Reply.refuse(1, "请选择车辆型号");
		}
		JsonObject style = Model.style(req.store, req.str("styleId"));
		if (req.has("styleId") && (style == null || !Json.str(style, "productId").equals(Json.str(product, "id")))) {
			throw Reply.refuse(1, "车款不存在");
		}
		String vin = req.str("vin").toUpperCase();
		if (!vin.isEmpty() && (vin.length() != 17 || req.store.firstIgnoreCase("vehicles", "vin", vin) != null)) {
			throw Reply.refuse(1, vin.length() != 17 ? "车架号应为17位" : "该车架号已被添加");
		}
		String storeId = Model.store(req.store, req.str("authstoreId")) != null ? req.str("authstoreId") : Json.str(owner, "operatorDeptId");
		String objId = req.store.nextId("vehicles", "objId", "v");
		JsonObject v = Json.obj("objId", objId, "ownerUserId", Json.str(owner, "userId"), "lpno", lpno, "idName", req.str("idName"),
				"brandId", Json.str(brand, "id"), "productId", Json.str(product, "id"), "styleId", req.str("styleId"), "vin", vin,
				"engineNumber", "", "displacement", req.str("displacement"), "transmissionType", req.str("transmissionType"),
				"fuelType", req.str("fuelType"), "color", "", "storeId", storeId, "deviceId", "", "ownerName",
				req.str("ownerName"), "ownerTelephone", req.str("ownerTelephone"), "ispublic", 0, "invisibleStatus", 0,
				"longitude", 0, "latitude", 0, "speed", 0, "direction", 0, "posTime", "", "onlineStatus", 0, "objType", "1");
		req.store.insert("vehicles", v);
		if (Model.vehicle(req.store, Json.str(owner, "defaultPrivObjId")) == null) {
			owner.addProperty("defaultPrivObjId", objId);
		}
		JsonObject reg = Json.obj("licensePlateNo", lpno, "brandId", Json.str(brand, "id"), "brandName", Json.str(brand, "name"),
				"productId", Json.str(product, "id"), "productName", Json.str(product, "name"), "vin", vin, "idName",
				req.str("idName"), "displacement", req.str("displacement"), "transmissionType", req.str("transmissionType"),
				"fuelType", req.str("fuelType"), "ownerName", req.str("ownerName"), "ownerTelephone", req.str("ownerTelephone"),
				"engineNumber", "", "vehicleColor", "");
		return Reply.ok(Json.obj("objId", objId, "userId", Json.str(owner, "userId"), "register", reg));
	}

	/** initVehicleServiceDef {vehicleId, operatorCorpId, operatorDeptId}: default service settings of a new car. */
	static JsonObject initVehicleServiceDef(Request req) {
		JsonObject v = Model.vehicle(req.store, req.str("vehicleId"));
		if (v == null) {
			throw Reply.refuse(1, "车辆不存在");
		}
		if (Model.store(req.store, req.str("operatorDeptId")) != null) {
			v.addProperty("storeId", req.str("operatorDeptId"));
		}
		if (!v.has("serviceAttrList")) {
			v.add("serviceAttrList", Json.arr(req.store.section("config"), "defaultServiceAttrs").deepCopy());
		}
		return Reply.ok(Json.obj("objId", Json.str(v, "objId")));
	}

	/**
	 * bindDeviceVehicle {deviceId (the code typed or scanned), objId, ownerUserId}: the device must
	 * exist and be free, the car must be the owner's and have no device yet.
	 */
	static JsonObject bindDeviceVehicle(Request req) {
		JsonObject owner = req.has("ownerUserId") ? Model.user(req.store, req.str("ownerUserId")) : req.user();
		if (owner == null) {
			throw Reply.refuse(1, "用户不存在");
		}
		String code = req.need("deviceId", "请输入设备号");
		JsonObject device = req.store.firstIgnoreCase("devices", "deviceId", code);
		if (device == null) {
			throw Reply.refuse(1, "设备号不存在");
		}
		JsonObject v = Model.ownVehicle(req.store, owner, req.str("objId"));
		if (Json.has(device, "objId")) {
			throw Reply.refuse(1, Json.str(device, "objId").equals(Json.str(v, "objId")) ? "该车辆已绑定此设备" : "该设备已被其他车辆绑定");
		}
		if (Json.has(v, "deviceId")) {
			throw Reply.refuse(1, "该车辆已绑定设备，请先解绑");
		}
		device.addProperty("objId", Json.str(v, "objId"));
		device.addProperty("bindTime", Request.now());
		v.addProperty("deviceId", Json.str(device, "deviceId"));
		return Reply.ok();
	}
}
