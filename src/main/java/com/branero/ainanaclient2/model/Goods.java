/*
 * Holds one goods record as a serializable value object in which every field, prices included, is
 * a String. The full constructor fills every field except subject, which only setSubject sets.
 * Getters and setters read and write the fields directly with no checks or conversion. toString
 * prints the fields except subject and jyyw.
 */
package com.branero.ainanaclient2.model;

import java.io.Serializable;

public class Goods implements Serializable {

	/**
	 * Fixed at 1L, so Java serialization accepts streams written by earlier builds of this class.
	 * Changing the value makes those streams fail with InvalidClassException when read back.
	 */
	private static final long serialVersionUID = 1L;
	private String subject;// 大标题
	private String goodid;
	private String title;
	private String intro;
	private String imgs;// 多个图片
	/**
	 * The price fields are Strings, not numbers. Any arithmetic or comparison must parse them
	 * first and handle null or non-numeric text.
	 */
	private String sell;// 套餐售价
	private String money;// 套餐会员价
	private String indate;// 套餐有效期
	private String yysj;// 可预约时间
	private String bkyysj;// 不可预约时间
	private String yyfs;// 预约方式
	private String wxtx;// 无需通知
	private String tcfw;// 套餐服务
	private String sygz;// 使用规则
	private String information;// 购买须知
	private String sjname;
	private String sjgpslan;
	private String sjgpslon;
	private String sjaddr;
	private String sjtell;
	private String sjinfo;
    /**
     * Also a String, so the same parsing applies as for sell and money.
     */
    private String market_price;
    private String jyyw;
	
	/**
	 * Leaves every field null until the setters fill them.
	 */
	public Goods() {
		super();
	}

	/**
	 * All 22 parameters are Strings and are bound by position, so two swapped arguments still
	 * compile and silently land in the wrong fields. goodid comes first, market_price and jyyw
	 * come last, and subject is not among them.
	 */
	public Goods(String goodid,String title, String intro, String imgs, String sell,
			String money, String indate, String yysj, String bkyysj,
			String yyfs, String wxtx, String tcfw, String sygz,
			String information, String sjname, String sjgpslan,
			String sjgpslon, String sjaddr, String sjtell, String sjinfo,String market_price,String jyyw) {
		super();
		this.goodid = goodid;
		this.title = title;
		this.intro = intro;
		this.imgs = imgs;
		this.sell = sell;
		this.money = money;
		this.indate = indate;
		this.yysj = yysj;
		this.bkyysj = bkyysj;
		this.yyfs = yyfs;
		this.wxtx = wxtx;
		this.tcfw = tcfw;
		this.sygz = sygz;
		this.information = information;
		this.sjname = sjname;
		this.sjgpslan = sjgpslan;
		this.sjgpslon = sjgpslon;
		this.sjaddr = sjaddr;
		this.sjtell = sjtell;
		this.sjinfo = sjinfo;
		this.market_price=market_price;
		this.jyyw=jyyw;
	}

	
	
	/**
	 * @return the subject
	 */
	public String getSubject() {
		// Returns null unless setSubject was called, because neither constructor assigns subject.
		return subject;
	}

	/**
	 * @param subject the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @return the jyyw
	 */
	public String getJyyw() {
		return jyyw;
	}

	/**
	 * @param jyyw the jyyw to set
	 */
	public void setJyyw(String jyyw) {
		this.jyyw = jyyw;
	}

	public String getGoodid() {
		return goodid;
	}

	public void setGoodid(String goodid) {
		this.goodid = goodid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getSell() {
		return sell;
	}

	public void setSell(String sell) {
		this.sell = sell;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getIndate() {
		return indate;
	}

	public void setIndate(String indate) {
		this.indate = indate;
	}

	public String getYysj() {
		return yysj;
	}

	public void setYysj(String yysj) {
		this.yysj = yysj;
	}

	public String getBkyysj() {
		return bkyysj;
	}

	public void setBkyysj(String bkyysj) {
		this.bkyysj = bkyysj;
	}

	public String getYyfs() {
		return yyfs;
	}

	public void setYyfs(String yyfs) {
		this.yyfs = yyfs;
	}

	public String getWxtx() {
		return wxtx;
	}

	public void setWxtx(String wxtx) {
		this.wxtx = wxtx;
	}

	public String getTcfw() {
		return tcfw;
	}

	public void setTcfw(String tcfw) {
		this.tcfw = tcfw;
	}

	public String getSygz() {
		return sygz;
	}

	public void setSygz(String sygz) {
		this.sygz = sygz;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public String getSjname() {
		return sjname;
	}

	public void setSjname(String sjname) {
		this.sjname = sjname;
	}

	public String getSjgpslan() {
		return sjgpslan;
	}

	public void setSjgpslan(String sjgpslan) {
		this.sjgpslan = sjgpslan;
	}

	public String getSjgpslon() {
		return sjgpslon;
	}

	public void setSjgpslon(String sjgpslon) {
		this.sjgpslon = sjgpslon;
	}

	public String getSjaddr() {
		return sjaddr;
	}

	public void setSjaddr(String sjaddr) {
		this.sjaddr = sjaddr;
	}

	public String getSjtell() {
		return sjtell;
	}

	public void setSjtell(String sjtell) {
		this.sjtell = sjtell;
	}

	public String getSjinfo() {
		return sjinfo;
	}

	public void setSjinfo(String sjinfo) {
		this.sjinfo = sjinfo;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	@Override
	public String toString() {
		// Leaves out subject and jyyw. String concatenation prints null fields as the text "null"
		// rather than throwing.
		return "Goods [goodid=" + goodid + ", title=" + title + ", intro="
				+ intro + ", imgs=" + imgs + ", sell=" + sell + ", money="
				+ money + ", indate=" + indate + ", yysj=" + yysj + ", bkyysj="
				+ bkyysj + ", yyfs=" + yyfs + ", wxtx=" + wxtx + ", tcfw="
				+ tcfw + ", sygz=" + sygz + ", information=" + information
				+ ", sjname=" + sjname + ", sjgpslan=" + sjgpslan
				+ ", sjgpslon=" + sjgpslon + ", sjaddr=" + sjaddr + ", sjtell="
				+ sjtell + ", sjinfo=" + sjinfo + ", market_price="
				+ market_price + "]";
	}

}
