/*
 * Response bean listing CMS information types under detail.dataList, each only an id and a name.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class CmsInfoTypeListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<CmsInfo> dataList;
	}

	public static class CmsInfo {
		public String id;
		public String name;
	}
}
