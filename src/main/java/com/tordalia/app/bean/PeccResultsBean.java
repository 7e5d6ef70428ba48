/*
 * Bean that holds violation tickets directly in tickets rather than under a detail field.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class PeccResultsBean extends OFBaseBean {

	public  ArrayList<TicketsBean> tickets;
	public  static class TicketsBean {
		public String when;
		public String where;
		public String why;

		/**
		 * Sets only when, where and why. fines, code, apiId, ticketNo and points stay null until
		 * assigned.
		 */
		public TicketsBean(String when, String where, String why) {
			super();
			this.when = when;
			this.where = where;
			this.why = why;
		}

		public String fines;
		public String code;// 记录编号
		public String apiId;// "LIUSHEN16:18:59247",
		public String ticketNo;//  "20130400001259",

		public String points;//  "6"

	}
}
