/*
 * Response bean listing vehicle brands under detail.dataList, each with an id, name, logo path and
 * sort tag.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class BrandBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<Brand> dataList;
	}

	public static class Brand {
		public String id;
		public String logoPath;
		public String name;
		public String sortTag;
	}
}
