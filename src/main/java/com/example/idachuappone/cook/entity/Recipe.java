/*
 * A cook's dish parsed from JSON, with a full image and a small one; the carousel and the
 * full-screen gallery both display img. parseJson follows the same null-in, null-out rule and sets
 * only the keys present.
 */
package com.example.idachuappone.cook.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 厨师的菜品
 */
public class Recipe implements Serializable {
	private String id;
	private String name;
	private String img;
	private String img_small;

	public Recipe parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("id")) id = json.optString("id");
		if (json.has("name")) name = json.optString("name");
		if (json.has("img")) img = json.optString("img");
		if (json.has("img_small")) img_small = json.optString("img_small");
		return this;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getImg() {
		return img;
	}
	public String getImg_small() {
		return img_small;
	}
}
