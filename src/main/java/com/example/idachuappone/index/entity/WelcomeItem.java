/*
 * Base for home-screen entries. parseJson reads the title and image, then the click target under
 * "uri", which is either a nested object handed to WelcomeUri or a plain string kept in url, with
 * isUrl recording which form arrived. Subclasses read their own keys and then call this parser.
 */
package com.example.idachuappone.index.entity;

import org.json.JSONObject;

/**
 * 首页条目(顶部图,按钮,热门,展开,公告)：标题,图片,点击跳转的uri或url
 */
public class WelcomeItem<T extends WelcomeItem<T>> {
	private String title;
	private String img;
	private WelcomeUri uri;
	private String url;
	private boolean isUrl;

	/**
	 * The self-bound type parameter lets each subclass return its own type from parseJson; the
	 * unchecked cast holds when T is the subclass itself.
	 */
	@SuppressWarnings("unchecked")
	public T parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("title")) title = json.optString("title");
		if (json.has("img")) img = json.optString("img");
		if (json.has("uri")) {
			// "uri" is either an object or a plain url string
			JSONObject u = json.optJSONObject("uri");
			// Set only when "uri" exists: "uri":"abc" gives isUrl true and url "abc", while
			// "uri":{...} gives isUrl false and a parsed uri.
			isUrl = u == null;
			if (isUrl) url = json.optString("uri");
			else uri = new WelcomeUri().parseJson(u);
		}
		return (T) this;
	}
	public String getTitle() {
		return title;
	}
	public String getImg() {
		return img;
	}
	public WelcomeUri getUri() {
		return uri;
	}
	public String getUrl() {
		return url;
	}
	public boolean isUrl() {
		return isUrl;
	}
}
