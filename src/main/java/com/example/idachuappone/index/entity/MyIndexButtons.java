/*
 * Home-screen button entry that adds an icon string to the shared WelcomeItem fields, reading
 * "icon" before delegating to the common parser.
 */
package com.example.idachuappone.index.entity;

import org.json.JSONObject;

public class MyIndexButtons extends WelcomeItem<MyIndexButtons> {
	private String icon;

	@Override
	public MyIndexButtons parseJson(JSONObject json) {
		icon = json.optString("icon");
		return super.parseJson(json);
	}
	public String getIcon() {
		return icon;
	}
}
