/*
 * Response bean listing questionnaires under detail.questionnaireList. Each has a user, title,
 * push time, message, isOpen flag and record id as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class GetNotOpenQuesListBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public List<Questionnaire> questionnaireList;
	}

	public static class Questionnaire {
		public String username;
		public String questionnaireTitle;
		public String pushTime;
		public String msg;
		public String isOpen;
		public String quesRecordId;
	}
}
