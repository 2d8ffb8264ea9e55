/*
 * Holds one row of an itinerary list as strings and flags. The same class serves item rows and the
 * date, slot-title, end and subtotal rows, which are told apart by daterl, istitle, isend and
 * total. checked and showdelete hold the list's selection and delete-button state. Serializable,
 * so lists of rows can be put in intents.
 */
package com.branero.ainanaclient2.model;

import java.io.Serializable;

/**
 * One row of an itinerary list: an item, or a date/title/subtotal row marked by the flags. type is
 * the slot ("0" drive, "1".."5" day parts, "6" hotel).
 */
public class Route implements Serializable {
	/**
	 * Kept fixed so that serialized rows match across builds of this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Compare slot codes as strings, for example "6".equals(type) for the hotel slot.
	 */
	private String type;
	private String day;
	private String date; // yyyy-MM-dd
	private String goodsid;
	private String title;
	/**
	 * Money, distance, drive time and play time are all text exactly as received; no unit is fixed
	 * here.
	 */
	private String money;
	private String distance;
	private String driveTime;
	private String time; // 游玩时长
	private String lat;
	private String lng;
	private String imgPath;
	private String opentime;
	private String userlimit;
	private String yxq; // 有效期
	private String num;
	private boolean daterl; // 日期行
	private boolean istitle; // 时段标题行
	/**
	 * Flag for the end row, plain data like the other row-kind flags.
	 */
	private boolean isend;
	private boolean total; // 小计行
	/**
	 * The selection and delete-button flags change with the list UI and travel with the row when
	 * it is serialized.
	 */
	private boolean checked;
	private boolean showdelete;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDriveTime() {
		return driveTime;
	}

	public void setDriveTime(String driveTime) {
		this.driveTime = driveTime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public String getUserlimit() {
		return userlimit;
	}

	public void setUserlimit(String userlimit) {
		this.userlimit = userlimit;
	}

	public String getYxq() {
		return yxq;
	}

	public void setYxq(String yxq) {
		this.yxq = yxq;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public boolean isDaterl() {
		return daterl;
	}

	public void setDaterl(boolean daterl) {
		this.daterl = daterl;
	}

	public boolean isIstitle() {
		return istitle;
	}

	public void setIstitle(boolean istitle) {
		this.istitle = istitle;
	}

	public boolean isIsend() {
		return isend;
	}

	public void setIsend(boolean isend) {
		this.isend = isend;
	}

	public boolean isTotal() {
		return total;
	}

	public void setTotal(boolean total) {
		this.total = total;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isShowdelete() {
		return showdelete;
	}

	public void setShowdelete(boolean showdelete) {
		this.showdelete = showdelete;
	}

	/** 新的空行 */
	public static Route getentity() {
		// Every field starts null and every flag false, so the caller marks the row's kind with
		// the flags after creating it.
		return new Route();
	}
}
