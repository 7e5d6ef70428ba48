/*
 * Holds the home page info items under detail. NewInfo implements Serializable so a single item
 * can be written into saved state.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Home page banners; each item is saved in a fragment's state, so it is Serializable.
 */
public class CmsHomePage4ztBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<NewInfo> dataList;
	}

	public static class NewInfo implements Serializable {
		/**
		 * A fixed id keeps saved items readable after compatible field changes. Changing the id
		 * makes previously saved state fail to deserialize.
		 */
		private static final long serialVersionUID = 1L;

		public String infoId; // 资讯ID
		public String infoTypeId; // 资讯分类ID，"1"为活动
		public String infoTitle; // 标题
		public String largeImgUrl; // 大图URL地址
	}
}
