/*
 * Holds the plate, engine number, frame number and city id of the previous violation query, all as
 * text.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * The user's last violation query, to fill the query form again; an empty lpno means none.
 */
public class PeccOperRecordBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String lpno; // 车牌号码
		public String engineNumber; // 发动机号
		public String vin; // 车架号
		public String cityId; // 查询城市
	}
}
