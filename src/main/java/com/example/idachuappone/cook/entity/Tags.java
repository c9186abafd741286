/*
 * Cuisine tag with an id, a name and an image, built directly or from JSON. parseJson returns null
 * for null input and otherwise sets only the keys present. AdapterCookTags shows the name.
 */
package com.example.idachuappone.cook.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 厨师擅长的菜系标签
 */
public class Tags implements Serializable {
	private String id;
	private String name;
	private String img;

	public Tags() {
	}
	public Tags(String id, String name, String img) {
		this.id = id;
		this.name = name;
		this.img = img;
	}
	public Tags parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("id")) id = json.optString("id");
		if (json.has("name")) name = json.optString("name");
		if (json.has("img")) img = json.optString("img");
		return this;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
