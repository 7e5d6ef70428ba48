/*
 * Response bean for activity and news content. Its detail carries either a list of brand-news
 * entries or one article's title, content blocks, store and booking status, all held as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class ActivityInfoBean extends OFBaseBean {
	public Detail detail;
	public static class Detail {
		public ArrayList<BrandsNews> dataList;

		public String infoTitle;
		/**
		 * Content blocks of the article in list order. Each InfoContent is an image or a text
		 * block, chosen by its contentType.
		 */
		public ArrayList<InfoContent> infoContent;
		public String title;
		public String infoUrl;
		public String storeName;//网点
		public String carrierDepteName;
		public String preorderStatus;//预约状态
		public String publishTime;//发布时间
	}
	public static class BrandsNews {
		public String carrierDeptName; //车商名称
		public String categoryId;      //信息分类
		public String expireTime;      //对于活动类该字段为活动过期时间
		public String imgUrl;          //大图URL地址
		public String infoId;          //活动内容ID 对应模块ID
		public String infoStatus;      //活动状态：1代表进行中，2代表已结束
		public String infoTitle;       //标题
		public String isBanner;        //是否Banner
		public String isBigImg;        //是否大图
		
		public String moduleId;        //模块ID
		public String msgId;           //消息ID
		public String newsId;          //新闻咨询内容ID 对应模块ID
		public String publishTime;     //发布时间
		public String smallImgUrl;     //小图URL地址
		public String storeId;         //网点Id

		public String title;           //*标题内容与infoTitle标题分开显示，并显示在首页的新版走马灯上面，而infoTitle标题显示在Banner模块上方
		public String storeName;
	}
	/**
	 * One content block of an article. imgHeight and imgWidth are strings, so a caller must parse
	 * them to numbers before sizing an image.
	 */
	public static class InfoContent {
		public String contentString;
		public String contentType;//1:图片 2：文本
		public String imgHeight;
		public String imgWidth;
	}
}
