/*
 * Holds whether contract services exist, plus one reminder switch per service.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Message reminder switches of the car's services, one attribute per service id.
 */
public class GetMsgRemindBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String existsContract; // 是否存在合同服务(0：不存在 1：存在)
		public ArrayList<ServiceAttr> serviceAttrList;
	}

	public static class ServiceAttr {
		/**
		 * Holds digits but is a String, so compare it with equals or parse it first.
		 */
		public String serviceId; // 服务ID（数字）
		public String attributeValue; // 开关 0：关 1：开
	}
}
