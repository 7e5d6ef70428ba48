/*
 * Holds one merchant activity: contact data, start and end times, text, a URL, coordinates,
 * ordered content blocks with type and image size as strings, and a list of image URLs.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class getMerchantActInfoBean extends OFBaseBean {

	public static class Content {
		public String imgWidth;
		public String imgHeight;
		public String contentString;
		public String contentType;
	}

	public static class Detail {

		public String merchantName;
		public String merchantPhone;
		public String merchantAddress;
		public String activityStartTime;
		public String activityEndTime;
		public String introduce;
		public String notice;
		public String contentUrl;
		public String longitude;
		public String latitude;
		public List<Content> content;
		public List<String> imgList;

	}

	public Detail detail;

}
