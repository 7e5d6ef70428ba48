// Stand-in for the app's backend (see README): builds answers in the shape of the app's beans
// (OFBaseBean: result, resultNote, pageNo, pages, totalRecordNum, queryTime, cmd, plus detail).
package com.tordalia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public final class Reply {

	private Reply() {
	}

	/** A refusal: the command answers {@code result != 0} with a note the screen shows. */
	public static final class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final int result;

		public Refusal(int result, String note) {
			super(note);
			this.result = result;
		}
	}

	/** Use as {@code throw Reply.refuse(1, "密码错误")}. */
	public static Refusal refuse(int result, String note) {
		return new Refusal(result, note);
	}

	/** result 0 and an empty note, no detail. */
	public static JsonObject ok() {
		return Json.obj("result", 0, "resultNote", "");
	}

	public static JsonObject ok(JsonElement detail) {
		JsonObject o = ok();
		o.add("detail", detail);
		return o;
	}

	public static JsonObject ok(String note, JsonElement detail) {
		JsonObject o = ok(detail);
		o.addProperty("resultNote", note);
		return o;
	}

	static JsonObject refusal(Refusal r) {
		return Json.obj("result", r.result, "resultNote", r.getMessage());
	}

	/**
	 * One page of rows, by the request's pageNo (0 = first) and page size (onePageNum or
	 * pageSize, else {@code defSize}): detail = {listKey: [rows of the page]}, plus pageNo, pages
	 * and totalRecordNum.
	 */
	public static JsonObject page(Request req, List<? extends JsonElement> rows, String listKey, int defSize) {
		JsonObject detail = new JsonObject();
		JsonObject reply = ok(detail);
		detail.add(listKey, slice(req, rows, defSize, reply));
		return reply;
	}

	/** As {@link #page}, for beans whose detail is the list itself. */
	public static JsonObject pageList(Request req, List<? extends JsonElement> rows, int defSize) {
		JsonObject reply = ok();
		reply.add("detail", slice(req, rows, defSize, reply));
		return reply;
	}

	private static JsonArray slice(Request req, List<? extends JsonElement> rows, int defSize, JsonObject reply) {
		int size = req.pageSize(defSize);
		int pageNo = Math.max(0, req.pageNo());
		int total = rows.size();
		JsonArray a = new JsonArray();
		for (int i = pageNo * size; i < Math.min(total, (pageNo + 1) * size); i++) {
			a.add(rows.get(i));
		}
		reply.addProperty("pageNo", pageNo);
		reply.addProperty("pages", (total + size - 1) / size);
		reply.addProperty("totalRecordNum", total);
		return a;
	}
}
