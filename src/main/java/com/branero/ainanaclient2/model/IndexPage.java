/*
 * Groups the lists that make up one index page: goods, activities, recommended goods, recommended
 * activities and recormends. Each field is null until its setter is called. Each setter stores the
 * caller's list itself, and each getter hands back that same list, so changes made through either
 * side are seen by all holders.
 */
package com.branero.ainanaclient2.model;

import java.util.ArrayList;

public class IndexPage {

	
	private ArrayList<GoodsList>goodsLists;
	private ArrayList<ActivityList>activityLists;
	/**
	 * Uses the same GoodsList element type as goodsLists but is kept as a separate list.
	 */
	private ArrayList<GoodsList>recoGoods;
	private ArrayList<ActivityList>recoActivitys;
	private ArrayList<Recormend>recormends;
	public ArrayList<GoodsList> getGoodsLists() {
		return goodsLists;
	}
	public void setGoodsLists(ArrayList<GoodsList> goodsLists) {
		this.goodsLists = goodsLists;
	}
	public ArrayList<ActivityList> getActivityLists() {
		return activityLists;
	}
	public void setActivityLists(ArrayList<ActivityList> activityLists) {
		this.activityLists = activityLists;
	}
	public ArrayList<GoodsList> getRecoGoods() {
		return recoGoods;
	}
	public void setRecoGoods(ArrayList<GoodsList> recoGoods) {
		this.recoGoods = recoGoods;
	}
	public ArrayList<ActivityList> getRecoActivitys() {
		return recoActivitys;
	}
	public void setRecoActivitys(ArrayList<ActivityList> recoActivitys) {
		this.recoActivitys = recoActivitys;
	}
	
	public ArrayList<Recormend> getRecormends() {
		return recormends;
	}
	public void setRecormends(ArrayList<Recormend> recormends) {
		this.recormends = recormends;
	}
	
	

	
	
	
	
}
