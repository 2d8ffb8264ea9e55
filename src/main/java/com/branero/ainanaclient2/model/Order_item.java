/*
 * Pairs one goods id with its count, both kept as text as given.
 */
package com.branero.ainanaclient2.model;

/** One goods line of a goods order. */
public class Order_item {
	private String goods_id;
	/**
	 * The count is a string, so sums need parsing first.
	 */
	private String count;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
