/*
 * Holds one saved route's fields as text. Only id, name, money and img have getters; the cities,
 * count and date can be set but not read back.
 */
package com.branero.ainanaclient2.model;

/** One saved route in the "my routes" list. */
public class Route_List {
	private String route_id;
	private String route_name;
	/**
	 * The itineraries list also fills this price, copying it from an itinerary's money.
	 */
	private String route_money;
	private String route_img;
	private String start_city;
	private String end_city;
	private String route_count;
	private String route_date;

	public String getRoute_id() {
		return route_id;
	}

	public void setRoute_id(String route_id) {
		this.route_id = route_id;
	}

	public String getRoute_name() {
		return route_name;
	}

	public void setRoute_name(String route_name) {
		this.route_name = route_name;
	}

	public String getRoute_money() {
		return route_money;
	}

	public void setRoute_money(String route_money) {
		this.route_money = route_money;
	}

	public String getRoute_img() {
		return route_img;
	}

	public void setRoute_img(String route_img) {
		this.route_img = route_img;
	}

	public void setStart_city(String start_city) {
		this.start_city = start_city;
	}

	public void setEnd_city(String end_city) {
		this.end_city = end_city;
	}

	public void setRoute_count(String route_count) {
		this.route_count = route_count;
	}

	public void setRoute_date(String route_date) {
		this.route_date = route_date;
	}
}
