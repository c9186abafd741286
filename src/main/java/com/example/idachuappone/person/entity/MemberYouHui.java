/*
 * One member privilege with a title, description and image, filled from JSON by parseJson. Only
 * present keys overwrite fields, and a null object returns null rather than this.
 */
package com.example.idachuappone.person.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 会员特权
 */
public class MemberYouHui implements Serializable {
	private String title;
	private String description;
	private String img;

	public MemberYouHui parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("title")) title = json.optString("title");
		if (json.has("description")) description = json.optString("description");
		if (json.has("img")) img = json.optString("img");
		return this;
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public String getImg() {
		return img;
	}
}
