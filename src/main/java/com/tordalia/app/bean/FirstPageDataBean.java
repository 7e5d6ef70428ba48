/*
 * Response bean for the first page that joins three results under detail. These are weather with a
 * wash index for three days, vehicle restriction data, and the last vehicle exam.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class FirstPageDataBean extends OFBaseBean {
	public Detail detail;
	public static class Detail {
		public GetWeatherAndWashIndex getWeatherAndWashIndex;
		public GetVehicleRest getVehicleRest;
		public GetLastVehicleExamV1 getLastVehicleExamV1;
	}

	public static class GetWeatherAndWashIndex {
		public String city;
		public Weather today;
		public Weather tomorrow;
		public Weather afterTomorrow;
	}

	/**
	 * One day's forecast. today, tomorrow and afterTomorrow all share this shape, and every value,
	 * including temp and washIndex, is a string.
	 */
	public static class Weather {
		public String weather;
		public String wind;
		public String temp;
		public String washIndex;
		public String img;
	}

	public static class GetVehicleRest {
		public String restLicense;
		public String restNote;
	}

	public static class GetLastVehicleExamV1 {
		public String examResultType; //优秀：0 良好：1 一般：2 差：3 极差：4
		public String examScore; // 满条30分，依次递减6分
		public String maintain; // 值在8-17之间，提示低于10分要干嘛干嘛，设计里没要求
		public String tCodeNum; // 提车限号
		public String carbonEmission; // 碳排放达标展示状态
		public String note; // 保养提示
		public String examTime; //检车时间
	}
}
