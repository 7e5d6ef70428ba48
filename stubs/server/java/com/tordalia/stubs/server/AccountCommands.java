// Stand-in for the app's backend (see README): the account commands of the A jobs: sign in, push id,
// password reset (the new password goes out by SMS, kept in table "outbox"), password change,
// profile, account balance and its history, and the recharge order (paid only when a test
// confirms it through BackendServer.confirmPayment).
package com.tordalia.stubs.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AccountCommands implements Registry.Area {

	private static final SecureRandom RANDOM = new SecureRandom();

	@Override
	public void register(Registry r) {
		r.command("signin", AccountCommands::signin);
		r.command("syncPushId", AccountCommands::syncPushId);
		r.command("userPasswordReset", AccountCommands::userPasswordReset);
		r.command("changePassword", AccountCommands::changePassword);
		r.command("modUser", AccountCommands::modUser);
		r.command("getUserInfo4Benz", AccountCommands::getUserInfo);
		r.command("modUser4Benz", AccountCommands::modUserInfo);
		r.command("crm.app.queryAccountBalance", AccountCommands::queryAccountBalance);
		r.command("crm.app.queryAccountChangeHistory", AccountCommands::queryAccountChangeHistory);
		r.command("crm.app.createOrder", AccountCommands::createOrder);
		r.onPaid("recharge", (store, payment) -> store.insert("accountLog", Json.obj("userName", Json.str(payment, "userName"),
				"amount", Json.str(payment, "money"), "createTime", Request.now().substring(0, 16), "note", "充值")));
	}

	/** signin {userName, password, ...}: the profile and default car (SigninBean.Detail). */
	static JsonObject signin(Request req) {
		String name = req.need("userName", "请输入用户名");
		JsonObject u = Model.userByName(req.store, name);
		if (u == null) {
			throw Reply.refuse(1, "用户名不存在");
		}
		if (!Json.str(u, "password").equals(req.str("password"))) {
			throw Reply.refuse(1, "密码错误");
		}
		u.addProperty("lastLogin", Request.now());
		u.addProperty("lastUa", req.str("ua"));
		return Reply.ok(signinDetail(req.store, u));
	}

	static JsonObject signinDetail(Store s, JsonObject u) {
		JsonObject car = Model.defaultVehicle(s, u);
		JsonObject userStore = Model.store(s, Json.str(u, "operatorDeptId"));
		JsonObject carStore = car == null ? userStore : Model.store(s, Json.str(car, "storeId"));
		JsonObject city = Model.city(s, Json.str(u, "cityId"));
		JsonObject province = Model.province(s, Json.str(u, "provinceId"));
		JsonObject d = Json.pick(u, "userId", "userName", "realName", "nickName", "cityId", "provinceId", "mobile", "email",
				"birthday", "userType", "operatorCorpId", "operatorDeptId");
		d.addProperty("cityName", Json.str(city, "cityName"));
		d.addProperty("provinceName", Json.str(province, "provinceName"));
		d.addProperty("corpId", Json.str(u, "operatorCorpId"));
		d.addProperty("corpName", Json.str(s.section("config"), "corpName"));
		d.addProperty("deptId", Json.str(u, "operatorDeptId"));
		d.addProperty("deptName", Json.str(userStore, "storeName"));
		d.addProperty("defaultPrivObjId", car == null ? "" : Json.str(car, "objId"));
		d.addProperty("privLpno", car == null ? "" : Json.str(car, "lpno"));
		d.addProperty("privIdName", car == null ? "" : Json.str(car, "idName"));
		d.addProperty("isBind", car != null && Json.has(car, "deviceId") ? "1" : "0");
		d.addProperty("authId", carStore == null ? "" : Json.str(carStore, "storeId"));
		d.addProperty("vspId", carStore == null ? "" : Json.str(carStore, "corpId"));
		d.addProperty("longitude", Json.str(u, "lon"));
		d.addProperty("latitude", Json.str(u, "lat"));
		for (String flag : new String[] { "openResuceSet", "openAccessorySet", "openSendDangerSet" }) {
			d.addProperty(flag, Json.has(u, flag) ? Json.str(u, flag) : "0");
		}
		return d;
	}

	/** syncPushId {userId, pushId, firstOpen}: the device's push id now belongs to this user only. */
	static JsonObject syncPushId(Request req) {
		JsonObject u = Model.user(req.store, req.str("userId"));
		if (u == null) {
			throw Reply.refuse(1, "用户不存在");
		}
		String pushId = req.str("pushId");
		if (!pushId.isEmpty()) {
			for (JsonObject other : req.store.where("users", "pushId", pushId)) {
				other.addProperty("pushId", "");
			}
		}
		u.addProperty("pushId", pushId);
		return Reply.ok();
	}

	/**
	 * userPasswordReset {userName, flag, mobile, email}: flag "0" checks the mobile and sends a new
	 * password by SMS, "1" checks the mail address and sends it by mail (PassResetBean: detail.msg).
	 */
	static JsonObject userPasswordReset(Request req) {
		JsonObject u = Model.userByName(req.store, req.need("userName", "请输入用户名"));
		if (u == null) {
			throw Reply.refuse(1, "用户名不存在");
		}
		if (Model.isDemo(u)) {
			throw Reply.refuse(1, "演示账号不能重置密码");
		}
		boolean mail = "1".equals(req.str("flag"));
		String to = mail ? req.str("email") : req.str("mobile");
		String registered = Json.str(u, mail ? "email" : "mobile");
		if (registered.isEmpty() || !registered.equalsIgnoreCase(to)) {
			throw Reply.refuse(1, mail ? "邮箱与注册邮箱不一致" : "手机号码与注册手机号码不一致");
		}
		String pwd = String.format("%06d", RANDOM.nextInt(1000000));
		u.addProperty("password", pwd);
		req.store.insert("outbox", Json.obj("to", registered, "kind", mail ? "mail" : "sms", "time", Request.now(),
				"text", "您的账号" + Json.str(u, "userName") + "的密码已重置为" + pwd + "，请登录后尽快修改密码。"));
		String msg = mail ? "新密码已发送到邮箱" + registered + "，请查收" : "新密码已通过短信发送到手机" + Model.maskMobile(registered) + "，请查收";
		return Reply.ok(Json.obj("msg", msg));
	}

	/** changePassword {userName, oldPassword, newPassword}. */
	static JsonObject changePassword(Request req) {
		JsonObject u = Model.userByName(req.store, req.need("userName", "请输入用户名"));
		if (u == null) {
			throw Reply.refuse(1, "用户名不存在");
		}
		if (Model.isDemo(u)) {
			throw Reply.refuse(1, "演示账号不能修改密码");
		}
		if (!Json.str(u, "password").equals(req.str("oldPassword"))) {
			throw Reply.refuse(1, "原密码错误");
		}
		String pwd = req.str("newPassword");
		if (pwd.length() < 6 || pwd.length() > 20) {
			throw Reply.refuse(1, "新密码应为6-20位");
		}
		u.addProperty("password", pwd);
		return Reply.ok();
	}

	/** modUser {userName, mobile | birthday | provinceId, cityId}: the caller's own account. */
	static JsonObject modUser(Request req) {
		JsonObject u = ownAccount(req);
		if (req.has("mobile")) {
			String mobile = req.str("mobile");
			if (!mobile.matches("1\\d{10}")) {
				throw Reply.refuse(1, "请输入正确的手机号码");
			}
			JsonObject other = req.store.first("users", "mobile", mobile);
			if (other != null && other != u) {
				throw Reply.refuse(1, "该手机号码已被其他账号使用");
			}
			u.addProperty("mobile", mobile);
		}
		if (req.has("birthday")) {
			u.addProperty("birthday", req.str("birthday"));
		}
		if (req.has("cityId")) {
			if (Model.city(req.store, req.str("cityId")) == null) {
				throw Reply.refuse(1, "城市不存在");
			}
			u.addProperty("cityId", req.str("cityId"));
			u.addProperty("provinceId", req.str("provinceId"));
		}
		return Reply.ok();
	}

	private static JsonObject ownAccount(Request req) {
		JsonObject u = req.user();
		if (req.has("userName") && !req.str("userName").equalsIgnoreCase(Json.str(u, "userName"))) {
			throw Reply.refuse(1, "只能修改当前登录账号的信息");
		}
		if (Model.isDemo(u)) {
			throw Reply.refuse(1, "演示账号不能修改资料");
		}
		return u;
	}

	/** getUserInfo4Benz: the caller's profile (GetUserInfo4BenzBean). */
	static JsonObject getUserInfo(Request req) {
		JsonObject u = req.user();
		JsonObject d = Json.pick(u, "userId", "nickName", "sex", "birthday", "signature", "picUrl", "provinceId", "cityId");
		d.addProperty("cityName", Json.str(Model.city(req.store, Json.str(u, "cityId")), "cityName"));
		return Reply.ok(d);
	}

	/** modUser4Benz {nickName, sex, birthday, signature, provinceId, cityId, picUrl}: sent fields only. */
	static JsonObject modUserInfo(Request req) {
		JsonObject u = ownAccount(req);
		if (req.has("nickName") && req.str("nickName").length() > 20) {
			throw Reply.refuse(1, "昵称不能超过20个字");
		}
		if (req.has("sex") && !req.str("sex").matches("[12]")) {
			throw Reply.refuse(1, "性别不正确");
		}
		if (req.has("cityId") && Model.city(req.store, req.str("cityId")) == null) {
			throw Reply.refuse(1, "城市不存在");
		}
		for (String k : new String[] { "nickName", "sex", "birthday", "signature", "provinceId", "cityId", "picUrl" }) {
			if (req.params.has(k) && !req.params.get(k).isJsonNull()) {
				u.addProperty(k, req.str(k));
			}
		}
		return Reply.ok(new JsonObject());
	}

	/** The balance is the sum of the user's rows in table "accountLog". */
	static BigDecimal balance(Store s, JsonObject u) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonObject row : s.where("accountLog", "userName", Json.str(u, "userName"))) {
			sum = sum.add(new BigDecimal(Json.str(row, "amount")));
		}
		return sum.setScale(2);
	}

	/** crm.app.queryAccountBalance: balance, and isBenzUser = "1" when the user has a car with a device. */
	static JsonObject queryAccountBalance(Request req) {
		JsonObject u = req.user();
		boolean member = false;
		for (JsonObject v : Model.vehiclesOf(req.store, u)) {
			member |= Json.has(v, "deviceId");
		}
		return Reply.ok(Json.obj("accountBalance", balance(req.store, u).toPlainString(), "isBenzUser", member ? "1" : "0"));
	}

	/** crm.app.queryAccountChangeHistory {pageNo, onePageNum}: newest first. */
	static JsonObject queryAccountChangeHistory(Request req) {
		JsonObject u = req.user();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : req.store.where("accountLog", "userName", Json.str(u, "userName"))) {
			rows.add(Json.obj("accountBalance", Json.str(row, "amount"), "createTime", Json.str(row, "createTime"), "note",
					Json.str(row, "note")));
		}
		Collections.sort(rows, (a, b) -> Json.str(b, "createTime").compareTo(Json.str(a, "createTime")));
		return Reply.page(req, rows, "list", 10);
	}

	/** crm.app.createOrder {money}: an unpaid recharge payment (CreateOrderBean: detail.paymentId). */
	static JsonObject createOrder(Request req) {
		JsonObject u = req.user();
		if (Model.isDemo(u)) {
			throw Reply.refuse(1, "演示账号不能充值");
		}
		BigDecimal money;
		try {
			money = new BigDecimal(req.str("money"));
		} catch (NumberFormatException e) {
			money = BigDecimal.ZERO;
		}
		if (money.signum() <= 0 || money.scale() > 2) {
			throw Reply.refuse(1, "请输入正确的充值金额");
		}
		String id = req.store.nextId("payments", "paymentId", "P");
		req.store.insert("payments", Json.obj("paymentId", id, "kind", "recharge", "userName", Json.str(u, "userName"),
				"money", money.setScale(2).toPlainString(), "status", "unpaid", "createTime", Request.now()));
		return Reply.ok(Json.obj("paymentId", id));
	}
}
