/*
 * Reuses FirstPageDataBean.GetVehicleRest as detail, so a change to that nested type also changes
 * this reply.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Today's plate restriction, shaped like the same part of the home page data.
 */
public class GetVehicleRestBean extends OFBaseBean {
	public FirstPageDataBean.GetVehicleRest detail;
}
