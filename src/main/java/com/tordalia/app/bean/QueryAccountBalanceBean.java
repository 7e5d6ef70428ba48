/*
 * Response bean whose detail holds the account balance and a Benz-user flag, both as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class QueryAccountBalanceBean extends OFBaseBean {

	public Detail detail;

	public class Detail {
		public String accountBalance;
		public String isBenzUser;
	}
}
