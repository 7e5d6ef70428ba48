/*
 * Response for starting a shop payment: payment system id, notice URL and store id, plus a nested
 * attribute block.
 */
package com.tordalia.app.shop.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * 生成商城微信预付订单信息
 */
public class StartPaymentBean extends OFBaseBean {

	public DetailBean detail;

	public static class DetailBean {

		public String paymentSystemId;
		public String serverNoticeURL;
		public String storeId;
		public PaymentSystemAttributesBean paymentSystemAttributes;

		/**
		 * Values for the client payment call: noncestr, sellerEmail, sign, prepayId and codeUrl.
		 */
		public static class PaymentSystemAttributesBean {
			public String noncestr;
			public String sellerEmail;
			public String sign;
			public String prepayId;
			public String codeUrl;
		}
	}
}
