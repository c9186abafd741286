/*
 * Holds one title parsed from JSON; a missing key or a null object leaves title null.
 */
package com.example.idachuappone.index.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 封盘：有它时预订按钮显示其标题
 */
public class CloseBespeak implements Serializable {
	private String title;

	public void parseJson(JSONObject json) {
		if (json == null) return;
		if (json.has("title")) title = json.optString("title");
	}
	public String getTitle() {
		return title;
	}
}
