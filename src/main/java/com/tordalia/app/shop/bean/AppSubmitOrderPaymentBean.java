/*
 * Response for creating an app payment prepay order; detail carries the payment system id, server
 * notice URL, unipayTn and order id.
 */
package com.tordalia.app.shop.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * @annotation 生成微信、支付宝、银联三种APP支付预买单信息接口 用来接收提交服务返回的实体类
 */
public class AppSubmitOrderPaymentBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String paymentSystemId;
		public String serverNoticeURL;
		public String unipayTn;
		/**
		 * 预支付订单
		 */
		public String orderId;
	}
}
