/*
 * Home-page notice: reads its id and description, then lets WelcomeItem parse the title, image and
 * link fields and return this same object.
 */
package com.example.idachuappone.index.entity;

import org.json.JSONObject;

/**
 * 首页公告
 */
public class Notice extends WelcomeItem<Notice> {
	private String id;
	private String description;

	@Override
	public Notice parseJson(JSONObject json) {
		id = json.optString("id");
		description = json.optString("description");
		return super.parseJson(json);
	}
	public String getId() {
		return id;
	}
	public String getDescription() {
		return description;
	}
}
