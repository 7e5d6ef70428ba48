// Stand-in for the app's backend (see README): the vehicle jobs (C). My vehicles: the list, the
// service period, unbinding, deleting; the vehicle archive (basic, sales, insurance) and its
// editors; the new-car catalogue (brands, series, styles, parameter sheet, pictures), the 4S stores
// that sell a model, test-drive bookings, the purchase and renewal cost calculators; the search
// of public vehicles. Archive data beyond the vehicle row lives in table "vehicleArchive".
package com.tordalia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class VehicleCommands implements Registry.Area {

	/** Basic archive fields kept in vehicleArchive.basic (the others are columns of the vehicle row). */
	static final String[] BASIC_EXTRA = { "vehicleType", "emissionStd", "serviceType", "produceTime", "registTime", "registAgency" };
	static final String[] SALES = { "saleContractNo", "saleTime", "salerVendor", "salerStaff", "salerPhone", "payByLoan", "salerStaffPhone" };
	static final String[] INSUR = { "insuranceVendor", "serviceStaff", "vendorPhone", "serviceStaffPhone", "policyNo", "startTime", "dueTime",
			"isHandle", "handleResult", "handleNote", "isPushBefore", "isPush", "insuranceStoreId", "policyDetail", "isCurrent", "note", "recUid",
			"updateSysuserId", "updateTime", "typeIds" };

	@Override
	public void register(Registry r) {
		r.command("myGrantedVehicleList", VehicleCommands::myGrantedVehicleList);
		r.command("getCurrentServicePeriod", VehicleCommands::getCurrentServicePeriod);
		r.command("unBindDeviceVehicle", VehicleCommands::unBindDeviceVehicle);
		r.command("delVehicle", VehicleCommands::delVehicle);
		r.command("vehicleServiceTypeList", req -> Reply.ok(Json.obj("dataList", Json.arr(req.store.rows("vehicleServiceTypes")))));
		r.command("vehicleProperty", VehicleCommands::vehicleProperty);
		r.command("insuranceCorpList", VehicleCommands::insuranceCorpList);
		r.command("insurPropertyTypeList", VehicleCommands::insurPropertyTypeList);
		r.command("queryVehicleServiceDef", VehicleCommands::queryVehicleServiceDef);
		r.command("updateSingleVehicleServiceDef", VehicleCommands::updateSingleVehicleServiceDef);
		r.command("modVehicleProperty", VehicleCommands::modVehicleProperty);
		r.command("modSalesProperty", VehicleCommands::modSalesProperty);
		r.command("modInsurProperty", VehicleCommands::modInsurProperty);
		r.command("cmsGetBrandInfo", RegisterCommands::brands);
		r.command("cmsGetSeriesOfBrand", VehicleCommands::cmsGetSeriesOfBrand);
		r.command("cmsGetStyleOfSeries", VehicleCommands::cmsGetStyleOfSeries);
		r.command("vehicleStyleDetail", VehicleCommands::vehicleStyleDetail);
		r.command("vehicleProductPic", VehicleCommands::vehicleProductPic);
		r.command("getCityStore", VehicleCommands::getCityStore);
		r.command("departmentDetail", VehicleCommands::departmentDetail);
		r.command("addBookTestdrive", VehicleCommands::addBookTestdrive);
		r.command("paidInFull", VehicleCommands::paidInFull);
		r.command("paidInLoan", VehicleCommands::paidInLoan);
		r.command("renewalCalculation", VehicleCommands::renewalCalculation);
		r.command("searchVehicle", VehicleCommands::searchVehicle);
	}

	// ---------------------------------------------------------------- my vehicles

	/** myGrantedVehicleList {pageNo}: the caller's cars, 10 a page (VehicleBean.Vehicle). */
	static JsonObject myGrantedVehicleList(Request req) {
		JsonObject u = req.user();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject v : Model.vehiclesOf(req.store, u)) {
			JsonObject o = Json.pick(v, "objId", "lpno", "idName", "serviceTypeDesc", "canCarpool");
			o.addProperty("isbind", Json.has(v, "deviceId") ? "1" : "0");
			o.addProperty("ispublic", String.valueOf(Json.integer(v, "ispublic", 0)));
			o.addProperty("invisibleStatus", String.valueOf(Json.integer(v, "invisibleStatus", 0)));
			o.addProperty("serviceType", Json.str(archive(req.store, v, "basic"), "serviceType"));
			o.addProperty("vehiclePhone", Json.str(u, "mobile"));
			o.add("grantedTo", new JsonArray());
			rows.add(o);
		}
		return Reply.page(req, rows, "vehicleList", 10);
	}

	/** getCurrentServicePeriod {vehicleId}: the service contract of a bound car (GetCurrentServicePeriodBean). */
	static JsonObject getCurrentServicePeriod(Request req) {
		JsonObject v = Model.ownVehicle(req.store, req.user(), req.str("vehicleId"));
		String start = Json.str(v, "contractStartDate");
		String end = Json.str(v, "contractEndDate");
		if (!Json.has(v, "deviceId") || start.isEmpty() || end.isEmpty()) {
			throw Reply.refuse(1, "该车辆暂无服务合同");
		}
		int months = monthsBetween(parseDay(start), parseDay(end)) + 1;
		return Reply.ok(Json.obj("contractStartDate", start, "contractEndDate", end, "guaranteePeriod", String.valueOf(months)));
	}

	/** unBindDeviceVehicle {objId, deviceId}: the car's device is set free. */
	static JsonObject unBindDeviceVehicle(Request req) {
		JsonObject v = Model.ownVehicle(req.store, req.user(), req.str("objId"));
		String deviceId = Json.str(v, "deviceId");
		if (deviceId.isEmpty()) {
			throw Reply.refuse(1, "该车辆未绑定设备");
		}
		if (req.has("deviceId") && !req.str("deviceId").equalsIgnoreCase(deviceId)) {
			throw Reply.refuse(1, "设备号与车辆不符");
		}
		JsonObject device = req.store.firstIgnoreCase("devices", "deviceId", deviceId);
		if (device != null) {
			device.addProperty("objId", "");
		}
		v.addProperty("deviceId", "");
		v.addProperty("onlineStatus", 0);
		return Reply.ok();
	}

	/**
	 * delVehicle {objId}: a car without a device, or whose contract has ended, is deleted (its
	 * device set free); another car becomes the default when it was the default.
	 */
	static JsonObject delVehicle(Request req) {
		JsonObject u = req.user();
		JsonObject v = Model.ownVehicle(req.store, u, req.str("objId"));
		String end = Json.str(v, "contractEndDate");
		if (Json.has(v, "deviceId") && !end.isEmpty() && end.compareTo(Model.today()) >= 0) {
			throw Reply.refuse(1, "该车辆服务合同未到期，请先解除绑定");
		}
		JsonObject device = req.store.firstIgnoreCase("devices", "deviceId", Json.str(v, "deviceId"));
		if (device != null) {
			device.addProperty("objId", "");
		}
		req.store.delete("vehicles", v);
		for (JsonObject a : req.store.where("vehicleArchive", "objId", Json.str(v, "objId"))) {
			req.store.delete("vehicleArchive", a);
		}
		if (Json.str(u, "defaultPrivObjId").equals(Json.str(v, "objId"))) {
			List<JsonObject> left = Model.vehiclesOf(req.store, u);
			u.addProperty("defaultPrivObjId", left.isEmpty() ? "" : Json.str(left.get(0), "objId"));
		}
		return Reply.ok();
	}

	// ---------------------------------------------------------------- archive

	/** The archive part ("basic", "sales", "insur") of a car, created empty. */
	static JsonObject archive(Store s, JsonObject v, String part) {
		JsonObject a = s.first("vehicleArchive", "objId", Json.str(v, "objId"));
		if (a == null) {
			a = s.insert("vehicleArchive", Json.obj("objId", Json.str(v, "objId")));
		}
		if (!a.has(part) || !a.get(part).isJsonObject()) {
			a.add(part, new JsonObject());
		}
		return a.getAsJsonObject(part);
	}

	static JsonObject basicProperty(Store s, JsonObject v) {
		JsonObject extra = archive(s, v, "basic");
		JsonObject b = new JsonObject();
		b.addProperty("vehicleId", Json.str(v, "objId"));
		b.addProperty("licensePlateNo", Json.str(v, "lpno"));
		b.addProperty("idName", Json.str(v, "idName"));
		b.addProperty("brandId", Json.str(v, "brandId"));
		b.addProperty("brandName", Json.str(Model.brand(s, Json.str(v, "brandId")), "name"));
		b.addProperty("productId", Json.str(v, "productId"));
		b.addProperty("productName", Json.str(Model.product(s, Json.str(v, "productId")), "name"));
		b.addProperty("styleId", Json.str(v, "styleId"));
		b.addProperty("styleName", Json.str(Model.style(s, Json.str(v, "styleId")), "styleName"));
		b.addProperty("ownerName", Json.str(v, "ownerName"));
		b.addProperty("ownerTelephone", Json.str(v, "ownerTelephone"));
		b.addProperty("color", Json.str(v, "color"));
		b.addProperty("engineDisplacement", Json.str(v, "displacement"));
		b.addProperty("transmissionType", Json.str(v, "transmissionType"));
		b.addProperty("fuelType", Json.str(v, "fuelType"));
		b.addProperty("displayDistance", Json.str(v, "dashboardMileage"));
		for (String k : BASIC_EXTRA) {
			b.addProperty(k, Json.str(extra, k));
		}
		return b;
	}

	static JsonObject part(Store s, JsonObject v, String part, String[] keys) {
		JsonObject stored = archive(s, v, part);
		JsonObject o = Json.obj("vehicleId", Json.str(v, "objId"));
		for (String k : keys) {
			o.addProperty(k, Json.str(stored, k));
		}
		return o;
	}

	/** vehicleProperty {objId}: the archive of one of the caller's cars (VehiclePropertyBean). */
	static JsonObject vehicleProperty(Request req) {
		JsonObject v = Model.ownVehicle(req.store, req.user(), req.str("objId"));
		return Reply.ok(Json.obj("basicProperty", basicProperty(req.store, v), "salesProperty", part(req.store, v, "sales", SALES),
				"insurProperty", part(req.store, v, "insur", INSUR)));
	}

	static JsonObject insuranceCorpList(Request req) {
		JsonArray list = new JsonArray();
		for (JsonObject c : req.store.rows("insuranceCorps")) {
			list.add(Json.pick(c, "corpId", "name"));
		}
		return Reply.ok(Json.obj("corpList", list));
	}

	static JsonObject insurPropertyTypeList(Request req) {
		JsonArray list = new JsonArray();
		for (JsonObject t : req.store.rows("insurPropertyTypes")) {
			list.add(Json.pick(t, "id", "name"));
		}
		return Reply.ok(Json.obj("dataList", list));
	}

	static JsonArray serviceAttrs(Store s, JsonObject v) {
		if (v.has("serviceAttrList") && v.get("serviceAttrList").isJsonArray()) {
			return v.getAsJsonArray("serviceAttrList");
		}
		return Json.arr(s.section("config"), "defaultServiceAttrs").deepCopy();
	}

	/** queryVehicleServiceDef {vehicleId, serviceId}: the car's service settings (VehicleServiceBean). */
	static JsonObject queryVehicleServiceDef(Request req) {
		JsonObject v = Model.ownVehicle(req.store, req.user(), req.str("vehicleId"));
		JsonObject service = Json.obj("serviceId", req.has("serviceId") ? req.str("serviceId") : "9000", "attrList", serviceAttrs(req.store, v));
		JsonArray list = new JsonArray();
		list.add(service);
		return Reply.ok(Json.obj("vehicleServiceList", list));
	}

	/** updateSingleVehicleServiceDef {vehicleId, serviceId, serviceAttrList}: e.g. the speed limit (1-300 km/h). */
	static JsonObject updateSingleVehicleServiceDef(Request req) {
		JsonObject v = Model.ownVehicle(req.store, req.user(), req.str("vehicleId"));
		JsonArray attrs = serviceAttrs(req.store, v);
		for (JsonElement e : Json.arr(req.params, "serviceAttrList")) {
			JsonObject in = e.getAsJsonObject();
			String name = Json.str(in, "attributeName");
			String value = Json.str(in, "attributeValue").trim();
			if ("SPEED_LIMIT".equals(name) && (!value.matches("\\d{1,3}") || Integer.parseInt(value) < 1 || Integer.parseInt(value) > 300)) {
				throw Reply.refuse(1, "请输入正确的限速值(1-300)");
			}
			JsonObject found = null;
			for (JsonElement a : attrs) {
				if (Json.str(a.getAsJsonObject(), "attributeName").equals(name)) {
					found = a.getAsJsonObject();
				}
			}
			if (found == null) {
				found = Json.obj("attributeName", name);
				attrs.add(found);
			}
			found.addProperty("attributeValue", value);
		}
		v.add("serviceAttrList", attrs);
		return Reply.ok();
	}

	static JsonObject property(Request req, String key) {
		if (!req.params.has(key) || !req.params.get(key).isJsonObject()) {
			throw Reply.refuse(1, "缺少车辆资料");
		}
		return req.params.getAsJsonObject(key);
	}

	/** The "yyyy-MM-dd" part of a date the editors send ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm"). */
	static String day(String text) {
		return text.length() >= 10 ? text.substring(0, 10) : text;
	}

	/** modVehicleProperty {basicProperty}: checks and saves the basic archive. */
	static JsonObject modVehicleProperty(Request req) {
		JsonObject in = property(req, "basicProperty");
		JsonObject v = Model.ownVehicle(req.store, req.user(), Json.str(in, "vehicleId"));
		String lpno = Json.str(in, "licensePlateNo").trim().toUpperCase(Locale.ROOT);
		if (lpno.isEmpty()) {
			throw Reply.refuse(1, "车牌号不能为空");
		}
		JsonObject same = req.store.firstIgnoreCase("vehicles", "lpno", lpno);
		if (same != null && same != v) {
			throw Reply.refuse(1, "该车牌号已被添加");
		}
		JsonObject brand = Model.brand(req.store, Json.str(in, "brandId"));
		JsonObject product = Model.product(req.store, Json.str(in, "productId"));
		if (brand == null || product == null || !Json.str(product, "brandId").equals(Json.str(brand, "id"))) {
			throw Reply.refuse(1, "请选择品牌和车型");
		}
		String styleId = Json.str(in, "styleId");
		JsonObject style = Model.style(req.store, styleId);
		if (!styleId.isEmpty() && (style == null || !Json.str(style, "productId").equals(Json.str(product, "id")))) {
			throw Reply.refuse(1, "车款不存在");
		}
		String produce = day(Json.str(in, "produceTime"));
		String regist = day(Json.str(in, "registTime"));
		if (!produce.isEmpty() && !regist.isEmpty() && produce.compareTo(regist) > 0) {
			throw Reply.refuse(1, "车辆登记时间应该晚于生产时间");
		}
		String mileage = Json.str(in, "displayDistance").trim();
		if (!mileage.isEmpty() && (!mileage.matches("\\d+(\\.\\d+)?") || Double.parseDouble(mileage) > 1000000)) {
			throw Reply.refuse(1, "当前里程不正确");
		}
		v.addProperty("lpno", lpno);
		v.addProperty("idName", Json.str(in, "idName").trim());
		v.addProperty("brandId", Json.str(brand, "id"));
		v.addProperty("productId", Json.str(product, "id"));
		v.addProperty("styleId", styleId);
		v.addProperty("color", Json.str(in, "color").trim());
		v.addProperty("displacement", Json.str(in, "engineDisplacement").trim());
		v.addProperty("transmissionType", Json.str(in, "transmissionType"));
		v.addProperty("fuelType", Json.str(in, "fuelType"));
		v.addProperty("ownerName", Json.str(in, "ownerName").trim());
		v.addProperty("ownerTelephone", Json.str(in, "ownerTelephone").trim());
		v.addProperty("dashboardMileage", mileage);
		JsonObject extra = archive(req.store, v, "basic");
		for (String k : BASIC_EXTRA) {
			extra.addProperty(k, Json.str(in, k).trim());
		}
		extra.addProperty("produceTime", produce);
		extra.addProperty("registTime", regist);
		return Reply.ok();
	}

	/** modSalesProperty {salesProperty}: the vendor and the contract number are required. */
	static JsonObject modSalesProperty(Request req) {
		JsonObject in = property(req, "salesProperty");
		JsonObject v = Model.ownVehicle(req.store, req.user(), Json.str(in, "vehicleId"));
		if (Json.str(in, "salerVendor").trim().isEmpty() || Json.str(in, "saleContractNo").trim().isEmpty()) {
			throw Reply.refuse(1, "销售商和购车合同号不能为空");
		}
		String saleTime = day(Json.str(in, "saleTime"));
		if (saleTime.compareTo(Model.today()) > 0) {
			throw Reply.refuse(1, "车辆购买时间应该早于当前时间");
		}
		JsonObject sales = archive(req.store, v, "sales");
		for (String k : SALES) {
			sales.addProperty(k, Json.str(in, k).trim());
		}
		sales.addProperty("saleTime", saleTime);
		return Reply.ok();
	}

	/** modInsurProperty {insurProperty}: known insurer and types, the start before the due date. */
	static JsonObject modInsurProperty(Request req) {
		JsonObject in = property(req, "insurProperty");
		JsonObject v = Model.ownVehicle(req.store, req.user(), Json.str(in, "vehicleId"));
		String vendor = Json.str(in, "insuranceVendor");
		if (!vendor.isEmpty() && req.store.first("insuranceCorps", "corpId", vendor) == null) {
			throw Reply.refuse(1, "保险公司不存在");
		}
		String start = day(Json.str(in, "startTime"));
		String due = day(Json.str(in, "dueTime"));
		if (!start.isEmpty() && !due.isEmpty() && start.compareTo(due) >= 0) {
			throw Reply.refuse(1, "保单到期日期应该晚于生效日期");
		}
		StringBuilder types = new StringBuilder();
		for (String id : Json.str(in, "typeIds").split(",")) {
			if (id.trim().isEmpty()) {
				continue;
			}
			if (req.store.first("insurPropertyTypes", "id", id.trim()) == null) {
				throw Reply.refuse(1, "险种不存在");
			}
			types.append(types.length() > 0 ? "," : "").append(id.trim());
		}
		JsonObject insur = archive(req.store, v, "insur");
		for (String k : INSUR) {
			insur.addProperty(k, Json.str(in, k).trim());
		}
		insur.addProperty("startTime", start);
		insur.addProperty("dueTime", due);
		insur.addProperty("typeIds", types.toString());
		insur.addProperty("updateTime", Request.now());
		insur.addProperty("updateSysuserId", Json.str(req.user(), "userId"));
		return Reply.ok();
	}

	// ---------------------------------------------------------------- catalogue

	static JsonArray pics(Store s, String productId) {
		JsonObject row = s.first("productPics", "productId", productId);
		return Json.arr(row, "pics");
	}

	/** cmsGetSeriesOfBrand {brandId}: the brand's series grouped under its name (SeriesInfo). */
	static JsonObject cmsGetSeriesOfBrand(Request req) {
		JsonObject brand = Model.brand(req.store, req.need("brandId", "请选择品牌"));
		if (brand == null) {
			throw Reply.refuse(1, "品牌不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonObject p : req.store.where("products", "brandId", Json.str(brand, "id"))) {
			JsonObject o = Json.pick(p, "id", "name", "level", "displacementList", "priceRange");
			o.addProperty("imageUrl", Json.has(p, "imageUrl") ? req.baseUrl() + Json.str(p, "imageUrl") : "");
			o.addProperty("parentName", Json.str(brand, "name"));
			o.addProperty("galleryCount", String.valueOf(pics(req.store, Json.str(p, "id")).size()));
			list.add(o);
		}
		return Reply.ok(Json.obj("dataList", list));
	}

	/** cmsGetStyleOfSeries {seriesId}: the styles on sale (VehicleStyleInfoBean.Style). */
	static JsonObject cmsGetStyleOfSeries(Request req) {
		JsonArray list = new JsonArray();
		for (JsonObject s : req.store.where("styles", "productId", req.need("seriesId", "请选择车系"))) {
			list.add(Json.pick(s, "styleId", "styleName", "styleYear", "recommondPrice", "merchantPrice"));
		}
		return Reply.ok(Json.obj("dataList", list));
	}

	/**
	 * vehicleStyleDetail {styleId}: the parameter sheet, keyed as res/raw/newcarparam.xml (and
	 * CarColorList, OutSet_*): what the style and model rows say, plus the style's row in
	 * "styleParams".
	 */
	static JsonObject vehicleStyleDetail(Request req) {
		JsonObject style = Model.style(req.store, req.need("styleId", "请选择车款"));
		if (style == null) {
			throw Reply.refuse(1, "车款不存在");
		}
		JsonObject product = Model.product(req.store, Json.str(style, "productId"));
		String[] gears = { "自动", "手动", "无级变速", "双离合", "序列变速" };
		int gear = Json.integer(style, "transmissionType", -1);
		JsonObject d = Json.obj("CarReferPrice", Json.str(style, "recommondPrice"), "Car_Level", Json.str(product, "level"),
				"Engine_ExhaustForFloat", Json.str(style, "displacement"), "UnderPan_Transmission",
				gear >= 0 && gear < gears.length ? gears[gear] : "", "CarColorList", new JsonArray());
		JsonObject params = req.store.first("styleParams", "styleId", Json.str(style, "styleId"));
		if (params != null) {
			for (Map.Entry<String, JsonElement> e : params.entrySet()) {
				if (!"styleId".equals(e.getKey())) {
					d.add(e.getKey(), e.getValue().deepCopy());
				}
			}
		}
		for (JsonElement c : Json.arr(d, "CarColorList")) {
			JsonObject color = c.getAsJsonObject();
			if (Json.str(color, "Url").startsWith("/")) {
				color.addProperty("Url", req.baseUrl() + Json.str(color, "Url"));
			}
		}
		return Reply.ok(d);
	}

	/** vehicleProductPic {productId}: the gallery of a series (picture URLs). */
	static JsonObject vehicleProductPic(Request req) {
		JsonArray list = new JsonArray();
		for (JsonElement e : pics(req.store, req.need("productId", "请选择车系"))) {
			list.add(req.baseUrl() + e.getAsString());
		}
		return Reply.ok(Json.obj("picList", list));
	}

	/** The stores (of the corp, if given) that sell the product's brand (all, without a product), by city. */
	static JsonObject getCityStore(Request req) {
		String brandId = "";
		if (req.has("productId")) {
			JsonObject product = Model.product(req.store, req.str("productId"));
			if (product == null) {
				throw Reply.refuse(1, "车系不存在");
			}
			brandId = Json.str(product, "brandId");
		}
		Map<String, JsonArray> byCity = new LinkedHashMap<String, JsonArray>();
		for (JsonObject s : req.store.rows("stores")) {
			boolean corp = !req.has("vspId") || req.str("vspId").equals(Json.str(s, "corpId"));
			if (!corp || (!brandId.isEmpty() && !Model.strings(Json.arr(s, "brandIds")).contains(brandId))) {
				continue;
			}
			String cityId = Json.str(s, "cityId");
			if (!byCity.containsKey(cityId)) {
				byCity.put(cityId, new JsonArray());
			}
			String phone = Json.str(s, "phone");
			byCity.get(cityId).add(Json.obj("storeId", Json.str(s, "storeId"), "storeName", Json.str(s, "storeName"), "carrierDeptId",
					Json.str(s, "storeId"), "carrierDeptName", Json.str(s, "storeName"), "carrierId", Json.str(s, "corpId"), "salePhone", phone,
					"servicePhone", phone, "rescuePhone", Json.str(req.store.section("config"), "rescuePhone")));
		}
		JsonArray cities = new JsonArray();
		for (Map.Entry<String, JsonArray> e : byCity.entrySet()) {
			cities.add(Json.obj("cityId", e.getKey(), "cityName", Json.str(Model.city(req.store, e.getKey()), "cityName"), "storeList", e.getValue()));
		}
		return Reply.ok(Json.obj("cityList", cities));
	}

	/** departmentDetail {deptId, latitude, longitude}: a store's introduction (ServiceDeptDetailBean). */
	static JsonObject departmentDetail(Request req) {
		JsonObject s = Model.store(req.store, req.str("deptId"));
		if (s == null) {
			throw Reply.refuse(1, "门店不存在");
		}
		StringBuilder brands = new StringBuilder();
		for (String id : Model.strings(Json.arr(s, "brandIds"))) {
			brands.append(brands.length() > 0 ? "、" : "").append(Json.str(Model.brand(req.store, id), "name"));
		}
		String note = Json.str(req.store.first("storeIntros", "storeId", Json.str(s, "storeId")), "note");
		note = (note.isEmpty() ? "" : note + "\n") + "经销品牌：" + brands;
		double lat = req.dbl("latitude", 0);
		double lon = req.dbl("longitude", 0);
		if (lat != 0 && lon != 0 && Json.has(s, "lat")) {
			note += String.format(Locale.ROOT, "\n距您约%.1f公里", Model.distance(lat, lon, Json.dbl(s, "lat", 0), Json.dbl(s, "lon", 0)) / 1000);
		}
		return Reply.ok(Json.obj("deptName", Json.str(s, "storeName"), "note", note, "address", Json.str(s, "address"), "contactPhone",
				Json.str(s, "phone"), "type", "4S店"));
	}

	/**
	 * addBookTestdrive {storeId, productId, userName (the name typed), mobilephone, bookTime}: a
	 * test drive of the model at a store that sells it, later than now, once per slot.
	 */
	static JsonObject addBookTestdrive(Request req) {
		JsonObject u = req.user();
		JsonObject s = Model.store(req.store, req.str("storeId"));
		if (s == null) {
			throw Reply.refuse(1, "请选择4S店");
		}
		JsonObject product = Model.product(req.store, req.str("productId"));
		if (product == null || !Model.strings(Json.arr(s, "brandIds")).contains(Json.str(product, "brandId"))) {
			throw Reply.refuse(1, "该店不经销此车型");
		}
		String name = req.need("userName", "请输入姓名");
		String mobile = req.str("mobilephone");
		if (!mobile.matches("1\\d{10}")) {
			throw Reply.refuse(1, "请输入正确的手机号码");
		}
		String time = req.str("bookTime");
		Date when;
		try {
			when = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).parse(time);
		} catch (ParseException e) {
			throw Reply.refuse(1, "请选择预约时间");
		}
		if (!when.after(new Date())) {
			throw Reply.refuse(1, "预约时间应晚于当前时间");
		}
		for (JsonObject b : req.store.where("testDrives", "userId", Json.str(u, "userId"))) {
			if (Json.str(b, "storeId").equals(Json.str(s, "storeId")) && Json.str(b, "bookTime").equals(time)) {
				throw Reply.refuse(1, "您已预约该时间的试驾");
			}
		}
		req.store.insert("testDrives", Json.obj("recUid", req.store.nextId("testDrives", "recUid", "td"), "userId", Json.str(u, "userId"),
				"storeId", Json.str(s, "storeId"), "productId", Json.str(product, "id"), "name", name, "mobile", mobile, "bookTime", time,
				"createTime", Request.now(), "status", "0"));
		return Reply.ok();
	}

	// ---------------------------------------------------------------- cost calculators

	static double price(Request req) {
		String p = req.need("price", "请输入车价");
		double price;
		try {
			price = Double.parseDouble(p);
		} catch (NumberFormatException e) {
			throw Reply.refuse(1, "请输入正确的车价");
		}
		if (price <= 0 || price > 100000000) {
			throw Reply.refuse(1, "请输入正确的车价");
		}
		return price;
	}

	static int seats(Request req) {
		int seats = req.integer("seatNum", 0);
		if (seats != 5 && seats != 9 && seats != 11) {
			throw Reply.refuse(1, "请选择座位数");
		}
		return seats;
	}

	static String yuan(double v) {
		return String.valueOf(Math.round(v));
	}

	/**
	 * Premiums of a car worth {@code value} (its price new, less depreciation): compulsory
	 * insurance by seats, and commercial cover: own damage (base by seats plus a rate of the
	 * value by age), third party 500 000, theft, glass, and the no-deductible rider (15% of own
	 * damage and third party). Returns {compul, damage, third, theft, glass, nonDeductible, commercial}.
	 */
	static double[] premiums(double value, int seats, int ageMonths) {
		int cls = seats < 6 ? 0 : seats <= 10 ? 1 : 2;
		double compul = new double[] { 950, 1100, 1270 }[cls];
		double rate = ageMonths < 12 ? 0.0135 : ageMonths < 24 ? 0.0128 : ageMonths < 72 ? 0.0127 : 0.0130;
		double damage = new double[] { 566, 679, 679 }[cls] + value * rate;
		double third = new double[] { 1270, 1131, 1359 }[cls];
		double theft = cls == 0 ? 120 + value * 0.0049 : 140 + value * 0.0044;
		double glass = value * 0.0019;
		double nonDeductible = (damage + third) * 0.15;
		return new double[] { compul, damage, third, theft, glass, nonDeductible, damage + third + theft + glass + nonDeductible };
	}

	/** Purchase tax: 10% of the price without its 13% VAT. */
	static double purchaseTax(double price) {
		return price / 1.13 * 0.10;
	}

	static final double LPNO_FEE = 500;

	/** paidInFull {price, factoryPrice, seatNum}: cost of a car paid in full (PaidInFullBean). */
	static JsonObject paidInFull(Request req) {
		double price = price(req);
		double[] p = premiums(price, seats(req), 0);
		double tax = purchaseTax(price);
		return Reply.ok(Json.obj("purchaseTax", yuan(tax), "lpnoFee", yuan(LPNO_FEE), "compulInsurance", yuan(p[0]), "commerInsurance", yuan(p[6]),
				"allCost", yuan(price + tax + LPNO_FEE + p[0] + p[6])));
	}

	/**
	 * paidInLoan {price, factoryPrice, downPayment (1-9: tenths), loanPeriod (1-5 years),
	 * annualRate (%), seatNum}: the down payment and both repayment plans (PaidInLoanBean).
	 */
	static JsonObject paidInLoan(Request req) {
		double price = price(req);
		int seats = seats(req);
		int down = req.integer("downPayment", 0);
		if (down < 1 || down > 9) {
			throw Reply.refuse(1, "请选择首付比例");
		}
		int years = req.integer("loanPeriod", 0);
		if (years < 1 || years > 5) {
			throw Reply.refuse(1, "请选择贷款年限");
		}
		double annual = req.dbl("annualRate", -1);
		if (annual <= 0 || annual >= 100) {
			throw Reply.refuse(1, "请输入正确的年利率");
		}
		double[] p = premiums(price, seats, 0);
		double tax = purchaseTax(price);
		double first = price * down / 10 + tax + LPNO_FEE + p[0] + p[6];
		double loan = price * (10 - down) / 10;
		int n = years * 12;
		double r = annual / 100 / 12;
		double pow = Math.pow(1 + r, n);
		double monthly = loan * r * pow / (pow - 1);
		double equalTotal = monthly * n;
		double decInterest = loan * r * (n + 1) / 2;
		JsonObject equal = Json.obj("loanCost", yuan(loan), "loanMonths", String.valueOf(n), "costPerMonth", yuan(monthly), "allInterest",
				yuan(equalTotal - loan), "loanAndInterest", yuan(equalTotal));
		JsonObject decrease = Json.obj("loanCost", yuan(loan), "loanMonths", String.valueOf(n), "firstMonthCost", yuan(loan / n + loan * r),
				"decCostPerMonth", yuan(loan / n * r), "allInterest", yuan(decInterest), "loanAndInterest", yuan(loan + decInterest));
		return Reply.ok(Json.obj("purchaseTax", yuan(tax), "lpnoFee", yuan(LPNO_FEE), "compulInsurance", yuan(p[0]), "commerInsurance", yuan(p[6]),
				"firstCost", yuan(first), "equaAllCost", yuan(first + equalTotal), "equalInstalment", equal, "decreaseInstalment", decrease));
	}

	/**
	 * renewalCalculation {price (new), startDate (first registration), seatNum}: the renewal
	 * premiums of the car at its present value: the price less 0.6% a month (0.9% above 9 seats),
	 * at least 20% of it.
	 */
	static JsonObject renewalCalculation(Request req) {
		double price = price(req);
		int seats = seats(req);
		Date start = parseDay(req.need("startDate", "请选择初次登记日期"));
		if (start == null) {
			throw Reply.refuse(1, "请选择初次登记日期");
		}
		Date today = parseDay(Model.today());
		if (start.after(today)) {
			throw Reply.refuse(1, "初次登记日期应该早于当前时间");
		}
		int months = monthsBetween(start, today);
		double value = Math.max(price * (1 - (seats > 9 ? 0.009 : 0.006) * months), price * 0.2);
		double[] p = premiums(value, seats, months);
		String age = months < 1 ? "不足1个月" : (months >= 12 ? months / 12 + "年" : "") + (months % 12 > 0 ? months % 12 + "个月" : "");
		return Reply.ok(Json.obj("carAge", age, "actualValue", yuan(value), "compulInsurance", yuan(p[0]), "damageInsurance", yuan(p[1]),
				"thirdInsurance", yuan(p[2]), "theftInsurance", yuan(p[3]), "glassInsurance", yuan(p[4]), "nonDeductible", yuan(p[5]),
				"commerInsurance", yuan(p[6]), "allCost", yuan(p[0] + p[6])));
	}

	static Date parseDay(String text) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
			f.setLenient(false);
			return f.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Whole months from a to b (a day-of-month not yet reached does not count). */
	static int monthsBetween(Date a, Date b) {
		Calendar ca = Calendar.getInstance();
		ca.setTime(a);
		Calendar cb = Calendar.getInstance();
		cb.setTime(b);
		int m = (cb.get(Calendar.YEAR) - ca.get(Calendar.YEAR)) * 12 + cb.get(Calendar.MONTH) - ca.get(Calendar.MONTH);
		if (cb.get(Calendar.DAY_OF_MONTH) < ca.get(Calendar.DAY_OF_MONTH)) {
			m--;
		}
		return Math.max(0, m);
	}

	// ---------------------------------------------------------------- public vehicles

	/** The city a car is in: the nearest within 100 km of its position, else its store's city. */
	static JsonObject cityOf(Store s, JsonObject v) {
		JsonObject near = Json.dbl(v, "latitude", 0) == 0 ? null
				: Model.nearestCity(s, Json.dbl(v, "latitude", 0), Json.dbl(v, "longitude", 0), 100000);
		return near != null ? near : Model.city(s, Json.str(Model.store(s, Json.str(v, "storeId")), "cityId"));
	}

	/**
	 * searchVehicle {cityName | cityId | lpno | idName, pageNo, onePageNum}: public cars (not
	 * hidden) in the city, or whose plate or nickname contains the text (SearchVehicleListBean).
	 */
	static JsonObject searchVehicle(Request req) {
		req.user();
		String lpno = req.str("lpno").toUpperCase(Locale.ROOT);
		String idName = req.str("idName");
		String cityName = req.str("cityName");
		String cityId = req.str("cityId");
		if (lpno.isEmpty() && idName.isEmpty() && cityName.isEmpty() && cityId.isEmpty()) {
			throw Reply.refuse(1, "请输入查询条件");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject v : req.store.rows("vehicles")) {
			if (Json.integer(v, "ispublic", 0) != 1 || Json.integer(v, "invisibleStatus", 0) == 1) {
				continue;
			}
			JsonObject city = cityOf(req.store, v);
			boolean match = !lpno.isEmpty() ? Json.str(v, "lpno").toUpperCase(Locale.ROOT).contains(lpno)
					: !idName.isEmpty() ? Json.str(v, "idName").contains(idName)
							: !cityId.isEmpty() ? cityId.equals(Json.str(city, "cityId"))
									: !cityName.isEmpty() && Json.str(city, "cityName").startsWith(cityName);
			if (!match) {
				continue;
			}
			JsonObject owner = Model.user(req.store, Json.str(v, "ownerUserId"));
			JsonObject product = Model.product(req.store, Json.str(v, "productId"));
			JsonObject o = Json.pick(v, "objId", "lpno", "idName", "color", "longitude", "latitude", "direction", "onlineStatus", "speed",
					"objType", "displacement", "posTime", "serviceTypeDesc");
			o.addProperty("userName", Json.str(owner, "userName"));
			o.addProperty("driverName", Json.str(owner, "nickName"));
			o.addProperty("picture", req.baseUrl() + Json.str(Model.brand(req.store, Json.str(v, "brandId")), "logoPath"));
			o.addProperty("productName", Json.str(product, "name"));
			o.addProperty("city", Json.str(city, "cityName"));
			o.addProperty("isOwner", "1");
			rows.add(o);
		}
		return Reply.page(req, rows, "objList", 10);
	}
}
