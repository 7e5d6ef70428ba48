/*
 * Holds one switch value from the reply's detail, kept as text.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Whether the car's driving record may be shown; "0" hides the history button.
 */
public class DrivingRecordSwitchBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String switchVal; // 行车记录开关 0：关 1：开
	}
}
