/*
 * Plain holder with public fields and no behavior; ints start at 0 and strings at null.
 */
package com.tordalia.app.net;

public class OFBaseBean {
	public int result;
	public String resultNote;
	public int pageNo;
	public int pages;
	public int totalRecordNum;
	public String queryTime;
	public String cmd;
}
