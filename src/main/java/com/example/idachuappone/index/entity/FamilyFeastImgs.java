/*
 * Holds a full-size and a small image URL parsed from JSON. The full one feeds the image pager and
 * the small one the thumbnail grids.
 */
package com.example.idachuappone.index.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class FamilyFeastImgs implements Serializable {
	private String img;
	private String img_small;

	public FamilyFeastImgs parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("img")) img = json.optString("img");
		if (json.has("img_small")) img_small = json.optString("img_small");
		return this;
	}
	public String getImg() {
		return img;
	}
	public String getImg_small() {
		return img_small;
	}
}
