/*
 * A plain holder with public fields and no logic, shared between the request thread and the
 * handler. Callers read the result fields that apply to their request and must expect the others
 * to be null.
 */
package com.tordalia.app.net;

/**
 * What one OFNetWorkThread request carries to its handler: the request's name, bean type and
 * flag, and then the parsed bean, the unpacked json, the raw body or the error text.
 */
public class OFNetMessage {

	/** The name the request was posted under; screens tell replies apart by it. */
	public String threadName;
	/** The bean class the body is parsed into, or null for rjson/results only. */
	public Class<?> beanType;
	/** The caller's flag, handed back as it was passed to post or get. */
	public Object object;
	/** The parsed bean, when a bean type was given. */
	public OFBaseBean responsebean;
	/** The unpacked body of a POST without a bean type. */
	public ResultJson rjson;
	/** The raw response body. */
	public String results;
	/** The error text of a failed request. */
	public String errors;

	/**
	 * Every field starts null and is filled in afterwards.
	 */
	public OFNetMessage() {
		super();
	}
}
