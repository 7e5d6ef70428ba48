// Stand-in for the app's backend (see README): the commands of the home and content jobs (B): the
// home page's weather, plate restriction and condition score, the news and activities of the 4S
// stores (carousel, categories, lists, detail, signing up), member rights, message categories
// with their push switches, reading and deleting messages, questionnaires, complaints and app
// feedback, and the car's Wi-Fi. Data: data/backend-home.json (and the news, messages and
// questionnaires of backend.json).
package com.tordalia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HomeCommands implements Registry.Area {

	@Override
	public void register(Registry r) {
		r.command("firstPageData", HomeCommands::firstPageData);
		r.command("getWeatherAndWashIndex", HomeCommands::getWeatherAndWashIndex);
		r.command("getVehicleRest", HomeCommands::getVehicleRest);
		r.sharedCommand("getLastVehicleExamV1", HomeCommands::getLastVehicleExam);
		r.command("cmsCarouselFigureV1", HomeCommands::cmsCarouselFigure);
		r.command("cmsInfoTypeList", HomeCommands::cmsInfoTypeList);
		r.command("cmsDeptScope", HomeCommands::cmsDeptScope);
		r.command("cmsInfoListV1", HomeCommands::cmsInfoList);
		r.command("cmsInfoDetail", HomeCommands::cmsInfoDetail);
		r.command("cmsApply4Activity", HomeCommands::cmsApply4Activity);
		r.sharedCommand("cmsGetCityStore", HomeCommands::cmsGetCityStore);
		r.command("getMemberRights", HomeCommands::getMemberRights);
		r.command("getMsgRemind", HomeCommands::getMsgRemind);
		r.command("switchMsgRemind", HomeCommands::switchMsgRemind);
		r.command("msgListPage", HomeCommands::msgListPage);
		r.command("deleteMsgList", HomeCommands::deleteMsgList);
		r.command("cleanAllMsg", HomeCommands::cleanAllMsg);
		r.command("getQuestionnaireList", HomeCommands::getQuestionnaireList);
		r.command("getQuestionnaireUrl", HomeCommands::getQuestionnaireUrl);
		r.command("vehicleComplain", HomeCommands::vehicleComplain);
		r.command("gidAppSuggest", HomeCommands::gidAppSuggest);
		r.command("getWifiInfo", HomeCommands::getWifiInfo);
		r.command("modifyWifiInfo", HomeCommands::modifyWifiInfo);
	}

	// ---- home page ----

	/**
	 * firstPageData {cityName, objId}: the three parts of the home page at once; a part that
	 * cannot be given (unknown city, no car) is left out, and the app asks for it on its own.
	 */
	static JsonObject firstPageData(Request req) {
		JsonObject u = req.user();
		JsonObject d = new JsonObject();
		JsonObject weather = weatherOf(req.store, req.str("cityName"));
		if (weather != null) {
			d.add("getWeatherAndWashIndex", weather);
		}
		if (req.has("cityName")) {
			d.add("getVehicleRest", restOf(req.store, req.str("cityName"), LocalDate.now()));
		}
		JsonObject v = Model.vehicle(req.store, req.str("objId"));
		if (v != null && Json.str(v, "ownerUserId").equals(Json.str(u, "userId"))) {
			d.add("getLastVehicleExamV1", examOf(req.store, v));
		}
		return Reply.ok(d);
	}

	/** getWeatherAndWashIndex {cityName}: today's weather and car-wash index of the city (table "weather"). */
	static JsonObject getWeatherAndWashIndex(Request req) {
		req.user();
		JsonObject w = weatherOf(req.store, req.str("cityName"));
		if (w == null) {
			throw Reply.refuse(1, "暂无该城市的天气信息");
		}
		return Reply.ok(w);
	}

	static JsonObject weatherOf(Store s, String cityName) {
		JsonObject row = s.first("weather", "cityName", cityName);
		if (row == null) {
			return null;
		}
		return Json.obj("city", cityName, "today", Json.pick(row, "weather", "wind", "temp", "washIndex", "img"));
	}

	/** getVehicleRest {cityName}: the plate endings not allowed on the road today. */
	static JsonObject getVehicleRest(Request req) {
		req.user();
		return Reply.ok(restOf(req.store, req.need("cityName", "请先选择城市"), LocalDate.now()));
	}

	/**
	 * A city's rule (table "plateRules") gives the plate endings kept off the road for Monday to
	 * Friday; weekends and cities without a rule have none.
	 */
	static JsonObject restOf(Store s, String cityName, LocalDate day) {
		JsonObject rule = s.first("plateRules", "cityName", cityName);
		DayOfWeek dow = day.getDayOfWeek();
		if (rule == null || dow == DayOfWeek.SATURDAY || dow == DayOfWeek.SUNDAY) {
			return Json.obj("restLicense", "今日不限行", "restNote", cityName + "今日不限行");
		}
		String endings = Model.strings(Json.arr(rule, "weekdays")).get(dow.getValue() - 1);
		return Json.obj("restLicense", "今日限行尾号：" + endings, "restNote", Json.str(rule, "note"));
	}

	/** getLastVehicleExamV1 {objId}: the latest condition check of one of the caller's cars. */
	static JsonObject getLastVehicleExam(Request req) {
		JsonObject u = req.user();
		return Reply.ok(examOf(req.store, Model.ownVehicle(req.store, u, req.str("objId"))));
	}

	/**
	 * examResultType "1" with the score of the latest row of table "vehicleExams" for a car with a
	 * device; "0" and no score when the car has no device or has not been checked yet.
	 */
	static JsonObject examOf(Store s, JsonObject v) {
		JsonObject last = null;
		for (JsonObject e : s.where("vehicleExams", "objId", Json.str(v, "objId"))) {
			if (last == null || Json.str(e, "examTime").compareTo(Json.str(last, "examTime")) > 0) {
				last = e;
			}
		}
		if (!Json.has(v, "deviceId")) {
			return Json.obj("examResultType", "0", "examScore", "", "note", "车辆未绑定设备，无法检测车况");
		}
		if (last == null) {
			return Json.obj("examResultType", "0", "examScore", "", "note", "暂无车况检测记录");
		}
		JsonObject d = Json.pick(last, "examScore", "examTime", "note", "carbonEmission", "maintain");
		d.addProperty("examResultType", "1");
		return d;
	}

	// ---- news and activities of the 4S stores ----

	/** The news rows that are for the store (rows without a store are for every store). */
	static List<JsonObject> newsOfStore(Store s, String storeId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject n : s.rows("news")) {
			if (!Json.has(n, "storeId") || Json.str(n, "storeId").equals(storeId)) {
				list.add(n);
			}
		}
		Collections.sort(list, (a, b) -> publishTime(b).compareTo(publishTime(a)));
		return list;
	}

	/** "1" brand news, "2" activity (rows without one are activities). */
	static String menuOf(JsonObject n) {
		return Json.has(n, "menuId") ? Json.str(n, "menuId") : "2";
	}

	/** "yyyy-MM-dd HH:mm", from the row's publishTime or its date. */
	static String publishTime(JsonObject n) {
		return Json.has(n, "publishTime") ? Json.str(n, "publishTime") : Json.str(n, "date") + " 00:00";
	}

	/** "1" running, "2" ended (an expireTime before today). */
	static String statusOf(JsonObject n) {
		return Json.has(n, "expireTime") && Json.str(n, "expireTime").compareTo(Model.today()) < 0 ? "2" : "1";
	}

	static boolean brandMatches(JsonObject n, String brandId) {
		return brandId.isEmpty() || !Json.has(n, "brandId") || Json.str(n, "brandId").equals(brandId);
	}

	/** cmsCarouselFigureV1 {carrierDeptId, brandId}: the store's news marked as banners (CmsHomePage4ztBean). */
	static JsonObject cmsCarouselFigure(Request req) {
		req.user();
		JsonArray list = new JsonArray();
		for (JsonObject n : newsOfStore(req.store, req.str("carrierDeptId"))) {
			if (Json.bool(n, "banner") && brandMatches(n, req.str("brandId"))) {
				list.add(Json.obj("infoId", Json.str(n, "infoId"), "infoTypeId", menuOf(n), "infoTitle", Json.str(n, "title"),
						"largeImgUrl", Json.has(n, "img") ? req.baseUrl() + "/files/" + Json.str(n, "img") : ""));
			}
		}
		return Reply.ok(Json.obj("dataList", list));
	}

	/** cmsInfoTypeList: the news categories (table "newsTypes"). */
	static JsonObject cmsInfoTypeList(Request req) {
		req.user();
		JsonArray list = new JsonArray();
		for (JsonObject t : req.store.rows("newsTypes")) {
			list.add(Json.pick(t, "id", "name"));
		}
		return Reply.ok(Json.obj("dataList", list));
	}

	/**
	 * cmsDeptScope {carrierDeptId}: whether the store's news and cars on sale may be looked up for
	 * other stores too ("1") or only its own ("2", the default; table "deptScopes").
	 */
	static JsonObject cmsDeptScope(Request req) {
		req.user();
		JsonObject row = req.store.first("deptScopes", "storeId", req.str("carrierDeptId"));
		return Reply.ok(Json.obj("activityScope", row == null ? "2" : Json.str(row, "activityScope"), "carsOnsaleScope",
				row == null ? "2" : Json.str(row, "carsOnsaleScope")));
	}

	/**
	 * cmsInfoListV1 {infoTypeId (menu), carrierDeptId, typeId, brandId, pageNo, onePageNum}: the
	 * store's published news of the menu, newest first, by category and brand when given.
	 */
	static JsonObject cmsInfoList(Request req) {
		req.user();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject n : newsOfStore(req.store, req.str("carrierDeptId"))) {
			if (!menuOf(n).equals(req.str("infoTypeId")) || (req.has("typeId") && !req.str("typeId").equals(Json.str(n, "typeId")))
					|| !brandMatches(n, req.str("brandId"))) {
				continue;
			}
			JsonObject store = Model.store(req.store, Json.str(n, "storeId"));
			rows.add(Json.obj("infoId", Json.str(n, "infoId"), "infoTitle", Json.str(n, "title"), "title", Json.str(n, "title"),
					"publishTime", publishTime(n), "infoStatus", statusOf(n), "expireTime", Json.str(n, "expireTime"), "categoryId",
					Json.str(n, "typeId"), "storeId", Json.str(n, "storeId"), "carrierDeptName", Json.str(store, "storeName"),
					"storeName", Json.str(store, "storeName")));
		}
		return Reply.page(req, rows, "dataList", 10);
	}

	static JsonObject news(Request req) {
		JsonObject n = req.store.first("news", "infoId", req.str("infoId"));
		if (n == null) {
			throw Reply.refuse(1, "该资讯不存在或已删除");
		}
		return n;
	}

	static JsonObject applyOf(Store s, JsonObject n, JsonObject u) {
		for (JsonObject a : s.where("activityApplies", "infoId", Json.str(n, "infoId"))) {
			if (Json.str(a, "userId").equals(Json.str(u, "userId"))) {
				return a;
			}
		}
		return null;
	}

	/**
	 * cmsInfoDetail {infoId}: the article with its page (infoUrl) and, for the caller, the
	 * sign-up state: "0" not signed up, else the sign-up's status ("1" applied, "2" confirmed).
	 */
	static JsonObject cmsInfoDetail(Request req) {
		JsonObject u = req.user();
		JsonObject n = news(req);
		JsonObject store = Model.store(req.store, Json.str(n, "storeId"));
		JsonObject apply = applyOf(req.store, n, u);
		JsonArray content = new JsonArray();
		for (String para : Json.str(n, "content").split("\n")) {
			content.add(Json.obj("contentType", "2", "contentString", para));
		}
		String storeName = store == null ? Json.str(n, "author") : Json.str(store, "storeName");
		return Reply.ok(Json.obj("infoTitle", Json.str(n, "title"), "title", Json.str(n, "title"), "publishTime", publishTime(n),
				"preorderStatus", apply == null ? "0" : Json.str(apply, "status"), "carrierDepteName", storeName, "storeName",
				storeName, "infoUrl", req.server.pageUrl("news/" + Json.str(n, "infoId")), "infoContent", content));
	}

	/** cmsApply4Activity {infoId, vehicleId}: signs the caller up for a running activity, once. */
	static JsonObject cmsApply4Activity(Request req) {
		JsonObject u = req.user();
		if (Model.isDemo(u)) {
			throw Reply.refuse(1, "该账号为演示账号，不能参加活动");
		}
		JsonObject n = news(req);
		if (!"2".equals(menuOf(n))) {
			throw Reply.refuse(1, "该资讯不是活动，不能报名");
		}
		if ("2".equals(statusOf(n))) {
			throw Reply.refuse(1, "该活动已结束");
		}
		if (applyOf(req.store, n, u) != null) {
			throw Reply.refuse(1, "您已报名参加该活动");
		}
		if (req.has("vehicleId")) {
			Model.ownVehicle(req.store, u, req.str("vehicleId"));
		}
		req.store.insert("activityApplies", Json.obj("infoId", Json.str(n, "infoId"), "userId", Json.str(u, "userId"), "vehicleId",
				req.str("vehicleId"), "time", Request.now(), "status", "1"));
		return Reply.ok(Json.obj("preorderStatus", "1"));
	}

	/** cmsGetCityStore {carrierId}: the company's stores by city (GetCityStoreListBean). */
	static JsonObject cmsGetCityStore(Request req) {
		JsonObject u = req.user();
		String corp = req.has("carrierId") ? req.str("carrierId") : Json.str(u, "operatorCorpId");
		JsonArray cities = new JsonArray();
		for (JsonObject c : req.store.rows("cities")) {
			JsonArray stores = new JsonArray();
			for (JsonObject s : req.store.where("stores", "cityId", Json.str(c, "cityId"))) {
				if (Json.str(s, "corpId").equals(corp)) {
					stores.add(Json.obj("storeId", Json.str(s, "storeId"), "storeName", Json.str(s, "storeName"), "carrierDeptId",
							Json.str(s, "storeId"), "carrierDeptName", Json.str(s, "storeName"), "carrierId", corp, "servicePhone",
							Json.str(s, "phone"), "salePhone", Json.str(s, "phone"), "rescuePhone",
							Json.str(req.store.section("config"), "rescuePhone")));
				}
			}
			if (stores.size() > 0) {
				cities.add(Json.obj("cityId", Json.str(c, "cityId"), "cityName", Json.str(c, "cityName"), "storeList", stores));
			}
		}
		return Reply.ok(Json.obj("cityList", cities));
	}

	// ---- member rights ----

	/** getMemberRights {carrierDeptId}: the rights members of the store have (table "memberRights"). */
	static JsonObject getMemberRights(Request req) {
		req.user();
		String storeId = req.need("carrierDeptId", "未找到您所属的门店");
		JsonArray list = new JsonArray();
		for (JsonObject r : req.store.where("memberRights", "carrierDeptId", storeId)) {
			list.add(Json.pick(r, "id", "title", "content", "carrierDeptId"));
		}
		return Reply.ok(Json.obj("list", list));
	}

	// ---- message categories and messages ----

	/**
	 * getMsgRemind {vehicleId}: the push switch of each message service for one of the caller's
	 * cars (section msgServices lists them; a switch never set is on).
	 */
	static JsonObject getMsgRemind(Request req) {
		JsonObject u = req.user();
		JsonObject v = Model.ownVehicle(req.store, u, req.str("vehicleId"));
		JsonArray attrs = new JsonArray();
		for (String serviceId : Model.strings(Json.arr(req.store.section("msgServices"), "serviceIds"))) {
			JsonObject sw = switchOf(req.store, v, serviceId);
			attrs.add(Json.obj("serviceId", serviceId, "attributeName", "IS_SEND_MSG", "attributeValue",
					sw == null ? "1" : Json.str(sw, "attributeValue")));
		}
		return Reply.ok(Json.obj("existsContract", Model.carInfo(req.store, v).get("existsContract"), "serviceAttrList", attrs));
	}

	static JsonObject switchOf(Store s, JsonObject v, String serviceId) {
		for (JsonObject sw : s.where("msgSwitches", "vehicleId", Json.str(v, "objId"))) {
			if (Json.str(sw, "serviceId").equals(serviceId)) {
				return sw;
			}
		}
		return null;
	}

	/** switchMsgRemind {vehicleId, serviceAttrList: [{serviceId, attributeName, attributeValue}]}. */
	static JsonObject switchMsgRemind(Request req) {
		JsonObject u = req.user();
		JsonObject v = Model.ownVehicle(req.store, u, req.str("vehicleId"));
		if (!"1".equals(Json.str(Model.carInfo(req.store, v), "existsContract"))) {
			throw Reply.refuse(1, "该车辆未开通服务，不能设置消息提醒");
		}
		List<String> services = Model.strings(Json.arr(req.store.section("msgServices"), "serviceIds"));
		JsonArray list = req.params.has("serviceAttrList") && req.params.get("serviceAttrList").isJsonArray()
				? req.params.getAsJsonArray("serviceAttrList") : new JsonArray();
		for (JsonElement e : list) {
			JsonObject a = e.getAsJsonObject();
			String value = Json.str(a, "attributeValue");
			if (!services.contains(Json.str(a, "serviceId")) || !value.matches("[01]")) {
				throw Reply.refuse(1, "提醒设置不正确");
			}
		}
		for (JsonElement e : list) {
			JsonObject a = e.getAsJsonObject();
			JsonObject sw = switchOf(req.store, v, Json.str(a, "serviceId"));
			if (sw == null) {
				sw = req.store.insert("msgSwitches", Json.obj("vehicleId", Json.str(v, "objId"), "serviceId", Json.str(a, "serviceId")));
			}
			sw.addProperty("attributeValue", Json.str(a, "attributeValue"));
		}
		return Reply.ok();
	}

	static List<JsonObject> messagesOf(Request req, JsonObject u, String msgType) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : req.store.where("messages", "userName", Json.str(u, "userName"))) {
			if (Json.str(m, "msgType").equals(msgType)) {
				list.add(m);
			}
		}
		Collections.sort(list, (a, b) -> Json.str(b, "pushTime").compareTo(Json.str(a, "pushTime")));
		return list;
	}

	/** msgListPage {msgType, pageNo, onePageNum}: the caller's messages of a type, newest first; they are read now. */
	static JsonObject msgListPage(Request req) {
		JsonObject u = req.user();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject m : messagesOf(req, u, req.need("msgType", "消息类型不能为空"))) {
			rows.add(Json.obj("recUid", Json.str(m, "id"), "msg", Json.str(m, "msg"), "time", Json.str(m, "pushTime"), "objId",
					Json.str(m, "objId"), "relationId", Json.str(m, "relationId")));
		}
		JsonObject reply = Reply.page(req, rows, "msgList", 20);
		for (JsonElement e : reply.getAsJsonObject("detail").getAsJsonArray("msgList")) {
			req.store.first("messages", "id", Json.str(e.getAsJsonObject(), "recUid")).addProperty("read", true);
		}
		return reply;
	}

	/** deleteMsgList {deleteList: [{recUid}]}: deletes the caller's messages. */
	static JsonObject deleteMsgList(Request req) {
		JsonObject u = req.user();
		List<JsonObject> doomed = new ArrayList<JsonObject>();
		for (JsonElement e : Json.arr(req.params, "deleteList")) {
			JsonObject m = req.store.first("messages", "id", Json.str(e.getAsJsonObject(), "recUid"));
			if (m == null || !Json.str(m, "userName").equals(Json.str(u, "userName"))) {
				throw Reply.refuse(1, "消息不存在或已删除");
			}
			doomed.add(m);
		}
		if (doomed.isEmpty()) {
			throw Reply.refuse(1, "请选择要删除的消息");
		}
		for (JsonObject m : doomed) {
			req.store.delete("messages", m);
		}
		return Reply.ok();
	}

	/** cleanAllMsg {msgType}: deletes all the caller's messages of the type. */
	static JsonObject cleanAllMsg(Request req) {
		JsonObject u = req.user();
		for (JsonObject m : messagesOf(req, u, req.need("msgType", "消息类型不能为空"))) {
			req.store.delete("messages", m);
		}
		return Reply.ok();
	}

	// ---- questionnaires ----

	/**
	 * getQuestionnaireList {isValidity, pageNo, onePageNum}: the caller's questionnaires, newest
	 * first; the app's tabs send "0" for those still to fill (validity "1") and "1" for expired ones.
	 */
	static JsonObject getQuestionnaireList(Request req) {
		JsonObject u = req.user();
		boolean expired = "1".equals(req.str("isValidity"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject q : req.store.where("questionnaires", "userName", Json.str(u, "userName"))) {
			if ("1".equals(Json.str(q, "validity")) != expired) {
				JsonObject item = Json.pick(q, "quesRecordId", "questionnaireTitle", "pushTime");
				item.addProperty("title", Json.str(q, "questionnaireTitle"));
				item.addProperty("username", Json.str(u, "userName"));
				item.addProperty("isValidity", Json.str(q, "validity"));
				item.addProperty("isOpen", "1".equals(Json.str(q, "isOpen")) ? "1" : "0");
				rows.add(item);
			}
		}
		Collections.sort(rows, (a, b) -> Json.str(b, "pushTime").compareTo(Json.str(a, "pushTime")));
		return Reply.page(req, rows, "questionnaireList", 10);
	}

	/** getQuestionnaireUrl {quesRecordId}: the page where the caller answers a valid questionnaire. */
	static JsonObject getQuestionnaireUrl(Request req) {
		JsonObject u = req.user();
		JsonObject q = req.store.first("questionnaires", "quesRecordId", req.str("quesRecordId"));
		if (q == null || !Json.str(q, "userName").equals(Json.str(u, "userName"))) {
			throw Reply.refuse(1, "问卷不存在");
		}
		if (!"1".equals(Json.str(q, "validity"))) {
			throw Reply.refuse(1, "该问卷已过期");
		}
		return Reply.ok(Json.obj("questionnaireUrl", req.server.pageUrl("questionnaire/" + Json.str(q, "quesRecordId"))));
	}

	// ---- complaint and feedback ----

	static String feedbackText(Request req) {
		String text = req.need("content", "请输入投诉建议内容");
		if (text.length() > 120) {
			throw Reply.refuse(1, "投诉建议内容不能超过120字");
		}
		return text;
	}

	/**
	 * vehicleComplain {vehicleId, complainTime, complainType, complainTarget, content}: a complaint
	 * about one of the caller's cars to its 4S store, kept in table "complaints".
	 */
	static JsonObject vehicleComplain(Request req) {
		JsonObject u = req.user();
		JsonObject v = Model.ownVehicle(req.store, u, req.str("vehicleId"));
		String text = feedbackText(req);
		String type = req.need("complainType", "请选择投诉类型");
		String id = req.store.nextId("complaints", "id", "c");
		req.store.insert("complaints", Json.obj("id", id, "userName", Json.str(u, "userName"), "vehicleId", Json.str(v, "objId"),
				"storeId", req.str("complainTarget"), "type", type, "time", req.str("complainTime"), "content", text, "status",
				"待处理"));
		return Reply.ok(Json.obj("id", id));
	}

	/** gidAppSuggest {suggestTime, suggestType, content}: feedback about the app, kept in table "suggestions". */
	static JsonObject gidAppSuggest(Request req) {
		JsonObject u = req.user();
		String text = feedbackText(req);
		String id = req.store.nextId("suggestions", "id", "f");
		req.store.insert("suggestions", Json.obj("id", id, "userName", Json.str(u, "userName"), "type", req.need("suggestType",
				"请选择反馈类型"), "time", req.str("suggestTime"), "content", text));
		return Reply.ok(Json.obj("id", id));
	}

	// ---- the car's Wi-Fi ----

	/** The hotspot of a car's device (table "wifi"); a device never set up is named after it, with no password. */
	static JsonObject wifiOf(Request req, JsonObject u) {
		JsonObject v = Model.ownVehicle(req.store, u, req.str("vehicleId"));
		if (!Json.has(v, "deviceId")) {
			throw Reply.refuse(1, "车辆未绑定设备，没有车载Wi-Fi");
		}
		JsonObject w = req.store.first("wifi", "vehicleId", Json.str(v, "objId"));
		if (w == null) {
			w = Json.obj("vehicleId", Json.str(v, "objId"), "wifiSSID", "CAR-" + Json.str(v, "deviceId"), "wifiPassword", "");
		}
		return w;
	}

	/** getWifiInfo {vehicleId}. */
	static JsonObject getWifiInfo(Request req) {
		JsonObject u = req.user();
		return Reply.ok(Json.pick(wifiOf(req, u), "wifiSSID", "wifiPassword"));
	}

	/** modifyWifiInfo {vehicleId, wifiSSID, wifiPassword}: name of 1-32 characters, password empty or 8-63. */
	static JsonObject modifyWifiInfo(Request req) {
		JsonObject u = req.user();
		if (Model.isDemo(u)) {
			throw Reply.refuse(1, "演示账号不能修改Wi-Fi设置");
		}
		JsonObject w = wifiOf(req, u);
		String ssid = req.need("wifiSSID", "请输入Wi-Fi名称");
		String pwd = req.str("wifiPassword");
		if (ssid.length() > 32) {
			throw Reply.refuse(1, "Wi-Fi名称不能超过32个字符");
		}
		if (!pwd.isEmpty() && (pwd.length() < 8 || pwd.length() > 63)) {
			throw Reply.refuse(1, "Wi-Fi密码应为8-63位");
		}
		if (req.store.first("wifi", "vehicleId", Json.str(w, "vehicleId")) == null) {
			req.store.insert("wifi", w);
		}
		w.addProperty("wifiSSID", ssid);
		w.addProperty("wifiPassword", pwd);
		return Reply.ok();
	}
}
