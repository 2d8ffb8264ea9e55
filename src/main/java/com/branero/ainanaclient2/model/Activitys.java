/*
 * Describes one activity with twenty-five string fields and two nested lists, Act_content
 * itinerary entries and Act_route links. parseContent turns an itinerary list into one HTML
 * paragraph. Every string field starts as an empty string and both lists start as null, so getters
 * return "" for unset strings but null for unset lists. Two objects count as equal when activityid
 * and title match, and hashCode uses the same pair, so both work as keys in hash-based sets and
 * maps.
 */
package com.branero.ainanaclient2.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Activitys implements Serializable {

	private static final long serialVersionUID = 1L; // 方便反序列化和序列化
	/**
	 * The empty-string defaults let equals and hashCode, which call methods on activityid and
	 * title, work on objects made with the no-argument constructor.
	 */
	private String activityid = ""; // 路线ID 无
	private String title = ""; // 标题 无
	private String view = ""; // 浏览量 无
	private String cfrq = ""; // 出发日期 无
	private String imgs = ""; // 活动图片 无
	private String hdts = ""; // 活动天数 无
	private String lingdui = ""; // 领队信息 无
	private String tell = ""; // 领队电话 无
	private String zhuti = ""; // 主题 无
	private String cfd = ""; // 集合地点 无
	private String mdd = ""; // 目的地 无
	private String jhd = "";
	private String jdsj = ""; // 解散时间 无
	private String hdls = ""; // 活动路程 无
	private String bmjz = ""; // 报名截止 无
	private String ssjlb = ""; // 随时及列表 无
	private String crj = "";
	private String etj = ""; // 儿童(0-6岁) 价 无
	private String baoxian = ""; // 保险 无
	private String bxsm = "";
	private String xcxq = "";
	private String fymx = "";
	private String tgsm = "";
	private String mzsm = "";
	private String yufu = ""; //是否需要支付预付  无

	/**
	 * Left null until set, so the getters return null rather than an empty list and toString
	 * prints "null".
	 */
	private ArrayList<Act_content> act_content = null; // 嵌套内容表
	private ArrayList<Act_route> act_route = null; // 嵌套路线表

	public Activitys() {

	}

	/**
	 * Parameter order differs from field order: view comes before title. yufu and both nested
	 * lists are not set here and keep their defaults. Passing null for activityid or title
	 * replaces the empty-string default that equals and hashCode depend on.
	 */
	public Activitys(String activityid, String view, String title, String cfrq,
			String imgs, String hdts, String lingdui, String tell,
			String zhuti, String cfd, String mdd, String jhd, String jdsj,
			String hdls, String bmjz, String ssjlb, String crj, String etj,
			String baoxian, String bxsm, String xcxq, String fymx, String tgsm,
			String mzsm) {
		super();
		this.activityid = activityid;
		this.view = view;
		this.title = title;
		this.cfrq = cfrq;
		this.imgs = imgs;
		this.hdts = hdts;
		this.lingdui = lingdui;
		this.tell = tell;
		this.zhuti = zhuti;
		this.cfd = cfd;
		this.mdd = mdd;
		this.jhd = jhd;
		this.jdsj = jdsj;
		this.hdls = hdls;
		this.bmjz = bmjz;
		this.ssjlb = ssjlb;
		this.crj = crj;
		this.etj = etj;
		this.baoxian = baoxian;
		this.bxsm = bxsm;
		this.xcxq = xcxq;
		this.fymx = fymx;
		this.tgsm = tgsm;
		this.mzsm = mzsm;
	}

	public String getActivityid() {
		return activityid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	public String getYufu() {
		return yufu;
	}

	public void setYufu(String yufu) {
		this.yufu = yufu;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCfrq() {
		return cfrq;
	}

	public void setCfrq(String cfrq) {
		this.cfrq = cfrq;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getHdts() {
		return hdts;
	}

	public void setHdts(String hdts) {
		this.hdts = hdts;
	}

	public String getLingdui() {
		return lingdui;
	}

	public void setLingdui(String lingdui) {
		this.lingdui = lingdui;
	}

	public String getTell() {
		return tell;
	}

	public void setTell(String tell) {
		this.tell = tell;
	}

	public String getZhuti() {
		return zhuti;
	}

	public void setZhuti(String zhuti) {
		this.zhuti = zhuti;
	}

	public String getCfd() {
		return cfd;
	}

	public void setCfd(String cfd) {
		this.cfd = cfd;
	}

	public String getMdd() {
		return mdd;
	}

	public void setMdd(String mdd) {
		this.mdd = mdd;
	}

	public String getJhd() {
		return jhd;
	}

	public void setJhd(String jhd) {
		this.jhd = jhd;
	}

	public String getJdsj() {
		return jdsj;
	}

	public void setJdsj(String jdsj) {
		this.jdsj = jdsj;
	}

	public String getHdls() {
		return hdls;
	}

	public void setHdls(String hdls) {
		this.hdls = hdls;
	}

	public String getBmjz() {
		return bmjz;
	}

	public void setBmjz(String bmjz) {
		this.bmjz = bmjz;
	}

	public String getSsjlb() {
		return ssjlb;
	}

	public void setSsjlb(String ssjlb) {
		this.ssjlb = ssjlb;
	}

	public String getCrj() {
		return crj;
	}

	public void setCrj(String crj) {
		this.crj = crj;
	}

	public String getEtj() {
		return etj;
	}

	public void setEtj(String etj) {
		this.etj = etj;
	}

	public String getBaoxian() {
		return baoxian;
	}

	public void setBaoxian(String baoxian) {
		this.baoxian = baoxian;
	}

	public String getBxsm() {
		return bxsm;
	}

	public void setBxsm(String bxsm) {
		this.bxsm = bxsm;
	}

	public String getXcxq() {
		return xcxq;
	}

	public void setXcxq(String xcxq) {
		this.xcxq = xcxq;
	}

	public String getFymx() {
		return fymx;
	}

	public void setFymx(String fymx) {
		this.fymx = fymx;
	}

	public String getTgsm() {
		return tgsm;
	}

	public void setTgsm(String tgsm) {
		this.tgsm = tgsm;
	}

	public String getMzsm() {
		return mzsm;
	}

	public void setMzsm(String mzsm) {
		this.mzsm = mzsm;
	}

	public ArrayList<Act_content> getAct_content() {
		return act_content;
	}

	public void setAct_content(ArrayList<Act_content> act_content) {
		this.act_content = act_content;
	}

	public ArrayList<Act_route> getAct_route() {
		return act_route;
	}

	public void setAct_route(ArrayList<Act_route> act_route) {
		this.act_route = act_route;
	}

	@Override
	public String toString() {
		return "Activitys [activityid=" + activityid + ", title=" + title
				+ ", view=" + view + ", cfrq=" + cfrq + ", imgs=" + imgs
				+ ", hdts=" + hdts + ", lingdui=" + lingdui + ", tell=" + tell
				+ ", zhuti=" + zhuti + ", cfd=" + cfd + ", mdd=" + mdd
				+ ", jhd=" + jhd + ", jdsj=" + jdsj + ", hdls=" + hdls
				+ ", bmjz=" + bmjz + ", ssjlb=" + ssjlb + ", crj=" + crj
				+ ", etj=" + etj + ", baoxian=" + baoxian + ", bxsm=" + bxsm
				+ ", xcxq=" + xcxq + ", fymx=" + fymx + ", tgsm=" + tgsm
				+ ", mzsm=" + mzsm + ", act_content=" + act_content
				+ ", act_route=" + act_route + "]";
	}
	
	@Override
	public int hashCode(){
		// Combines the same two fields that equals compares, so equal objects get equal codes.
		// Example: activityid "a" and title "b" give 97*31 + 98*31 = 6045. Both fields must be
		// non-null.
		int hashCode = this.activityid.hashCode()*31 + this.title.hashCode()*31;;
		return hashCode;
	}
	
	@Override
	public boolean equals(Object o){
		
		if(this == o){
			return true;
		}else{
			if(o instanceof Activitys){
				Activitys temp = (Activitys) o;
				// Only activityid and title are compared, so equal objects may still differ in
				// every other field, including the nested lists.
				if(temp.activityid.equals(this.activityid) && temp.title.equals(this.title )){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}
		
	}
	
	//把ArrayList<Act_content>转化成String字符串
	public String parseContent(ArrayList<Act_content> list){
		// Reads only the list argument, never this object's own act_content. A null or empty list
		// returns null rather than an empty paragraph.
		StringBuffer sb = new StringBuffer();
		if(list==null || list.isEmpty()){
			return null;
		}else{
			sb.append("<p style=\"font-size:14px;\">");
			for(int i=0;i<list.size();i++){
				Act_content act_content = list.get(i);
				// Each entry adds a bold day heading made from display_order and title, then bold
				// traffic, meal and lodging lines, then a bold description heading followed by
				// intro as raw HTML. Nothing separates one entry's intro from the next heading.
				// Example: display_order "1" and title "X" begin with <span
				// style="font-weight:bold;">第 1 天: X</span><br>. A null getter value is written as
				// the text null.
				sb.append("<span style=\"font-weight:bold;\">").append("第 " + act_content.getDisplay_order() + " 天: ").append(act_content.getTitle()).append("</span>").append("<br>")
				.append("<span style=\"font-weight:bold;\">").append("交通: " + act_content.getTraffic()).append("</span>").append("<br>")
				.append("<span style=\"font-weight:bold;\">").append("餐饮: " + act_content.getDine()).append("</span>").append("<br>")
				.append("<span style=\"font-weight:bold;\">").append("住宿: " + act_content.getStay()).append("</span>").append("<br>")
				.append("<span style=\"font-weight:bold;\">").append("行程介绍: ").append("</span>").append("<br><br>")
				.append(act_content.getIntro());
			}
			sb.append("</p>");
			return sb.toString();
		}
		
	}

}
