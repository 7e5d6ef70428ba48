/*
 * Response bean whose detail carries only a questionnaire URL string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GetQuestionnaireUrlBean extends OFBaseBean {
	
	public Detail detail;
	
	public class Detail{
		public String questionnaireUrl;
	}
}
