/*
 * One refund reason: display text, whether it is selected, and a name.
 */
package com.tordalia.app.shop.bean;

public class RefundReasonBean {
	public String desc;
	public boolean isChecked;
	public String name;

	public RefundReasonBean(String desc, boolean isChecked, String name) {
		super();
		this.desc = desc;
		this.isChecked = isChecked;
		this.name = name;
	}

}
