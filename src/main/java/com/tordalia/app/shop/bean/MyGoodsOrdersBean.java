package com.tordalia.app.shop.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

/**
 * @annotation 查看自己的订单 用来接收提交服务返回的实体类
 */
public class MyGoodsOrdersBean extends OFBaseBean {
	/**
	 * The user's orders, wrapped in detail.list.
	 */
	public Detail detail;

	public class Detail {
		public List<Order> list;

	}

	public class Order {
		/**
		 * 产品名称 varchar(255)
		 */
		public String goodsName;

		/**
		 * 商店Id bigint(20)
		 */
		public String merchantId;

		/**
		 * 产品介绍Id bigint(20)
		 */
		public String goodsId;

		/**
		 * 订单号 varchar(30)
		 */
		public String transId;

		/**
		 * 订单金额 decimal(14,2)
		 */
		public String orderMoney;

		/**
		 * 产品图片 与服务对应
		 */
		public String goodsImg;

		/**
		 * 订单生成时间 datetime(19)
		 */
		public String createdAt;

		/**
		 * 订单状态 int
		 */
		public String status;

		/**
		 * 分公司id bigint(20)
		 */
		public String subcpId;
		/**
		 * 订单id bigint(20)
		 */
		public String orderId;

		/**
		 * 使用开始时间 datetime(19)
		 */
		public String useBeginTime;

		/**
		 * 使用结束时间 datetime(19)
		 */
		public String useEndTime;
		
		/**
		 * 维修店名称
		 */
		public String merchantName;
		
		/**
		 * 维修店电话
		 */
		public String merchantTel;

	}
}
