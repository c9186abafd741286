/*
 * Service city parsed from JSON. Null input gives null, absent keys leave fields at their defaults
 * (id 0), and the object itself is returned.
 */
package com.example.idachuappone.cook.entity;

import org.json.JSONObject;

/**
 * 开通服务的城市
 */
public class City {
	private int id;
	private String name;
	private String tel;		//客服电话

	public City parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("id")) id = json.optInt("id");
		if (json.has("name")) name = json.optString("name");
		if (json.has("tel")) tel = json.optString("tel");
		return this;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getTel() {
		return tel;
	}
}
