/*
 * Holds the shared fees, down payment and total of a loan purchase, plus one nested block for each
 * repayment plan.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Cost of buying a car on a loan, with the equal-instalment and the equal-principal plans;
 * amounts are text in yuan.
 */
public class PaidInLoanBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String purchaseTax; // 购置税
		public String lpnoFee; // 上牌费
		public String compulInsurance; // 交强险
		public String commerInsurance; // 商业险
		public String equaAllCost; // 总费用
		public String firstCost; // 首付
		public EqualInstalment equalInstalment; // 等额本息
		public DecreaseInstalment decreaseInstalment; // 等额本金
	}

	/**
	 * With equal instalments every month costs the same, so a single costPerMonth describes the
	 * whole term.
	 */
	public static class EqualInstalment {
		public String loanCost; // 贷款额
		public String loanMonths; // 还款月数
		public String costPerMonth; // 月供
		public String allInterest; // 总利息
		public String loanAndInterest; // 本息合计
	}

	/**
	 * With equal principal the payments fall each month, so this block gives the first month and
	 * the monthly decrease. For example, 5000 with a decrease of 20 means 4980 in the second
	 * month.
	 */
	public static class DecreaseInstalment {
		public String loanCost; // 贷款额
		public String loanMonths; // 还款月数
		public String firstMonthCost; // 首月还款
		public String decCostPerMonth; // 每月递减
		public String allInterest; // 总利息
		public String loanAndInterest; // 本息合计
	}
}
