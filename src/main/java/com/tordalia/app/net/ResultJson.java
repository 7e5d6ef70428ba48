/*
 * A plain holder filled by ResultJsonHelp.unpackResult; pageNo and pages stay 0 when the answer
 * lacks them.
 */
package com.tordalia.app.net;

import org.json.JSONObject;

/**
 * A backend answer kept as json: {"result","resultNote","pageNo","pages","detail"}.
 */
public class ResultJson {

	/** 0 is success; -1 when the body could not be read. */
	public int result = -1;
	public String resultNote;
	public int pageNo;
	public int pages;
	/** The "detail" object, or null when the answer has none. */
	public JSONObject detail;
}
