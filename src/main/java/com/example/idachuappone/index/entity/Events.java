/*
 * Holds one event entry: title, two links, description, header and a multimedia flag. It is filled
 * from JSON by parseJson or built directly with the full constructor.
 */
package com.example.idachuappone.index.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class Events implements Serializable {
	private String title;
	private String url;
	private String ext_url;
	private String description;
	private int is_multi_media;
	private String head;
	/**
	 * Copies only keys that are present, so absent keys keep their current values, and returns
	 * this. A null json returns null and leaves every field untouched.
	 */
	public Events parseJson(JSONObject json) {

		if (json == null) {
			return null;
		} else {
			if (json.has("title"))
				this.title = json.optString("title");
			if (json.has("url"))
				this.url = json.optString("url");
			if (json.has("ext_url"))
				this.ext_url = json.optString("ext_url");

			if (json.has("description")) {
				String desc = json.optString("description");
				// Turns each literal backslash-n pair in the text into a real line break, so
				// "a\nb" written with a backslash character becomes two lines.
				this.description = desc.replace("\\n", "\n");
			}
			if (json.has("head"))
				this.head = json.optString("head");
			if (json.has("is_multi_media"))
				this.is_multi_media = json.optInt("is_multi_media");
			return this;
		}
	}
	public Events() {
		super();
	}
	public Events(String title, String url, String ext_url, String description, int is_multi_media, String head) {
		super();
		this.title = title;
		this.url = url;
		this.ext_url = ext_url;
		this.description = description;
		this.is_multi_media = is_multi_media;
		this.head = head;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public int getIs_multi_media() {
		return is_multi_media;
	}
	public void setIs_multi_media(int is_multi_media) {
		this.is_multi_media = is_multi_media;
	}
	public String getExt_url() {
		return ext_url;
	}
	public void setExt_url(String ext_url) {
		this.ext_url = ext_url;
	}

	

}
