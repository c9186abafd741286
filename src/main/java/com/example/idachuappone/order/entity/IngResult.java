/*
 * Parses an order's ingredient fee: the total as a string and the "item" array turned into
 * Material objects by fastjson from the array's JSON text. A null object returns null; otherwise
 * this instance is returned.
 */
package com.example.idachuappone.order.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.alibaba.fastjson.JSON;
import com.example.idachuappone.cook.entity.Material;

/**
 * 订单的食材费：总价和食材清单
 */
public class IngResult {
	private String total;
	private List<Material> item;

	public IngResult parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("total")) total = json.optString("total");
		JSONArray arr = json.optJSONArray("item");
		// A missing or non-array "item" yields an empty list, so item is never null after parsing.
		item = arr == null ? new ArrayList<Material>() : JSON.parseArray(arr.toString(), Material.class);
		return this;
	}
	public String getTotal() {
		return total;
	}
	public List<Material> getItem() {
		return item;
	}
}
