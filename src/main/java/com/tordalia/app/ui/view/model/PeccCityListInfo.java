/*
 * A plain data row with public fields and no logic; the code that builds the list fills them in
 * directly, and nothing here checks them.
 */
package com.tordalia.app.ui.view.model;

/**
 * A city of the violation-query city list. ein and vin are how many trailing characters of the
 * engine number and of the VIN the city's query needs (0 none, -1 all); provider "1" marks a city
 * that is queried on an external web page instead.
 */
public class PeccCityListInfo {

	/** Index of the province in the list; the sticky header id. */
	public int provinceId;
	public String provinceName;
	public String cityName;
	public String cityCode;
	public String cityId;
	public int ein;
	public int vin;
	public String provider;
}
