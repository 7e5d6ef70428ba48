package com.tordalia.app.shop.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

/**
 * @annotation 查询某个维修厂下所有服务项 用来接收提交服务返回的实体类
 */
public class GetAllGoodsListByMerchantBean extends OFBaseBean{
	 
	/**
	 * Every service item for one merchant; the list arrives directly as detail.
	 */
	public List<Goods> detail;
	
	public class Goods {
		/**
		 * bigint(20)
		 */
		public String id;

		/**
		 * 产品名称 varchar(255)
		 */
		public String name;

		/**
		 * 产品图片 text(65535)
		 */
		public String detailImgs;

		/**
		 * 列表展示图片 varchar(255)
		 */

		public String listImg;

		/**
		 * 商家Id
		 * 
		 * bigint(20)
		 */
		public String merchantId;
		
		/**
		 * 产品价格 decimal(14,2)
		 */
		public String price;

	 

		
		

		/**
		 * 生效时间 datetime(19)
		 */

		public String useBeginTime;
		/**
		 * 失效时间 datetime(19)
		 */
		
		public String useEndTime;
		 
	}

}
