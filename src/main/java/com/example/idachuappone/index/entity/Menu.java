/*
 * Parses one party-menu group from JSON: an optional tag name plus the list of item strings found
 * under "items".
 */
package com.example.idachuappone.index.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聚会菜单的一组：分类名和菜名
 */
public class Menu implements Serializable {
	private String tag_name;
	private List<String> items;

	/**
	 * Returns null for a null object; otherwise fills this instance and returns it, so a new Menu
	 * can be built and parsed in one expression.
	 */
	public Menu parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("tag_name")) tag_name = json.optString("tag_name");
		// The list is rebuilt on every call, so a missing or non-array "items" gives an empty
		// list, not null or stale entries.
		items = new ArrayList<String>();
		JSONArray arr = json.optJSONArray("items");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			items.add(arr.optString(i));
		}
		return this;
	}
	public String getTag_name() {
		return tag_name;
	}
	public List<String> getItems() {
		return items;
	}
}
