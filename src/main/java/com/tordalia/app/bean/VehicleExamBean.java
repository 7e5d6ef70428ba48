package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Vehicle check-up result grouped by category; the outer bean and its nested classes are Serializable.
 */
public class VehicleExamBean extends OFBaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each category list may be null when the response omits it.
	 */
	public static class Detail implements Serializable {
		public ArrayList<VehicleExam> body; // 车身状态
		public ArrayList<VehicleExam> chassis; // 底盘状态
		public ArrayList<VehicleExam> genericNetwork; // 另类状态
		public ArrayList<VehicleExam> hisTroubleCode; // 历史故障码
		public ArrayList<VehicleExam> other; // 其他状态
		public ArrayList<VehicleExam> power; // 电器状态
	}

	public static class VehicleExam implements Serializable {
		public int contenttype; // 状态类型, int, 必须
		public String detail; // 内容, string, 必须
		public String paramValue; // 参数值, string, 必须
		public String paramName; // 参数名称, string, 必须
		/**
		 * Tells fault-code rows (1) from status rows (0).
		 */
		public int type; // 类型,1：故障码,0,状态
		public String remark; // 备注
		public String title; // 大标题
		public String eventState;//1-已处理,2-待处理,3-拨打4s
		public String penaltyDesc;//罚款点数描述
	}

	public Detail detail;

}
