/*
 * User coupon parsed from JSON: id, discount amount, status code and expiry as strings, plus an
 * optional nested Coupon template with its own name, description and discount. Order reuses this
 * parser for an order's "coupon" object. A null object returns null; otherwise only present keys
 * overwrite fields and this is returned.
 */
package com.example.idachuappone.person.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户的优惠券
 */
public class QuanResults implements Serializable {
	private String id;
	private String discount;	//优惠金额
	private String status;		//1 可用 2,3 已使用 4 已过期
	private String to;			//有效期至
	private Coupon coupon;

	/**
	 * Template details filled only by QuanResults.parseJson; its discount comes from the nested
	 * object's own "discount" key, separate from the outer one.
	 */
	public static class Coupon implements Serializable {
		private String name;
		private String description;
		private String discount;
		public String getName() {
			return name;
		}
		public String getDescription() {
			return description;
		}
		public String getDiscount() {
			return discount;
		}
	}

	public QuanResults parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("id")) id = json.optString("id");
		if (json.has("discount")) discount = json.optString("discount");
		if (json.has("status")) status = json.optString("status");
		if (json.has("to")) to = json.optString("to");
		// The nested coupon is created only for an object value; otherwise any earlier one is
		// kept.
		JSONObject jo = json.optJSONObject("coupon");
		if (jo != null) {
			coupon = new Coupon();
			// optString turns missing nested keys into empty strings.
			coupon.name = jo.optString("name");
			coupon.description = jo.optString("description");
			coupon.discount = jo.optString("discount");
		}
		return this;
	}
	public String getId() {
		return id;
	}
	public String getDiscount() {
		return discount;
	}
	public String getStatus() {
		return status;
	}
	public String getTo() {
		return to;
	}
	public Coupon getCoupon() {
		return coupon;
	}
}
