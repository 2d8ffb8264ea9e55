/*
 * Holds one link between an activity and a content entry, with its display order, all as strings.
 * Activitys keeps a list of these next to its Act_content list.
 */
package com.branero.ainanaclient2.model;

import java.io.Serializable;

public class Act_route implements Serializable{
	
	private String activityid; // 路线ID 无
	private String contentid; // 内容ID 无
	private String display_order; // 顺序 无
	
	public Act_route(){
		
	}
	
	public Act_route(String activityid,String contentid,String display_order){
		this.activityid = activityid;
		this.contentid = contentid;
		this.display_order = display_order;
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

	public String getDisplay_order() {
		return display_order;
	}

	public void setDisplay_order(String display_order) {
		this.display_order = display_order;
	}

	@Override
	public String toString() {
		// Joins the three ids with three spaces each, for logging.
		return activityid + "   " + contentid + "   "
				+ display_order;
	}
	

}
