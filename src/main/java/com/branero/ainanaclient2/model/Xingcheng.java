/*
 * Holds one itinerary's id, name, image, price, start and end cities, and its list of route rows.
 * The itineraries list adapter copies name, money and img into its rows.
 */
package com.branero.ainanaclient2.model;

import java.util.ArrayList;

/** One proposed or saved itinerary with its rows. */
public class Xingcheng {
	private String id;
	private String name;
	private String img;
	private String money;
	private String start_city;
	private String end_city;
	/**
	 * The row list is stored as given, not copied, and stays null until it is set.
	 */
	private ArrayList<Route> routes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getStart_city() {
		return start_city;
	}

	public void setStart_city(String start_city) {
		this.start_city = start_city;
	}

	public String getEnd_city() {
		return end_city;
	}

	public void setEnd_city(String end_city) {
		this.end_city = end_city;
	}

	public ArrayList<Route> getRoutes() {
		return routes;
	}

	public void setRoutes(ArrayList<Route> routes) {
		this.routes = routes;
	}
}
