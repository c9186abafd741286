/*
 * Parses one comment: an optional user object, the star, content, date and reply strings, and an
 * imgs array of FamilyFeastImgs. Absent keys leave the scalar fields null. imgs is replaced by a
 * new list on every non-null parse, and is empty when the key is missing.
 */
package com.example.idachuappone.index.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.example.idachuappone.person.entity.UserInfo;

/**
 * 厨师点评
 */
public class Comment implements Serializable {
	private UserInfo user;	//点评人,匿名时为空
	private String star;
	private String content;
	private String dateline;
	private String reply;	//客服回复
	private List<FamilyFeastImgs> imgs;

	public Comment parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.optJSONObject("user") != null) {
			user = new UserInfo();
			user.parseJson(json.optJSONObject("user"));
		}
		if (json.has("star")) star = json.optString("star");
		if (json.has("content")) content = json.optString("content");
		if (json.has("dateline")) dateline = json.optString("dateline");
		if (json.has("reply")) reply = json.optString("reply");
		imgs = new ArrayList<FamilyFeastImgs>();
		JSONArray arr = json.optJSONArray("imgs");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			// An element that is not an object makes optJSONObject return null, and
			// FamilyFeastImgs.parseJson returns null for it, so the list gets a null entry.
			imgs.add(new FamilyFeastImgs().parseJson(arr.optJSONObject(i)));
		}
		return this;
	}
	public UserInfo getUser() {
		return user;
	}
	public String getStar() {
		return star;
	}
	public String getContent() {
		return content;
	}
	public String getDateline() {
		return dateline;
	}
	public String getReply() {
		return reply;
	}
	public List<FamilyFeastImgs> getImgs() {
		return imgs;
	}
}
