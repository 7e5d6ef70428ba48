/*
 * Defines the item shape of a granted vehicle: its id, plate, picture address and display name.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Vehicles granted to the user by their owners.
 */
public class GrantedVehicleListBean extends OFBaseBean {

	public static class GrantedVehicle {
		public String objId;
		public String lpno;
		public String picture;
		public String idName;
	}
}
