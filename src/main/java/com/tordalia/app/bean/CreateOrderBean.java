/*
 * Response bean for creating an order; its detail carries only a paymentId.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * 创建订单
 *
 */
public class CreateOrderBean extends OFBaseBean{

	public Detail detail;
	public class Detail
	{
		public String paymentId;
	}
}
