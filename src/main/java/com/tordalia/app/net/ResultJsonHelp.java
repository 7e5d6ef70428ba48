/*
 * Turns a reply string into a ResultJson with stated defaults, so callers never deal with a
 * JSONException.
 */
package com.tordalia.app.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unpacks a backend answer into a ResultJson.
 */
public class ResultJsonHelp {

	/**
	 * A null or malformed body gives a ResultJson with result -1 and no detail.
	 */
	public static ResultJson unpackResult(String json) {
		ResultJson r = new ResultJson();
		if (json == null) {
			return r;
		}
		try {
			JSONObject object = new JSONObject(json);
			// A missing "result" also gives -1, so a check for result == 0 treats it as a failure.
			r.result = object.optInt("result", -1);
			r.resultNote = object.optString("resultNote", null);
			r.pageNo = object.optInt("pageNo");
			r.pages = object.optInt("pages");
			r.detail = object.optJSONObject("detail");
		} catch (JSONException e) {
			// Only the JSONObject constructor can throw here, because the opt methods return
			// defaults, so a malformed body leaves r exactly as it was created.
			e.printStackTrace();
		}
		return r;
	}
}
