// Stand-in for the app's backend (see README): the shop jobs (G) and the start-up parameters.
// "init" answers the texts and lists the app keeps in its init preferences (order status texts,
// booking kinds, refund reasons, ...). The mall.app.* commands: goods types, on-sale merchants
// near a point, a merchant and its goods, one goods' detail, and the goods orders of the caller
// (create, list by status, detail, check before paying, cancel, delete, apply for a refund). A new
// order writes an unpaid row to table "payments" (kind "goodsOrder"); only a confirmed payment
// (BackendServer.confirmPayment, a test's own call) turns the order from unpaid (100) to be used (101).
package com.tordalia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class ShopCommands implements Registry.Area {

	static final String UNPAID = "100";
	static final String TO_USE = "101";
	static final String REFUND_APPLIED = "102";
	static final String CANCELLED = "201";
	/** Closed or completed orders; only these may be deleted. */
	static final List<String> DELETABLE = Arrays.asList("200", "201", "202", "203", "204", "3");

	@Override
	public void register(Registry r) {
		r.command("init", ShopCommands::init);
		r.command("mall.app.getGoodsTypeList", ShopCommands::goodsTypes);
		r.command("mall.app.getMerchantList", ShopCommands::merchants);
		r.command("mall.app.getMerchantDetail", ShopCommands::merchantDetail);
		r.command("mall.app.getAllGoodsListByMerchant", ShopCommands::merchantGoods);
		r.command("mall.app.getGoodsDetail", ShopCommands::goodsDetail);
		r.command("mall.app.newGoodsOrder", ShopCommands::newOrder);
		r.command("mall.app.myGoodsOrders", ShopCommands::myOrders);
		r.command("mall.app.orderDetail", req -> Reply.ok(orderView(req, ownOrder(req))));
		r.command("mall.app.vaildOrder", ShopCommands::validOrder);
		r.command("mall.app.cancelOrder", ShopCommands::cancelOrder);
		r.command("mall.app.delOrder", ShopCommands::delOrder);
		r.command("mall.app.applyRefund", ShopCommands::applyRefund);
		r.onPaid("goodsOrder", ShopCommands::paid);
	}

	/** init {ua, sdk, appVersion, ...}: the section "initParams" plus the values taken from the state. */
	static JsonObject init(Request req) {
		JsonObject d = req.store.section("initParams").deepCopy();
		JsonObject config = req.store.section("config");
		d.addProperty("emailMsg", Json.str(d, "emailMsg") + req.server.pageUrl("static/about"));
		d.addProperty("vehicle_picUrl", req.baseUrl());
		d.addProperty("BenChiGuanJiaOperatorCorpId", Json.str(config, "operatorCorpId"));
		for (JsonElement e : Json.arr(config, "defaultServiceAttrs")) {
			if ("SPEED_LIMIT".equals(Json.str(e.getAsJsonObject(), "attributeName"))) {
				d.addProperty("defaultSpeed", Json.str(e.getAsJsonObject(), "attributeValue"));
			}
		}
		return Reply.ok(d);
	}

	/** mall.app.getGoodsTypeList: detail.list = the open goods types in their order. */
	static JsonObject goodsTypes(Request req) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject t : req.store.rows("goodsTypes")) {
			if ("1".equals(Json.str(t, "status"))) {
				JsonObject o = Json.pick(t, "id", "name", "memo", "sort", "status");
				o.addProperty("imgUrl", url(req, Json.str(t, "imgUrl")));
				list.add(o);
			}
		}
		Collections.sort(list, Comparator.comparingInt((JsonObject o) -> Json.integer(o, "sort", 0)));
		return Reply.ok(Json.obj("list", Json.arr(list)));
	}

	/**
	 * mall.app.getMerchantList {catagoryId, centerLng, centerLat, radius (metres), pageNo, onePageNum}:
	 * the open merchants within the radius that sell goods of the category ("" = any), nearest
	 * first, each with its distance in km and those goods.
	 */
	static JsonObject merchants(Request req) {
		double lat = req.dbl("centerLat", 0);
		double lng = req.dbl("centerLng", 0);
		double radius = req.dbl("radius", 0);
		String category = req.str("catagoryId");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : req.store.rows("merchants")) {
			double metres = Model.distance(lat, lng, Json.dbl(m, "latitude", 0), Json.dbl(m, "longitude", 0));
			if (!"1".equals(Json.str(m, "status")) || (radius > 0 && metres > radius)) {
				continue;
			}
			JsonArray goods = new JsonArray();
			for (JsonObject g : onSale(req.store, Json.str(m, "id"))) {
				if (category.isEmpty() || category.equals(Json.str(g, "typeId"))) {
					goods.add(goodsItem(req, g));
				}
			}
			if (goods.size() > 0) {
				JsonObject o = Json.pick(m, "id", "name", "address");
				o.addProperty("listImg", url(req, Json.str(m, "detailImgs").split(",")[0]));
				o.addProperty("distance", String.format(Locale.ROOT, "%.1f", metres / 1000));
				o.addProperty("metres", metres);
				o.add("goodsList", goods);
				list.add(o);
			}
		}
		Collections.sort(list, Comparator.comparingDouble((JsonObject o) -> Json.dbl(o, "metres", 0)));
		for (JsonObject o : list) {
			o.remove("metres");
		}
		return Reply.page(req, list, "list", 10);
	}

	/** mall.app.getMerchantDetail {id}: an open merchant (GetMerchantDetail). */
	static JsonObject merchantDetail(Request req) {
		JsonObject m = openMerchant(req.store, req.str("id"));
		if (m == null) {
			throw Reply.refuse(1, "该商户已下架");
		}
		JsonObject d = Json.pick(m, "id", "name", "address", "telephone", "latitude", "longitude", "serviceStart", "serviceStop");
		d.addProperty("detailImgs", urls(req, Json.str(m, "detailImgs")));
		d.addProperty("subcpid", Json.str(m, "id"));
		return Reply.ok(d);
	}

	/** mall.app.getAllGoodsListByMerchant {merchantId}: detail = the merchant's goods on sale. */
	static JsonObject merchantGoods(Request req) {
		JsonArray a = new JsonArray();
		if (openMerchant(req.store, req.str("merchantId")) != null) {
			for (JsonObject g : onSale(req.store, req.str("merchantId"))) {
				JsonObject o = goodsItem(req, g);
				o.add("merchantId", g.get("merchantId"));
				o.addProperty("detailImgs", urls(req, Json.str(g, "detailImgs")));
				o.add("useBeginTime", g.get("useBeginTime"));
				o.add("useEndTime", g.get("useEndTime"));
				a.add(o);
			}
		}
		return Reply.ok(a);
	}

	/** mall.app.getGoodsDetail {goodsId}: goods on sale at an open merchant (GetGoodsDetailBean). */
	static JsonObject goodsDetail(Request req) {
		JsonObject g = goodsOnSale(req.store, req.str("goodsId"));
		if (g == null) {
			throw Reply.refuse(1, "该商品已下架");
		}
		JsonObject d = Json.pick(g, "id", "name", "price", "useBeginTime", "useEndTime", "merchantId", "status", "guide", "bookingInfo",
				"detail");
		d.addProperty("listImg", url(req, Json.str(g, "listImg")));
		d.addProperty("detailImgs", urls(req, Json.str(g, "detailImgs")));
		d.addProperty("categoryId", Json.str(g, "typeId"));
		int sold = 0;
		for (JsonObject o : req.store.where("goodsOrders", "goodsId", Json.str(g, "id"))) {
			sold += UNPAID.equals(Json.str(o, "status")) || CANCELLED.equals(Json.str(o, "status")) ? 0 : 1;
		}
		d.addProperty("saledCount", String.valueOf(sold));
		return Reply.ok(d);
	}

	/**
	 * mall.app.newGoodsOrder {goodsId, memo, buyerTel, sourceType}: an unpaid order of the goods at
	 * its price and its unpaid payment (NewGoodsOrder: detail.id, transId = the payment, subcpId =
	 * the merchant's account).
	 */
	static JsonObject newOrder(Request req) {
		JsonObject u = req.user();
		if (Model.isDemo(u)) {
			throw Reply.refuse(1, "演示账号不能下单");
		}
		JsonObject g = goodsOnSale(req.store, req.str("goodsId"));
		if (g == null) {
			throw Reply.refuse(1, "该商品已下架");
		}
		if (!req.str("buyerTel").matches("1[3-9][0-9]{9}")) {
			throw Reply.refuse(1, "请输入正确的手机号码");
		}
		String orderId = req.store.nextId("goodsOrders", "orderId", "o");
		String transId = req.store.nextId("payments", "paymentId", "T");
		JsonObject order = req.store.insert("goodsOrders", Json.obj("orderId", orderId, "userId", Json.str(u, "userId"), "goodsId",
				Json.str(g, "id"), "orderMoney", Json.str(g, "price"), "status", UNPAID, "buyerTel", req.str("buyerTel"), "memo",
				req.str("memo"), "sourceType", req.str("sourceType"), "createdAt", Request.now(), "transId", transId));
		req.store.insert("payments", Json.obj("paymentId", transId, "kind", "goodsOrder", "orderId", orderId, "userName",
				Json.str(u, "userName"), "money", Json.str(g, "price"), "status", "unpaid", "createTime", Request.now()));
		JsonObject v = orderView(req, order);
		JsonObject d = Json.pick(v, "goodsName", "goodsId", "buyerTel", "goodsImg", "transId", "statusMsg", "createdAt", "useBeginTime",
				"useEndTime", "subcpId", "memo");
		d.addProperty("id", orderId);
		d.addProperty("orderMoney", Json.dbl(order, "orderMoney", 0));
		d.addProperty("status", Integer.parseInt(UNPAID));
		d.addProperty("sourceType", req.str("sourceType"));
		d.addProperty("userId", Json.str(u, "userId"));
		return Reply.ok(d);
	}

	/** mall.app.myGoodsOrders {status ("" = all, or codes joined by ","), pageNo, onePageNum}: newest first. */
	static JsonObject myOrders(Request req) {
		JsonObject u = req.user();
		List<String> statuses = Arrays.asList(req.str("status").split(","));
		List<JsonObject> mine = req.store.where("goodsOrders", "userId", Json.str(u, "userId"));
		Collections.sort(mine, Comparator.comparing((JsonObject o) -> Json.str(o, "createdAt")).reversed());
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : mine) {
			if (!req.has("status") || statuses.contains(Json.str(o, "status"))) {
				list.add(orderView(req, o));
			}
		}
		return Reply.page(req, list, "list", 10);
	}

	/** mall.app.vaildOrder {orderId}: result 0 when the order can still be paid. */
	static JsonObject validOrder(Request req) {
		JsonObject o = ownOrder(req);
		if (!UNPAID.equals(Json.str(o, "status"))) {
			throw Reply.refuse(1, "订单已付款或已关闭");
		}
		if (goodsOnSale(req.store, Json.str(o, "goodsId")) == null) {
			throw Reply.refuse(1, "该商品已下架，订单无法支付");
		}
		return Reply.ok();
	}

	/** mall.app.cancelOrder {orderId}: an unpaid order becomes cancelled. */
	static JsonObject cancelOrder(Request req) {
		JsonObject o = ownOrder(req);
		if (!UNPAID.equals(Json.str(o, "status"))) {
			throw Reply.refuse(1, "该订单不能取消");
		}
		o.addProperty("status", CANCELLED);
		o.addProperty("cancelAt", Request.now());
		return Reply.ok();
	}

	/** mall.app.delOrder {orderId}: a closed or completed order is removed. */
	static JsonObject delOrder(Request req) {
		JsonObject o = ownOrder(req);
		if (!DELETABLE.contains(Json.str(o, "status"))) {
			throw Reply.refuse(1, "该订单不能删除");
		}
		req.store.delete("goodsOrders", o);
		return Reply.ok();
	}

	/** mall.app.applyRefund {orderId, applyReason, applyMemo}: a paid, unused order goes to refund review. */
	static JsonObject applyRefund(Request req) {
		JsonObject o = ownOrder(req);
		if (!TO_USE.equals(Json.str(o, "status"))) {
			throw Reply.refuse(1, "该订单不能申请退款");
		}
		String reason = req.need("applyReason", "请选择退款原因");
		String refundId = req.store.nextId("refunds", "refundId", "R");
		req.store.insert("refunds", Json.obj("refundId", refundId, "orderId", Json.str(o, "orderId"), "money", Json.str(o, "orderMoney"),
				"applyReason", reason, "applyMemo", req.str("applyMemo"), "applyAt", Request.now()));
		o.addProperty("status", REFUND_APPLIED);
		o.addProperty("refundId", refundId);
		return Reply.ok();
	}

	/** The payment service confirmed an order's payment: an order still unpaid is paid. */
	static void paid(Store s, JsonObject payment) {
		JsonObject o = s.first("goodsOrders", "orderId", Json.str(payment, "orderId"));
		if (o != null && UNPAID.equals(Json.str(o, "status"))) {
			o.addProperty("status", TO_USE);
			o.addProperty("payAt", Json.str(payment, "paidTime"));
		}
	}

	// ---- shared ----

	/** An order as MyGoodsOrdersBean.Order and OrderDetailBean read it. */
	static JsonObject orderView(Request req, JsonObject o) {
		JsonObject g = req.store.first("goods", "id", Json.str(o, "goodsId"));
		JsonObject m = req.store.first("merchants", "id", Json.str(g, "merchantId"));
		JsonObject v = Json.pick(o, "orderId", "goodsId", "orderMoney", "status", "createdAt", "transId", "buyerTel", "memo", "payAt",
				"refundId");
		v.addProperty("id", Json.str(o, "orderId"));
		v.addProperty("statusMsg", statusMsg(Json.str(o, "status")));
		v.addProperty("goodsName", Json.str(g, "name"));
		v.addProperty("goodsImg", url(req, Json.str(g, "listImg")));
		v.addProperty("useBeginTime", Json.str(g, "useBeginTime"));
		v.addProperty("useEndTime", Json.str(g, "useEndTime"));
		v.addProperty("merchantId", Json.str(m, "id"));
		v.addProperty("subcpId", Json.str(m, "id"));
		v.addProperty("merchantName", Json.str(m, "name"));
		v.addProperty("merchantTel", Json.str(m, "telephone"));
		v.addProperty("merchantAddress", Json.str(m, "address"));
		v.addProperty("latitude", Json.str(m, "latitude"));
		v.addProperty("longitude", Json.str(m, "longitude"));
		return v;
	}

	private static String statusMsg(String status) {
		switch (status) {
		case UNPAID:
			return "订单已提交，请尽快付款";
		case TO_USE:
			return "付款成功，请在有效期内到店消费";
		case REFUND_APPLIED:
			return "退款申请已提交，等待商家审核";
		case "200":
			return "服务已完成，欢迎再次光临";
		case CANCELLED:
			return "订单已取消";
		default:
			return "";
		}
	}

	/** The caller's order named by orderId, or a refusal. */
	private static JsonObject ownOrder(Request req) {
		JsonObject u = req.user();
		JsonObject o = req.store.first("goodsOrders", "orderId", req.str("orderId"));
		if (o == null || !Json.str(o, "userId").equals(Json.str(u, "userId"))) {
			throw Reply.refuse(1, "订单不存在");
		}
		return o;
	}

	private static JsonObject openMerchant(Store s, String id) {
		JsonObject m = s.first("merchants", "id", id);
		return m != null && "1".equals(Json.str(m, "status")) ? m : null;
	}

	/** Goods on sale (status "1") at an open merchant, or null. */
	private static JsonObject goodsOnSale(Store s, String id) {
		JsonObject g = s.first("goods", "id", id);
		boolean ok = g != null && "1".equals(Json.str(g, "status")) && openMerchant(s, Json.str(g, "merchantId")) != null;
		return ok ? g : null;
	}

	private static List<JsonObject> onSale(Store s, String merchantId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject g : s.where("goods", "merchantId", merchantId)) {
			if (goodsOnSale(s, Json.str(g, "id")) != null) {
				list.add(g);
			}
		}
		return list;
	}

	private static JsonObject goodsItem(Request req, JsonObject g) {
		JsonObject o = Json.pick(g, "id", "name", "price");
		o.addProperty("listImg", url(req, Json.str(g, "listImg")));
		return o;
	}

	/** "/pic/a.png,/pic/b.png" as URLs on this server, joined by ",". */
	private static String urls(Request req, String paths) {
		StringBuilder b = new StringBuilder();
		for (String p : paths.split(",")) {
			if (!p.trim().isEmpty()) {
				b.append(b.length() == 0 ? "" : ",").append(url(req, p.trim()));
			}
		}
		return b.toString();
	}

	private static String url(Request req, String path) {
		return path.isEmpty() || path.startsWith("http") ? path : req.baseUrl() + path;
	}
}
