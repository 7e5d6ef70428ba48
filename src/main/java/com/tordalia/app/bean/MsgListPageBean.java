/*
 * Holds one page of message items under detail, and every field of an item is text.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * One page of the messages of one type.
 */
public class MsgListPageBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<MsgItem> msgList;
	}

	public static class MsgItem {
		public String recUid; // 消息ID
		public String msg; // 消息内容
		public String time; // 时间
		public String objId; // 车辆ID
		public String relationId; // 关联记录ID（接我消息的记录）
	}
}
