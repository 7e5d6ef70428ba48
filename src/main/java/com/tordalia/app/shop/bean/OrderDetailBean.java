package com.tordalia.app.shop.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * @annotation 查看订单详情 用来接收提交服务返回的实体类
 */
public class OrderDetailBean extends OFBaseBean {
	/**
	 * Detail of one order, including merchant contact and location.
	 */
	public Detail detail;

	public class Detail {
		
		/**
		 * 商户名称
		 */
		public String merchantName;
		
		/**
		 * 商家地址
		 */
		public String merchantAddress;

		/**
		 * 商店Id bigint(20)
		 */
		public String merchantId;
		/**
		 * 产品介绍Id bigint(20)
		 */
		public String goodsId;

		/**
		 * 产品名称 varchar(255)
		 */
		public String goodsName;
		/**
		 * 产品图片 varchar(255)
		 */

		public String goodsImg;
		/**
		 * 备注 varchar(255)
		 */
		public String memo;

		/**
		 * 订单号 varchar(255)
		 */

		public String transId;
		/**
		 * 订单状态 int(11)
		 */
		public String status;

		/**
		 * 状态文字描述 varchar(255)
		 */
		public String statusMsg;

		/**
		 * 购买人 varchar(255)
		 */
		public String buyerTel;
		/**
		 * 开始使用时间 char(19)
		 */

		public String useBeginTime;

		/**
		 * 失效时间 char(19)
		 */
		public String useEndTime;
		/**
		 * 消费密码 数字和字母组成 varchar(30)
		 */
		public String costCode;
		/**
		 * bigint(20) 订单金额
		 */
		public String orderMoney;

		/**
		 * id
		 */
		public String id;

		/**
		 * 支付时间 char(19)
		 */

		public String payAt;

		/**
		 * 分公司id bigint(20)
		 */
		public String subcpId;

		/**
		 * 失效提示语 varchar(255)
		 */
		public String msg;
		
		
		/**
		 * 维修店电话
		 */
		public String merchantTel;
		/**
		 * 经度
		 */
		public String longitude;
		
		/**
		 * 纬度
		 */
		public String latitude;

	}
}
