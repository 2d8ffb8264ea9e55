/*
 * Plain holder of one activity's fields as strings, filled by setters and read by list rows. type
 * can be set but has no getter.
 */
package com.branero.ainanaclient2.model;

/** One activity row in lists and search results. */
public class ActivityList {
	private String activityid;
	/**
	 * The image value is what the activities carousel reads for each recommended activity.
	 */
	private String img;
	/**
	 * The price is kept as text, so any arithmetic has to parse it first.
	 */
	private String money;
	private String type;
	private String subject;
	private String title;
	private String target;

	public String getActivityid() {
		return activityid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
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

	public void setType(String type) {
		this.type = type;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
