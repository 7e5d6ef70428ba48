/*
 * Holds the contract start and end dates and the warranty length, all as unparsed text.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * The car's current service contract period.
 */
public class GetCurrentServicePeriodBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String contractStartDate; // 合同开始日期
		public String contractEndDate; // 合同结束日期
		public String guaranteePeriod; // 保修期（月）
	}
}
