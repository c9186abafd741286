/*
 * City district with an id and a name, built directly or filled from JSON. parseJson returns null
 * for null input, sets only the keys present, and returns itself for chaining.
 */
package com.example.idachuappone.cook.entity;

import org.json.JSONObject;

/**
 * 城区
 */
public class Area {
	private String id;
	private String name;

	public Area() {
	}
	public Area(String id, String name) {
		this.id = id;
		this.name = name;
	}
	public Area parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("id")) id = json.optString("id");
		if (json.has("name")) name = json.optString("name");
		return this;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
