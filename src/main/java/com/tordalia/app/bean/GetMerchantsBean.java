/*
 * Response bean listing merchants under detail.dataList, each with a name, a recUid and a cover
 * image URL.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class GetMerchantsBean extends OFBaseBean {
	public Detail detail;
	public static class Detail {
		public ArrayList<Merchant> dataList;
	}
	
	public static class Merchant {
		public String merchantName;
		public String recUid;
		public String coverImgUrl;
	}
}
