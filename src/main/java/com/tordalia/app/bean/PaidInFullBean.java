/*
 * Holds the cost parts of a full payment and their total, all as text.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Cost of buying a car paid in full; amounts are text in yuan.
 */
public class PaidInFullBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String purchaseTax; // 购置税
		public String lpnoFee; // 上牌费
		public String compulInsurance; // 交强险
		public String commerInsurance; // 商业险
		/**
		 * Read as its own value; nothing in this class recomputes it from the four parts above.
		 */
		public String allCost; // 总费用
	}
}
