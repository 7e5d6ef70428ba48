/*
 * Wraps two scope codes from the reply's detail, both kept as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Scope of the dealer's activity and cars-on-sale lists; "2" means the search bar stays hidden.
 */
public class CmsDeptScopeBean extends OFBaseBean {
	public Detail detail;

	/**
	 * Both values are compared as text, such as "2", so they stay strings even though they hold
	 * digits.
	 */
	public static class Detail {
		public String activityScope; // 活动范围
		public String carsOnsaleScope; // 在售车范围
	}
}
