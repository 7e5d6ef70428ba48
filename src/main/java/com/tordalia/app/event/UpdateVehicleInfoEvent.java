/*
 * Carries the edited plate number and terminal name; either field may be left null.
 */
package com.tordalia.app.event;

/**
 * EventBus event: the plate number (lpno) or terminal name (idName) of the shown car was edited.
 */
public class UpdateVehicleInfoEvent {

	public String lpno;
	public String idName;
}
