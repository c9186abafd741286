/*
 * Parses the summary of one party-service item: id, name, two image URLs and a price text, each
 * copied only when its key is present. AdapterHotItem shows list_img, name and price_info. A null
 * object returns null.
 */
package com.example.idachuappone.index.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 聚会服务里的一项
 */
public class HotServiceItem implements Serializable {
	private String id;
	private String name;
	private String first_img;
	private String list_img;
	private String price_info;

	public HotServiceItem parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("id")) id = json.optString("id");
		if (json.has("name")) name = json.optString("name");
		if (json.has("first_img")) first_img = json.optString("first_img");
		if (json.has("list_img")) list_img = json.optString("list_img");
		if (json.has("price_info")) price_info = json.optString("price_info");
		return this;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getFirst_img() {
		return first_img;
	}
	public String getList_img() {
		return list_img;
	}
	public String getPrice_info() {
		return price_info;
	}
}
