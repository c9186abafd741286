/*
 * Share payload made of a link, title, text and image, created either complete through the
 * four-argument constructor or empty and then filled from JSON by parseJson.
 */
package com.example.idachuappone.index.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 分享内容
 */
public class ShareContent implements Serializable {
	private String url;
	private String title;
	private String content;
	private String img;

	/**
	 * Leaves every field null until parseJson or nothing fills them.
	 */
	public ShareContent() {
	}
	public ShareContent(String url, String title, String content, String img) {
		this.url = url;
		this.title = title;
		this.content = content;
		this.img = img;
	}
	/**
	 * Returns null for a null object; otherwise updates only the keys that are present and returns
	 * this instance for chaining.
	 */
	public ShareContent parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("url")) url = json.optString("url");
		if (json.has("title")) title = json.optString("title");
		if (json.has("content")) content = json.optString("content");
		if (json.has("img")) img = json.optString("img");
		return this;
	}
	public String getUrl() {
		return url;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getImg() {
		return img;
	}
}
