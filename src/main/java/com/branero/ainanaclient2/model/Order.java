/*
 * Holds one order-detail row as shown in a list: order and goods ids, kind, title, image, amounts,
 * count, state, date and sold figures, plus the startoforder and endoforder flags set by whoever
 * builds the rows. userid and usered can be set but not read back.
 */
package com.branero.ainanaclient2.model;

/**
 * One display row per order detail. type "1" is an activity order, "3" a goods order; state 1 paid,
 * 0 unpaid, -1 closed.
 */
public class Order {
	private String orderid;
	private String userid;
	private String type;
	private String goodsid;
	private String title;
	private String img_path;
	/**
	 * Amounts, both money and yufu, are kept as text as received, so sums need parsing first.
	 */
	private String money;
	private String yufu;
	/**
	 * num and state are boxed, so a missing value is null, and unboxing it to int without a check
	 * throws.
	 */
	private Integer num;
	/**
	 * Holds one of the codes in the class comment: 1, 0 or -1.
	 */
	private Integer state;
	/**
	 * The date is kept as text, in whatever format it arrived.
	 */
	private String date;
	/**
	 * The sold amount and the sold count are also text, not numbers.
	 */
	private String sell_money;
	private String sell_num;
	private boolean usered;
	/**
	 * These two flags are plain data with no logic here; each row holds its own copy.
	 */
	private boolean startoforder;
	private boolean endoforder;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getYufu() {
		return yufu;
	}

	public void setYufu(String yufu) {
		this.yufu = yufu;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSell_money() {
		return sell_money;
	}

	public void setSell_money(String sell_money) {
		this.sell_money = sell_money;
	}

	public String getSell_num() {
		return sell_num;
	}

	public void setSell_num(String sell_num) {
		this.sell_num = sell_num;
	}

	public void setUsered(boolean usered) {
		this.usered = usered;
	}

	public boolean isStartoforder() {
		return startoforder;
	}

	public void setStartoforder(boolean startoforder) {
		this.startoforder = startoforder;
	}

	public boolean isEndoforder() {
		return endoforder;
	}

	public void setEndoforder(boolean endoforder) {
		this.endoforder = endoforder;
	}
}
