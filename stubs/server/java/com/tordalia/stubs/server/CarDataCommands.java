// Stand-in for the app's backend (see README): the car-data commands of the E jobs: the live
// readings of a car's device and the detailed real-time table, the condition check's fault
// categories and the store's after-sales phone, the fault-code history, the maintenance status and
// guide, the expense accounts and the business history, and the driving statistics (day, week,
// month with its ranking, and the per-day charts). Data: data/backend-cardata.json. The last
// condition score (getLastVehicleExamV1) is HomeCommands'.
package com.tordalia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class CarDataCommands implements Registry.Area {

	/**
	 * The rows of the real-time table, in the order the app's explanations (RealConditionConstants)
	 * go: name, reading, unit, normal range, factor from the reading to the unit.
	 */
	private static final Object[][] TABLE = { { "发动机转速", "rotateSpeed", "rpm", 500, 4000, 1000 },
			{ "车速", "speed", "km/h", 0, 120, 1 }, { "冷却液温度", "coolLiquidTemp", "℃", 80, 105, 1 },
			{ "蓄电池电压", "storageBatteryVoltage", "V", 12.6, 14.8, 1 }, { "进气温度", "intakeAirTemp", "℃", -20, 60, 1 },
			{ "进气歧管压力", "intakePressure", "kPa", 20, 105, 1 }, { "节气门开度", "throttle", "%", 0, 100, 1 },
			{ "发动机负荷", "engineLoad", "%", 0, 90, 1 }, { "点火提前角", "ignitionAdvance", "°", -10, 40, 1 },
			{ "短期燃油修正", "shortFuelTrim", "%", -10, 10, 1 }, { "长期燃油修正", "longFuelTrim", "%", -10, 10, 1 },
			{ "瞬时油耗", "instantFuelConsumption", "L/100km", 0, 30, 1 } };

	/** Keep-account types (AddAccountsActivity) and business-history types (AddBusinessHisActivity). */
	private static final int ACCOUNT_MIN = 5, ACCOUNT_MAX = 16, BUSINESS_MIN = 1, BUSINESS_MAX = 6;

	@Override
	public void register(Registry r) {
		r.command("vehicleDynamicInfo", CarDataCommands::vehicleDynamicInfo);
		r.command("realTimeDetect", CarDataCommands::realTimeDetect);
		r.command("getVehicleExamEvent", CarDataCommands::getVehicleExamEvent);
		r.command("queryMultiSet", CarDataCommands::queryMultiSet);
		r.command("vehicleTroubleCodeHis", CarDataCommands::vehicleTroubleCodeHis);
		r.command("indVecMStatusList", CarDataCommands::indVecMStatusList);
		r.command("vecMaintainGuide", CarDataCommands::vecMaintainGuide);
		r.command("vehicleBusinessHisList", CarDataCommands::vehicleBusinessHisList);
		r.command("addVehicleBusinessHis", CarDataCommands::addVehicleBusinessHis);
		r.command("delVehicleBusinessHis", CarDataCommands::delVehicleBusinessHis);
		r.command("vehicleSummary", CarDataCommands::vehicleSummary);
		r.command("vehicleFuelAna", CarDataCommands::vehicleFuelAna);
		r.command("vehicleFourEmerSummary", CarDataCommands::vehicleFourEmerSummary);
		r.command("vehicleFuelAna4day", CarDataCommands::vehicleFuelAna4day);
	}

	// ---- cars and their readings ----

	static JsonObject ownCar(Request req, String key) {
		JsonObject u = req.user();
		if (!req.has(key)) {
			throw Reply.refuse(1, "请选择车辆");
		}
		return Model.ownVehicle(req.store, u, req.str(key));
	}

	/** The caller's car, which must have a device: only a device reports readings. */
	static JsonObject boundCar(Request req, String key) {
		JsonObject v = ownCar(req, key);
		if (!Json.has(v, "deviceId")) {
			throw Reply.refuse(1, "车辆未绑定终端设备，暂无车况数据");
		}
		return v;
	}

	static JsonObject reading(Store s, JsonObject v) {
		return s.first("liveReadings", "objId", Json.str(v, "objId"));
	}

	/** The odometer: the archive's dashboard mileage, else what the device last reported. */
	static String mileage(Store s, JsonObject v) {
		return Json.has(v, "dashboardMileage") ? Json.str(v, "dashboardMileage") : Json.str(reading(s, v), "odometer");
	}

	private static String unit(JsonObject r, String key, String unit) {
		return Json.has(r, key) ? Json.str(r, key) + unit : "";
	}

	/** vehicleDynamicInfo {objId}: the gauges (VehicleDynamicInfoBean); rpm in thousands. */
	static JsonObject vehicleDynamicInfo(Request req) {
		JsonObject v = boundCar(req, "objId");
		JsonObject r = reading(req.store, v);
		if (r == null) {
			throw Reply.refuse(1, "暂未收到车辆的实时数据");
		}
		String miles = mileage(req.store, v);
		return Reply.ok(Json.obj("speed", Json.integer(r, "speed", 0), "rotateSpeed", Json.str(r, "rotateSpeed"), "coolLiquidTemp",
				unit(r, "coolLiquidTemp", "℃"), "storageBatteryVoltage", unit(r, "storageBatteryVoltage", "V"), "distanceTotal",
				miles.isEmpty() ? "" : miles + "km", "instantFuelConsumption", unit(r, "instantFuelConsumption", "L/100km"),
				"totalFuelConsumption", unit(r, "totalFuelConsumption", "L")));
	}

	/**
	 * realTimeDetect {vehicleId}: the twelve readings of TABLE as rows [name, value (HTML, red when
	 * out of the normal range), 正常/偏低/偏高] under the header [name, time of the reading].
	 */
	static JsonObject realTimeDetect(Request req) {
		JsonObject v = boundCar(req, "vehicleId");
		JsonObject r = reading(req.store, v);
		if (r == null) {
			throw Reply.refuse(1, "暂未收到车辆的实时数据");
		}
		JsonArray rows = new JsonArray();
		for (Object[] row : TABLE) {
			JsonArray cells = new JsonArray();
			cells.add((String) row[0]);
			String key = (String) row[1];
			if (!Json.has(r, key)) {
				cells.add("--");
				cells.add("");
			} else {
				double value = Json.dbl(r, key, 0) * ((Number) row[5]).doubleValue();
				double min = ((Number) row[3]).doubleValue(), max = ((Number) row[4]).doubleValue();
				String state = value < min ? "偏低" : value > max ? "偏高" : "正常";
				cells.add("<font color='" + ("正常".equals(state) ? "#2C9BD0" : "#D9534F") + "'>" + num(value) + row[2] + "</font>");
				cells.add(state);
			}
			rows.add(cells);
		}
		JsonArray title = new JsonArray();
		title.add("检测项目");
		title.add("实时数据<br/><small>" + Json.str(r, "time") + "</small>");
		return Reply.ok(Json.obj("metaTitle", title, "tableData", rows));
	}

	// ---- condition check ----

	/**
	 * getVehicleExamEvent {vehicleId}: the car's fault codes not yet cleared, by system (first letter
	 * P power, C chassis, B body, U network), the cleared ones as hisTroubleCode, and under "other"
	 * the state checks of its last reading (VehicleExamBean).
	 */
	static JsonObject getVehicleExamEvent(Request req) {
		JsonObject v = boundCar(req, "vehicleId");
		JsonObject d = Json.obj("power", new JsonArray(), "chassis", new JsonArray(), "body", new JsonArray(), "genericNetwork",
				new JsonArray(), "hisTroubleCode", new JsonArray());
		String[] systems = { "P", "power", "动力系统", "C", "chassis", "底盘系统", "B", "body", "车身系统", "U", "genericNetwork", "信号系统" };
		for (JsonObject code : troubleCodes(req.store, v)) {
			String tc = Json.str(code, "tcCode");
			for (int i = 0; i < systems.length; i += 3) {
				if (tc.startsWith(systems[i])) {
					boolean cleared = Json.bool(code, "cleared");
					int points = "P".equals(systems[i]) ? 10 : 5;
					JsonObject item = Json.obj("contenttype", 1, "type", 1, "title", systems[i + 2], "paramName", tc, "paramValue", tc,
							"detail", Json.str(code, "tcMsg"), "remark", Json.str(code, "tcReportTime"), "eventState",
							cleared ? "已处理" : "待处理", "penaltyDesc", cleared ? "已于" + Json.str(code, "clearTime") + "清除" : "检测到故障码，扣" + points + "分");
					Json.arr(d, cleared ? "hisTroubleCode" : systems[i + 1]).add(item);
				}
			}
		}
		d.add("other", stateChecks(reading(req.store, v)));
		return Reply.ok(d);
	}

	/** The two state checks of a reading: coolant temperature (two levels) and battery voltage (three). */
	static JsonArray stateChecks(JsonObject r) {
		JsonArray list = new JsonArray();
		if (r == null) {
			return list;
		}
		if (Json.has(r, "coolLiquidTemp")) {
			double t = Json.dbl(r, "coolLiquidTemp", 0);
			boolean ok = t <= 105;
			list.add(Json.obj("contenttype", 0, "type", 0, "title", "冷却液温度", "paramName", "MAX_ENGINE_COOLLIQUID_TEMP", "paramValue",
					num(t) + "℃", "eventState", ok ? "正常" : "差", "penaltyDesc", "冷却液温度" + num(t) + "℃，" + (ok ? "正常" : "过高，扣10分"),
					"detail", "发动机冷却液的温度", "remark", "冷却液温度长期超过105℃会使发动机过热，请检查冷却液液位、散热风扇和节温器。"));
		}
		if (Json.has(r, "storageBatteryVoltage")) {
			double u = Json.dbl(r, "storageBatteryVoltage", 0);
			String state = u >= 12.6 ? "正常" : u >= 12.0 ? "较差" : "很差";
			String note = "正常".equals(state) ? "正常" : "较差".equals(state) ? "偏低，扣5分" : "过低，扣10分";
			list.add(Json.obj("contenttype", 0, "type", 0, "title", "蓄电池电压", "paramName", "MIN_BATTERY_VOLTAGE", "paramValue", num(u) + "V",
					"eventState", state, "penaltyDesc", "蓄电池电压" + num(u) + "V，" + note, "detail", "蓄电池的端电压", "remark",
					"电压偏低时启动困难，请检查发电机充电和蓄电池老化情况，必要时到4S店更换蓄电池。"));
		}
		return list;
	}

	/** queryMultiSet {storeId}: the store's after-sales phone (QueryMultiSetBean). */
	static JsonObject queryMultiSet(Request req) {
		req.user();
		JsonObject store = Model.store(req.store, req.str("storeId"));
		if (store == null) {
			throw Reply.refuse(1, "门店不存在");
		}
		return Reply.ok(Json.obj("servicePhone", Json.str(store, "phone"), "storeName", Json.str(store, "storeName")));
	}

	static List<JsonObject> troubleCodes(Store s, JsonObject v) {
		List<JsonObject> list = s.where("troubleCodes", "objId", Json.str(v, "objId"));
		list.sort(Comparator.comparing((JsonObject o) -> Json.str(o, "tcReportTime")).reversed());
		return list;
	}

	/**
	 * vehicleTroubleCodeHis {vehicleId, beginTime, endTime, tcCode, pageNo, onePageNum}: the car's
	 * fault codes, latest first, within the times and matching the code when given (FaultListBean).
	 */
	static JsonObject vehicleTroubleCodeHis(Request req) {
		JsonObject v = ownCar(req, "vehicleId");
		String begin = req.str("beginTime"), end = req.str("endTime"), code = req.str("tcCode").toUpperCase();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject c : troubleCodes(req.store, v)) {
			String time = Json.str(c, "tcReportTime");
			if ((begin.isEmpty() || time.compareTo(begin) >= 0) && (end.isEmpty() || time.compareTo(end) <= 0)
					&& Json.str(c, "tcCode").contains(code)) {
				rows.add(Json.pick(c, "tcCode", "tcMsg", "tcReportTime"));
			}
		}
		return Reply.page(req, rows, "troubleCodeList", 10);
	}

	// ---- maintenance ----

	/**
	 * indVecMStatusList {userId, objId}: days and kilometres to the next service, counted from the
	 * last one (its date and odometer in table "maintainPlans") and the car's mileage, with the
	 * items of the last and the next service (MaintainBean).
	 */
	static JsonObject indVecMStatusList(Request req) {
		JsonObject v = ownCar(req, "objId");
		JsonObject plan = req.store.first("maintainPlans", "objId", Json.str(v, "objId"));
		String miles = mileage(req.store, v);
		JsonArray list = new JsonArray();
		if (plan != null) {
			LocalDate last = LocalDate.now().minusDays(Json.integer(plan, "lastMaintainDaysAgo", 0));
			long daysLeft = LocalDate.now().until(last.plusDays(Json.integer(plan, "intervalDays", 180)), java.time.temporal.ChronoUnit.DAYS);
			String milesLeft = miles.isEmpty() ? "--"
					: String.valueOf(Json.integer(plan, "lastMaintainMiles", 0) + Json.integer(plan, "intervalMiles", 5000) - (int) Double.parseDouble(miles));
			list.add(Json.obj("maintainDaysLeft", String.valueOf(daysLeft), "maintainMilesLeft", milesLeft, "vendorName",
					Json.str(Model.store(req.store, Json.str(v, "storeId")), "storeName"), "lastMaintainItem",
					Json.obj("packageDetail", Json.arr(plan, "lastItems")), "maintainItem", Json.obj("packageDetail", Json.arr(plan, "nextItems"))));
		}
		return Reply.ok(Json.obj("lpno", Json.str(v, "lpno"), "currentMiles", miles, "vehicleList", list));
	}

	/**
	 * vecMaintainGuide {authId, productId}: the guide sections of the model (table
	 * "maintainGuides"), then those for every model (MaintainGuideBean).
	 */
	static JsonObject vecMaintainGuide(Request req) {
		req.user();
		JsonArray list = new JsonArray();
		List<JsonObject> guides = req.has("productId") ? req.store.where("maintainGuides", "productId", req.str("productId"))
				: new ArrayList<JsonObject>();
		guides.addAll(req.store.where("maintainGuides", "productId", ""));
		for (JsonObject g : guides) {
			list.add(Json.pick(g, "name", "item"));
		}
		return Reply.ok(Json.obj("guideList", list));
	}

	// ---- expense accounts and business history ----

	/**
	 * Rows of table "businessHis" may give "daysAgo" instead of a handleDate; it becomes the date
	 * the first time the table is read.
	 */
	static List<JsonObject> businessRows(Store s, JsonObject v, String book) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : s.where("businessHis", "objId", Json.str(v, "objId"))) {
			if (!Json.has(o, "handleDate")) {
				o.addProperty("handleDate", LocalDate.now().minusDays(Json.integer(o, "daysAgo", 0)).toString());
			}
			if (book.equals(Json.str(o, "book"))) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparing((JsonObject o) -> Json.str(o, "handleDate")).thenComparing(o -> Json.str(o, "createTime")).reversed());
		return list;
	}

	private static JsonObject businessInfo(JsonObject o) {
		return Json.pick(o, "recId", "handleDate", "type", "cost", "latitude", "longitude", "content", "address", "topic");
	}

	/**
	 * vehicleBusinessHisList: with "type" (the business history: "" = every type) one page of the
	 * car's business records; with startDate/endDate every expense-account record of the car in
	 * those days. Both latest first, with their total cost (VehicleBusinessHisListBean).
	 */
	static JsonObject vehicleBusinessHisList(Request req) {
		JsonObject v = ownCar(req, "objId");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		BigDecimal total = BigDecimal.ZERO;
		JsonObject reply;
		if (req.params.has("type")) {
			for (JsonObject o : businessRows(req.store, v, "business")) {
				if (!req.has("type") || req.str("type").equals(Json.str(o, "type"))) {
					rows.add(businessInfo(o));
					total = total.add(money(Json.str(o, "cost")));
				}
			}
			reply = Reply.page(req, rows, "vehicleBusinessHisList", 10);
		} else {
			String start = req.str("startDate"), end = req.str("endDate");
			for (JsonObject o : businessRows(req.store, v, "account")) {
				String day = Json.str(o, "handleDate");
				if ((start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
					rows.add(businessInfo(o));
					total = total.add(money(Json.str(o, "cost")));
				}
			}
			reply = Reply.ok(Json.obj("vehicleBusinessHisList", Json.arr(rows)));
			reply.addProperty("pageNo", 0);
			reply.addProperty("pages", 1);
			reply.addProperty("totalRecordNum", rows.size());
		}
		reply.getAsJsonObject("detail").addProperty("totalCost", total.stripTrailingZeros().toPlainString());
		return reply;
	}

	private static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * addVehicleBusinessHis: the form with longitude/latitude/address (AddAccountsActivity) adds
	 * an expense-account record (type 5-16, an amount); the other (AddBusinessHisActivity) a
	 * business record (type 1-6, a caption, the cost optional). The day may not be after today.
	 */
	static JsonObject addVehicleBusinessHis(Request req) {
		JsonObject v = ownCar(req, "objId");
		boolean account = req.params.has("address") || req.params.has("longitude");
		String type = req.need("type", account ? "请选择记账类型" : "请选择类别");
		int t = type.matches("\\d{1,2}") ? Integer.parseInt(type) : -1;
		if (account ? t < ACCOUNT_MIN || t > ACCOUNT_MAX : t < BUSINESS_MIN || t > BUSINESS_MAX) {
			throw Reply.refuse(1, account ? "记账类型不正确" : "类别不正确");
		}
		LocalDate day;
		try {
			day = LocalDate.parse(req.need("handleDate", "请选择日期"));
		} catch (DateTimeParseException e) {
			throw Reply.refuse(1, "日期格式不正确");
		}
		if (day.isAfter(LocalDate.now())) {
			throw Reply.refuse(1, "日期不能晚于今天");
		}
		String cost = account ? req.need("cost", "请输入金额") : req.str("cost");
		if (!cost.isEmpty() && !cost.matches("\\d+(\\.\\d{1,2})?")) {
			throw Reply.refuse(1, "金额格式不正确");
		}
		String topic = account ? req.str("topic") : req.need("topic", "请输入项目");
		JsonObject row = Json.obj("recId", req.store.nextId("businessHis", "recId", "bh"), "objId", Json.str(v, "objId"), "book",
				account ? "account" : "business", "handleDate", day.toString(), "type", String.valueOf(t), "cost", cost, "topic", topic,
				"content", req.str("content"), "address", req.str("address"), "storeId", req.str("storeId"), "orderId", req.str("orderId"),
				"createTime", Request.now());
		double lat = req.dbl("latitude", 0), lon = req.dbl("longitude", 0);
		row.addProperty("latitude", lat == 0 && lon == 0 ? "" : req.str("latitude"));
		row.addProperty("longitude", lat == 0 && lon == 0 ? "" : req.str("longitude"));
		req.store.insert("businessHis", row);
		return Reply.ok(Json.obj("recId", Json.str(row, "recId")));
	}

	/** delVehicleBusinessHis {recId}: a record of one of the caller's cars. */
	static JsonObject delVehicleBusinessHis(Request req) {
		JsonObject u = req.user();
		JsonObject row = req.store.first("businessHis", "recId", req.str("recId"));
		JsonObject v = row == null ? null : Model.vehicle(req.store, Json.str(row, "objId"));
		if (v == null || !Json.str(v, "ownerUserId").equals(Json.str(u, "userId"))) {
			throw Reply.refuse(1, "记录不存在");
		}
		req.store.delete("businessHis", row);
		return Reply.ok();
	}

	// ---- driving statistics ----

	/** One day of driving of a car (table "driveDays"; "daysAgo" counts back from today). */
	static final class Day {
		LocalDate day;
		double mile, fuel, minutes;
		int acc, dec, brake, turn;

		Day(JsonObject o) {
			day = Json.has(o, "day") ? LocalDate.parse(Json.str(o, "day")) : LocalDate.now().minusDays(Json.integer(o, "daysAgo", 0));
			mile = Json.dbl(o, "mile", 0);
			fuel = Json.dbl(o, "fuel", 0);
			minutes = Json.dbl(o, "duration", 0);
			acc = Json.integer(o, "rapidAccNum", 0);
			dec = Json.integer(o, "rapidDecNum", 0);
			brake = Json.integer(o, "brakeNum", 0);
			turn = Json.integer(o, "turnNum", 0);
		}
	}

	/** The car's days from..to (both included), in order. */
	static List<Day> days(Store s, String objId, LocalDate from, LocalDate to) {
		List<Day> list = new ArrayList<Day>();
		for (JsonObject o : s.where("driveDays", "objId", objId)) {
			Day d = new Day(o);
			if (!d.day.isBefore(from) && !d.day.isAfter(to)) {
				list.add(d);
			}
		}
		list.sort(Comparator.comparing(d -> d.day));
		return list;
	}

	/** Totals of days: mile, fuel, minutes, acc, dec, brake, turn. */
	static double[] sum(List<Day> days) {
		double[] t = new double[7];
		for (Day d : days) {
			double[] one = { d.mile, d.fuel, d.minutes, d.acc, d.dec, d.brake, d.turn };
			for (int i = 0; i < t.length; i++) {
				t[i] += one[i];
			}
		}
		return t;
	}

	static LocalDate[] month(Request req) {
		try {
			LocalDate first = LocalDate.parse(req.need("month", "请选择月份") + "-01");
			return new LocalDate[] { first, first.plusMonths(1).minusDays(1) };
		} catch (DateTimeParseException e) {
			throw Reply.refuse(1, "月份格式不正确");
		}
	}

	/** Litres per 100 km, or -1 without mileage. */
	static double hkm(double mile, double fuel) {
		return mile > 0 ? fuel * 100 / mile : -1;
	}

	/** The price of the car's fuel (table "fuelPrices" by fuelType), else of the first row. */
	static BigDecimal fuelPrice(Store s, JsonObject v) {
		JsonObject p = s.first("fuelPrices", "fuelType", Json.str(v, "fuelType"));
		if (p == null && !s.rows("fuelPrices").isEmpty()) {
			p = s.rows("fuelPrices").get(0);
		}
		return p == null ? BigDecimal.ZERO : money(Json.str(p, "price"));
	}

	static String cost(Store s, JsonObject v, double fuel) {
		return fuelPrice(s, v).multiply(BigDecimal.valueOf(fuel)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** vehicleSummary {vehicleId, month}: the month's days with their figures and the totals (StatisticsChartBean). */
	static JsonObject vehicleSummary(Request req) {
		JsonObject v = ownCar(req, "vehicleId");
		LocalDate[] m = month(req);
		List<Day> days = days(req.store, Json.str(v, "objId"), m[0], m[1]);
		JsonArray list = new JsonArray();
		for (Day d : days) {
			list.add(Json.obj("day", d.day.toString(), "dayMile", num(d.mile), "dayFuel", litres(d.fuel), "hKMFuel",
					d.mile > 0 ? num(hkm(d.mile, d.fuel)) : "0", "fuelCost", cost(req.store, v, d.fuel)));
		}
		double[] t = sum(days);
		return Reply.ok(Json.obj("dayList", list, "mile", num(t[0]), "fuel", litres(t[1]), "hKMFuel", t[0] > 0 ? num(hkm(t[0], t[1])) : "",
				"fuelCost", cost(req.store, v, t[1])));
	}

	/** The month's consumption of every other car with the same value of the field, where it drove. */
	static List<Double> others(Store s, JsonObject v, String field, LocalDate[] m) {
		List<Double> list = new ArrayList<Double>();
		if (!Json.has(v, field)) {
			return list;
		}
		for (JsonObject o : s.where("vehicles", field, Json.str(v, field))) {
			if (o != v) {
				double[] t = sum(days(s, Json.str(o, "objId"), m[0], m[1]));
				if (t[0] > 0) {
					list.add(hkm(t[0], t[1]));
				}
			}
		}
		return list;
	}

	/** The share of the others whose consumption is higher, "-1" when there is no one to compare with. */
	static String defeatRate(double own, List<Double> others) {
		if (own < 0 || others.isEmpty()) {
			return "-1";
		}
		int beaten = 0;
		for (double o : others) {
			if (o > own) {
				beaten++;
			}
		}
		return BigDecimal.valueOf(beaten).divide(BigDecimal.valueOf(others.size()), 2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * vehicleFuelAna {vehicleId, month}: the month's figures, the official consumption of the style
	 * (table "styleFuel"), the average of the same style, and the share of the cars of the same
	 * style and displacement that used more fuel (FuelConsumptionBean).
	 */
	static JsonObject vehicleFuelAna(Request req) {
		JsonObject v = ownCar(req, "vehicleId");
		LocalDate[] m = month(req);
		double[] t = sum(days(req.store, Json.str(v, "objId"), m[0], m[1]));
		double own = hkm(t[0], t[1]);
		List<Double> sameStyle = others(req.store, v, "styleId", m);
		double avg = 0;
		for (double o : sameStyle) {
			avg += o / sameStyle.size();
		}
		JsonObject official = req.store.first("styleFuel", "styleId", Json.str(v, "styleId"));
		JsonObject d = Json.obj("comprehensiveFuelConsumption", Json.str(official, "official"), "sameVehicleFuelConsumption",
				sameStyle.isEmpty() ? "" : num(avg), "monthFuelConsumption", own < 0 ? "" : num(own), "defeatSameStyleRate",
				defeatRate(own, sameStyle), "defeatSameDisplRate", defeatRate(own, others(req.store, v, "displacement", m)), "currentMiles",
				mileage(req.store, v), "monthMile", num(t[0]), "monthSpeed", t[2] > 0 ? num(t[0] * 60 / t[2]) : "", "monthFuelCost",
				cost(req.store, v, t[1]), "monthFuel", litres(t[1]), "monthDuration", num(t[2]), "fuelPrice",
				fuelPrice(req.store, v).toPlainString() + "元/升");
		d.addProperty("rapidAccNum", String.valueOf((int) t[3]));
		d.addProperty("rapidDecNum", String.valueOf((int) t[4]));
		d.addProperty("brakeNum", String.valueOf((int) t[5]));
		d.addProperty("turnNum", String.valueOf((int) t[6]));
		return Reply.ok(d);
	}

	/** vehicleFourEmerSummary {vehicleId, month}: the four emergency counts per day (VehicleFourEmerSummaryChartBean). */
	static JsonObject vehicleFourEmerSummary(Request req) {
		JsonObject v = ownCar(req, "vehicleId");
		LocalDate[] m = month(req);
		JsonArray list = new JsonArray();
		for (Day d : days(req.store, Json.str(v, "objId"), m[0], m[1])) {
			list.add(Json.obj("day", d.day.toString(), "rapidAccNum", String.valueOf(d.acc), "rapidDecNum", String.valueOf(d.dec), "brakeNum",
					String.valueOf(d.brake), "turnNum", String.valueOf(d.turn)));
		}
		return Reply.ok(Json.obj("dayList", list));
	}

	/**
	 * vehicleFuelAna4day {beginTime, endTime, objId} ("yyyy-MM-dd HH:mm:ss"): the figures of the
	 * days in between (VehicleFuelAna4dayBean); consumption and speed are empty without driving.
	 */
	static JsonObject vehicleFuelAna4day(Request req) {
		JsonObject v = ownCar(req, "objId");
		LocalDate from, to;
		try {
			from = LocalDate.parse(req.need("beginTime", "请选择日期").substring(0, 10));
			to = LocalDate.parse(req.need("endTime", "请选择日期").substring(0, 10));
		} catch (DateTimeParseException | StringIndexOutOfBoundsException e) {
			throw Reply.refuse(1, "日期格式不正确");
		}
		double[] t = sum(days(req.store, Json.str(v, "objId"), from, to));
		return Reply.ok(Json.obj("mile", num(t[0]), "fuel", litres(t[1]), "fuelCost", cost(req.store, v, t[1]), "hKMFuel",
				t[0] > 0 ? num(hkm(t[0], t[1])) : "", "avgSpeed", t[2] > 0 ? num(t[0] * 60 / t[2]) : "", "duration", num(t[2]), "rapidAccNum",
				String.valueOf((int) t[3]), "rapidDecNum", String.valueOf((int) t[4]), "brakeNum", String.valueOf((int) t[5]), "turnNum",
				String.valueOf((int) t[6])));
	}

	/** Litres with at most two decimals, e.g. "3.15". */
	static String litres(double d) {
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** A number with at most one decimal, e.g. "7.5", "42". */
	static String num(double d) {
		return BigDecimal.valueOf(d).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
