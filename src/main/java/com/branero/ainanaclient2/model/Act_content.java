/*
 * Holds one itinerary entry of an activity as plain strings: its activity and content ids, a
 * display order, and traffic, lodging, meal and description text. An entry is built empty, from
 * all eight values, or by reading eight strings from an Android Parcel. Lists of entries sit
 * inside Activitys, whose parseContent renders them as HTML.
 */
package com.branero.ainanaclient2.model;

import android.os.Parcel;

import java.io.Serializable;

public class Act_content implements Serializable {

	private static final long serialVersionUID = 1L; // 方便反序列化和序列化
	private String activityid; // 路线ID 无
	private String contentid; // 内容ID 无
	private String title; // 标题 无
	private String traffic; // 交通工具 无
	private String stay; // 住宿地点 无
	private String dine; // 饮食计划 无
	private String display_order; // 顺序 无
	private String intro; // 描述 无

	public Act_content() {
		super();
	}

	public Act_content(String activityid, String contentid, String title,
			String traffic, String stay, String dine, String display_order,
			String intro) {
		super();
		this.activityid = activityid;
		this.contentid = contentid;
		this.title = title;
		this.traffic = traffic;
		this.stay = stay;
		this.dine = dine;
		this.display_order = display_order;
		this.intro = intro;
	}

	/**
	 * Reads the fields in declaration order, activityid through intro. The Parcel must have been
	 * written in that same order, or values land in the wrong fields.
	 */
	public Act_content(Parcel source) {
		activityid = source.readString();
		contentid = source.readString();
		title = source.readString();
		traffic = source.readString();
		stay = source.readString();
		dine = source.readString();
		display_order = source.readString();
		intro = source.readString();
		
	}

	public String getActivityid() {
		return activityid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTraffic() {
		return traffic;
	}

	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}

	public String getStay() {
		return stay;
	}

	public void setStay(String stay) {
		this.stay = stay;
	}

	public String getDine() {
		return dine;
	}

	public void setDine(String dine) {
		this.dine = dine;
	}

	public String getDisplay_order() {
		return display_order;
	}

	public void setDisplay_order(String display_order) {
		this.display_order = display_order;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	/**
	 * Joins fields with three spaces for logging. display_order is printed before title, unlike
	 * the field order.
	 */
	@Override
	public String toString() {
		
		return activityid + "   " + contentid + "   " + display_order + "   "
				+ contentid + "   " + title + "   " + traffic + "   " + dine
				+ "   " + stay + "   " + intro;
		
	}
}
