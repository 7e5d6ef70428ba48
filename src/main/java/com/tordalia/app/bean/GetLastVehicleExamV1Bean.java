/*
 * Reuses FirstPageDataBean's nested type as detail, so a change to that type changes this reply
 * too.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * The car's last check-up, shaped like the same part of the home page data.
 */
public class GetLastVehicleExamV1Bean extends OFBaseBean {
	public FirstPageDataBean.GetLastVehicleExamV1 detail;
}
