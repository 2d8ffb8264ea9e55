/*
 * Holds one goods row's fields, mostly as text. It writes them into a Parcel and reads them back
 * through CREATOR so that lists can be passed between screens. The full constructor serves that
 * reader, and the empty one serves code that fills the fields through setters.
 */
package com.branero.ainanaclient2.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One goods row in lists; distance is in metres. Parcelable so lists of it can go in intents. */
public class GoodsList implements Parcelable {
	private String goodsid;
	private String type;
	private String title;
	private String img;
	private String money;
	private String subject;
	private String lng;
	private String lat;
	/**
	 * Stored as an int; the full constructor turns a missing value into 0.
	 */
	private int distance;
	private String jyyw;

	public GoodsList() {
	}

	public GoodsList(String goodsid, String type, String title, String img, String money,
			String subject, String lng, String lat, Integer distance, String jyyw) {
		this.goodsid = goodsid;
		this.type = type;
		this.title = title;
		this.img = img;
		this.money = money;
		this.subject = subject;
		this.lng = lng;
		this.lat = lat;
		// Unboxing a null Integer would throw, so null maps to 0, and a row without a distance
		// reads as distance 0.
		this.distance = distance == null ? 0 : distance;
		this.jyyw = jyyw;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setJyyw(String jyyw) {
		this.jyyw = jyyw;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so this returns 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in a fixed order, and createFromParcel must read them in exactly the
		// same order and types. Adding a field therefore means changing both places and the
		// constructor's parameter order.
		dest.writeString(goodsid);
		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(img);
		dest.writeString(money);
		dest.writeString(subject);
		dest.writeString(lng);
		dest.writeString(lat);
		dest.writeInt(distance);
		dest.writeString(jyyw);
	}

	public static final Parcelable.Creator<GoodsList> CREATOR = new Parcelable.Creator<GoodsList>() {
		@Override
		public GoodsList createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so these reads follow the write order: eight
			// strings, then the distance int, then jyyw.
			return new GoodsList(in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readInt(), in.readString());
		}

		@Override
		public GoodsList[] newArray(int size) {
			// Makes empty arrays for the framework to fill when it reads parcelled lists.
			return new GoodsList[size];
		}
	};
}
