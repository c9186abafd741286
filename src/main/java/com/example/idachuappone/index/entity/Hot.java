/*
 * Reads slogan itself, then hands the same object to WelcomeItem's parseJson and returns that
 * result.
 */
package com.example.idachuappone.index.entity;

import org.json.JSONObject;

public class Hot extends WelcomeItem<Hot> {
	private String slogan;

	@Override
	public Hot parseJson(JSONObject json) {
		slogan = json.optString("slogan");
		return super.parseJson(json);
	}
	public String getSlogan() {
		return slogan;
	}
}
