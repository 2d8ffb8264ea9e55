/*
 * Holds one home-page recommendation as strings filled by setters. Only goodsid and img have
 * getters; type, money, subject, title, lat and lng are written but cannot be read from outside
 * the class.
 */
package com.branero.ainanaclient2.model;

/** One home-page recommendation; type "1" activity, "2" goods. */
public class Recormend {
	private String goodsid;
	private String img;
	private String type;
	private String money;
	private String subject;
	private String title;
	private String lat;
	private String lng;

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
