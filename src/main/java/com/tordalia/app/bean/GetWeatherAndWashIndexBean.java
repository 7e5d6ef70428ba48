/*
 * Reuses FirstPageDataBean.GetWeatherAndWashIndex as detail, so any change to that nested type
 * changes this reply.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Weather and car-wash index, shaped like the same part of the home page data.
 */
public class GetWeatherAndWashIndexBean extends OFBaseBean {
	public FirstPageDataBean.GetWeatherAndWashIndex detail;
}
