/*
 * Response bean listing stores under detail.storeList, each holding only a store id and name.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class ShopBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public ArrayList<Shop> storeList;
	}

	public static class Shop {
		public String storeId;
		public String storeName;
	}
}
