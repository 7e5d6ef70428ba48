package com.tordalia.app.shop.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * @annotation 获取产品(服务)详情
 * 用来接收产品详情返回的实体类
 */
public class GetGoodsDetailBean extends OFBaseBean {
  /**
   * Full detail of a single service item.
   */
  public Detail detail;
  
  public class Detail {
		/**
		 * bigint(20)
		 */
		public String id;

		/**
		 * 产品名称 varchar(255)
		 */
		public String name;

		/**
		 * 产品介绍 text(65535)
		 */
		public String detail;

		/**
		 * 列表展示图片 varchar(255)
		 */

		public String listImg;

		/**
		 * 创建时间 datetime(19)
		 */
		public String createdAt;

		/**
		 * 更新时间 datetime(19)
		 */
		public String updatedAt;

		/**
		 * 生效时间 datetime(19)
		 */

		public String useBeginTime;
		/**
		 * 失效时间 datetime(19)
		 */
		
		public String useEndTime;
		/**
		 * 产品编号 varchar(255)
		 */
		
		public String code;
		/**
		 * 产品图片 text(65535)
		 */
		
		public String detailImgs;
		/**
		 * 商家Id
		 * 
		 * bigint(20)
		 */
		public String merchantId;
		/**
		 * 状态
		 * 
		 * bigint(20)
		 */
		public String status;
		/**
		 * 下单须知
		 */
		public String guide;
		
		/**
		 * 购买须知
		 */
		public String bookingInfo;
		
		/**
		 * 产品价格 decimal(14,2)
		 */
		
		public String price;
		/**
		 * 分类ID bigint(20)
		 */
		public String categoryId;
		
		/**
		 * 更新人 bigint(20)
		 */
		public String updatedBy;
		
		/**
		 * 创建人 bigint(20)
		 */
		public String createdBy;
		/**
		 * 销售数量 bigint(20)
		 */
		public String saledCount;
		
	}
}
