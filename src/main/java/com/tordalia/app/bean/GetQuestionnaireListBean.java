/*
 * Response bean listing questionnaires whose validity and opened flags are held as "1" or "0"
 * strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class GetQuestionnaireListBean extends OFBaseBean {

	public Detail detail;
	
	/**
	 * An inner class that is not static, so creating one directly needs an enclosing
	 * GetQuestionnaireListBean instance.
	 */
	public class Detail{
		public List<Questionnaire> questionnaireList;
	}
	
	public static class Questionnaire {
		public String username;
		public String title;
		public String questionnaireTitle;
		public String isValidity;//是否有效，1是有效，0是无效
		public String pushTime;
		public String quesRecordId;
		public String isOpen;//是否已查看，1是已查看，0为未查看
	}
}
