/*
 * Response listing service types: detail.list holds Type entries with id, name, memo, image URL,
 * sort and status, all strings.
 */
package com.tordalia.app.shop.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

/**
 * @annotation 查询所有服务类型
 *  接收查询所有服务类型返回的实体类
 */
public class GetGoodsTypeListBean extends OFBaseBean {
	 
	public Detail detail;

	public class Detail {
		public List<Type> list;

	}

	public class Type {
		public String id;
		public String name;
		public String memo;
		public String imgUrl;
		public String sort;

		public String status;
	}

}
