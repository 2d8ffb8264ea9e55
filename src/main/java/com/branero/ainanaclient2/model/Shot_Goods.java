/*
 * Holds a goods-order snapshot: its image, validity date, the list of code maps and the goods it
 * refers to. shotid has only a setter.
 */
package com.branero.ainanaclient2.model;

import java.util.ArrayList;
import java.util.Map;

/** Snapshot of a goods order. Each code map holds one code and its state (已使用/未使用). */
public class Shot_Goods {
	private String shotid;
	private String img_path;
	private String date; // "0"为长期
	/**
	 * Each map carries one code and its state. The list is stored by reference, so later changes
	 * made by the caller show here.
	 */
	private ArrayList<Map<String, String>> code;
	private Goods goods;

	public void setShotid(String shotid) {
		this.shotid = shotid;
	}

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ArrayList<Map<String, String>> getCode() {
		return code;
	}

	public void setCode(ArrayList<Map<String, String>> code) {
		this.code = code;
	}

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}
}
