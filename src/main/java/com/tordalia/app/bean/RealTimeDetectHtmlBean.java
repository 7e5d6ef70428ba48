/*
 * Holds the table's header titles and its rows, where each row is a list of cell strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Real-time check table: two header cells, then rows of three cells (name, HTML value, note).
 */
public class RealTimeDetectHtmlBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<String> metaTitle;
		/**
		 * Cells are read by position, and the middle cell holds HTML to render, not plain text.
		 */
		public ArrayList<ArrayList<String>> tableData;
	}
}
