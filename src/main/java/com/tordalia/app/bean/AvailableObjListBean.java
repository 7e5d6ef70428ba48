/*
 * Carries the reply's detail part: a flag telling whether the user has a private car, and the list
 * of those cars.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * The cars the signed-in user may use; privateList entries are stored as they come under "mycars".
 */
public class AvailableObjListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public int hasPrivate; // 是否有私家车 1：有 0：无
		/**
		 * CarInfo lives in this same package, so no import is needed.
		 */
		public ArrayList<CarInfo> privateList;
	}
}
