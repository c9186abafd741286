/*
 * Parses one priced award entry. The self-typed generic lets each subclass's parseJson return its
 * own type without a cast. Absent keys leave the fields unchanged, so price stays 0.
 */
package com.example.idachuappone.index.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 订单的一项优惠：提示文字,文字颜色,优惠后的价格
 */
public class AwardItem<T extends AwardItem<T>> implements Serializable {
	private String text;
	private String color;
	private int price;

	@SuppressWarnings("unchecked")
	public T parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("text")) text = json.optString("text");
		if (json.has("color")) color = json.optString("color");
		if (json.has("price")) price = json.optInt("price");
		return (T) this;
	}
	public String getText() {
		return text;
	}
	public String getColor() {
		return color;
	}
	public int getPrice() {
		return price;
	}
}
