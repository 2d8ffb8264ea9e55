package com.branero.ainanaclient2.model;

import java.util.ArrayList;

/**
 * Plain holder with no checks. Nothing keeps money_total in step with the other amounts or with
 * the counts, so a caller that changes one must update the rest.
 */
public class Shot_Activitys {
	private String activityid;
	private String img_path;// 活动照片
	private String title;// 主题
	private String intro;// 简介
	/**
	 * Amounts are int, so only whole units fit. An amount that is never set reads 0, the same as a
	 * real zero amount.
	 */
	private int money_total;
	private int money_yufu;// 预付款
	private int money_et;
	private int money_cr;
	private int money_bx;

	/**
	 * Counts also default to 0 when never set.
	 */
	private int cr_count;
	private int et_count;
	/**
	 * date is kept as a String in whatever form it was set, and nothing here parses it.
	 */
	private String date;

	/**
	 * persons is null until setPersons is called. getPersons returns that same list, not a copy.
	 */
	private ArrayList<Person> persons;

	/**
	 * @return the cr_count
	 */
	public int getCr_count() {
		return cr_count;
	}

	/**
	 * @param cr_count
	 *            the cr_count to set
	 */
	public void setCr_count(int cr_count) {
		this.cr_count = cr_count;
	}

	/**
	 * @return the et_count
	 */
	public int getEt_count() {
		return et_count;
	}

	/**
	 * @param et_count
	 *            the et_count to set
	 */
	public void setEt_count(int et_count) {
		this.et_count = et_count;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @return the activityid
	 */
	public String getActivityid() {
		return activityid;
	}

	/**
	 * @param activityid
	 *            the activityid to set
	 */
	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	/**
	 * @return the img_path
	 */
	public String getImg_path() {
		return img_path;
	}

	/**
	 * @param img_path
	 *            the img_path to set
	 */
	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the intro
	 */
	public String getIntro() {
		return intro;
	}

	/**
	 * @param intro
	 *            the intro to set
	 */
	public void setIntro(String intro) {
		this.intro = intro;
	}

	/**
	 * @return the money_total
	 */
	public int getMoney_total() {
		return money_total;
	}

	/**
	 * @param money_total
	 *            the money_total to set
	 */
	public void setMoney_total(int money_total) {
		this.money_total = money_total;
	}

	/**
	 * @return the money_yufu
	 */
	public int getMoney_yufu() {
		return money_yufu;
	}

	/**
	 * @param money_yufu
	 *            the money_yufu to set
	 */
	public void setMoney_yufu(int money_yufu) {
		this.money_yufu = money_yufu;
	}

	/**
	 * @return the money_et
	 */
	public int getMoney_et() {
		return money_et;
	}

	/**
	 * @param money_et
	 *            the money_et to set
	 */
	public void setMoney_et(int money_et) {
		this.money_et = money_et;
	}

	/**
	 * @return the money_cr
	 */
	public int getMoney_cr() {
		return money_cr;
	}

	/**
	 * @param money_cr
	 *            the money_cr to set
	 */
	public void setMoney_cr(int money_cr) {
		this.money_cr = money_cr;
	}

	/**
	 * @return the money_bx
	 */
	public int getMoney_bx() {
		return money_bx;
	}

	/**
	 * @param money_bx
	 *            the money_bx to set
	 */
	public void setMoney_bx(int money_bx) {
		this.money_bx = money_bx;
	}

	/**
	 * @return the persons
	 */
	public ArrayList<Person> getPersons() {
		return persons;
	}

	/**
	 * @param persons
	 *            the persons to set
	 */
	public void setPersons(ArrayList<Person> persons) {
		this.persons = persons;
	}

}
