/*
 * Carries a new position of the user through EventBus. Latitude and longitude are fixed at
 * creation through createBy; the city can be added later.
 */
package com.tordalia.app.event;

/**
 * EventBus event: a new fix of the user's own position.
 */
public class MyLocUpdateEvent {

	private double lat;
	private double lon;
	/**
	 * Stays null until setCity; it has no getter and shows up only in toString.
	 */
	private String city;

	private MyLocUpdateEvent(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	/**
	 * The only way to build the event, since the constructor is private.
	 */
	public static MyLocUpdateEvent createBy(double lat, double lon) {
		return new MyLocUpdateEvent(lat, lon);
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public String toString() {
		return "MyLocUpdateEvent[" + lat + "," + lon + "," + city + "]";
	}
}
