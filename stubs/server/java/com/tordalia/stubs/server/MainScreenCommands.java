// Stand-in for the app's backend (see README): what the main screen asks on the way in and
// the message poll of MessageService: the user's cars and default car, unread counts per message
// type, questionnaires not yet opened, and new messages to notify once per message.
package com.tordalia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class MainScreenCommands implements Registry.Area {

	/** The app's MyApplication.MessageType: messListV2's count[] goes by this order. */
	public static final int[] MESSAGE_TYPES = { 1, 2, 7, 8, 9, 10, 12, 15, 16, 17, 18, 19, 21, 22, 23, 31, 32, 33, 56 };

	@Override
	public void register(Registry r) {
		r.command("availableObjList", MainScreenCommands::availableObjList);
		r.command("setDefaultServiceObj", MainScreenCommands::setDefaultServiceObj);
		r.command("getNewMsgCount4Benchi", MainScreenCommands::getNewMsgCount);
		r.command("getNotOpenQuesList", MainScreenCommands::getNotOpenQuesList);
		r.command("messListV2", MainScreenCommands::messListV2);
	}

	/** availableObjList: detail.privateList = the caller's cars (CarInfo), hasPrivate = their number, plus defaultPrivObjId. */
	static JsonObject availableObjList(Request req) {
		JsonObject u = req.user();
		JsonArray cars = new JsonArray();
		for (JsonObject v : Model.vehiclesOf(req.store, u)) {
			cars.add(Model.carInfo(req.store, v));
		}
		JsonObject def = Model.defaultVehicle(req.store, u);
		return Reply.ok(Json.obj("privateList", cars, "hasPrivate", cars.size(), "defaultPrivObjId", def == null ? "" : Json.str(def, "objId")));
	}

	/** setDefaultServiceObj {defaultPrivObjId}: one of the caller's cars becomes the default. */
	static JsonObject setDefaultServiceObj(Request req) {
		JsonObject u = req.user();
		JsonObject v = Model.ownVehicle(req.store, u, req.str("defaultPrivObjId"));
		u.addProperty("defaultPrivObjId", Json.str(v, "objId"));
		return Reply.ok();
	}

	static List<JsonObject> messagesOf(Store s, JsonObject u) {
		return s.where("messages", "userName", Json.str(u, "userName"));
	}

	static int unread(Store s, JsonObject u, int type) {
		int n = 0;
		for (JsonObject m : messagesOf(s, u)) {
			if (Json.integer(m, "msgType", -1) == type && !Json.bool(m, "read")) {
				n++;
			}
		}
		return n;
	}

	/** getNewMsgCount4Benchi {userId}: detail.msgTypes[] and count[] (unread per type, as text). */
	static JsonObject getNewMsgCount(Request req) {
		JsonObject u = req.user();
		JsonArray types = new JsonArray();
		JsonArray counts = new JsonArray();
		for (int t : MESSAGE_TYPES) {
			types.add(String.valueOf(t));
			counts.add(String.valueOf(unread(req.store, u, t)));
		}
		return Reply.ok(Json.obj("msgTypes", types, "count", counts));
	}

	/** getNotOpenQuesList: detail.questionnaireList = the caller's questionnaires with isOpen "0". */
	static JsonObject getNotOpenQuesList(Request req) {
		JsonObject u = req.user();
		JsonArray list = new JsonArray();
		for (JsonObject q : req.store.where("questionnaires", "userName", Json.str(u, "userName"))) {
			if (!"1".equals(Json.str(q, "isOpen"))) {
				JsonObject item = Json.pick(q, "quesRecordId", "questionnaireTitle", "pushTime", "msg");
				item.addProperty("username", Json.str(u, "userName"));
				item.addProperty("isOpen", "0");
				list.add(item);
			}
		}
		return Reply.ok(Json.obj("questionnaireList", list));
	}

	/**
	 * messListV2 {pushId}: detail.msgList = the caller's messages not yet pushed (each is pushed
	 * once), detail.count = unread per type in MESSAGE_TYPES order. Only the device holding the
	 * user's push id (syncPushId) gets them.
	 */
	static JsonObject messListV2(Request req) {
		JsonObject u = req.user();
		JsonArray list = new JsonArray();
		String pushId = req.str("pushId");
		if (!pushId.isEmpty() && pushId.equals(Json.str(u, "pushId"))) {
			List<JsonObject> fresh = new ArrayList<JsonObject>();
			for (JsonObject m : messagesOf(req.store, u)) {
				if (!Json.bool(m, "pushed")) {
					fresh.add(m);
				}
			}
			for (JsonObject m : fresh) {
				m.addProperty("pushed", true);
				JsonObject item = Json.pick(m, "id", "msgType", "title", "msg", "pushTime");
				item.addProperty("username", Json.str(u, "userName"));
				list.add(item);
			}
		}
		JsonArray counts = new JsonArray();
		for (int t : MESSAGE_TYPES) {
			counts.add(unread(req.store, u, t));
		}
		return Reply.ok(Json.obj("msgList", list, "count", counts));
	}
}
