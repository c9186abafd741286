/*
 * Describes an available app update parsed from JSON: version string, download address, dialog
 * title, an alignment code for the text, and the lines of release content.
 */
package com.example.idachuappone.index.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新版本信息
 */
public class Version implements Serializable {
	private String version;	//版本号
	private String android;	//下载地址
	private String title;
	private List<String> content;
	private int align;		//1左 2中 3右

	/**
	 * Scalar fields change only when their key exists, while content is always replaced with a
	 * fresh list, empty when "content" is missing or not an array. A null object returns null.
	 */
	public Version parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("version")) version = json.optString("version");
		if (json.has("android")) android = json.optString("android");
		if (json.has("title")) title = json.optString("title");
		// optInt yields 0 for a value that can't be read as a number, and 0 is none of the codes
		// listed for align.
		if (json.has("align")) align = json.optInt("align");
		content = new ArrayList<String>();
		JSONArray arr = json.optJSONArray("content");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			content.add(arr.optString(i));
		}
		return this;
	}
	public String getVersion() {
		return version;
	}
	public String getAndroid() {
		return android;
	}
	public String getTitle() {
		return title;
	}
	public List<String> getContent() {
		return content;
	}
	public int getAlign() {
		return align;
	}
}
