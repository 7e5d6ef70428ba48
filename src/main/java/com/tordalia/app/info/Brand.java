/*
 * Holds one brand in the index; every field starts as "" rather than null.
 */
package com.tordalia.app.info;

/**
 * A car brand in the brand index: id, name, logo url and the index letter it is grouped under.
 */
public class Brand {

	public String iD = "";

	public String name = "";

	public String image = "";

	public String firstLetter = "";
}
