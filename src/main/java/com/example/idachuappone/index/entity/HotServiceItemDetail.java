/*
 * Parses a party-service item's detail page from JSON in one pass. Scalar strings and the valid
 * flag are copied only when present. Three string arrays go through strings(), and the menu, imgs
 * and recipes arrays are parsed element by element into Menu, FamilyFeastImgs and
 * FamilyFeastRecipes. Every list field is rebuilt on each parse of a non-null object and is empty,
 * never null, when its key is missing, so callers can iterate without checks after parseJson.
 */
package com.example.idachuappone.index.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聚会服务项详情
 */
public class HotServiceItemDetail implements Serializable {
	private String id;
	private String name;
	private String title;
	private String slogan;
	private String price;
	private String price_info;
	private String people_num;
	private String head;
	private String top_img;
	private String first_img;
	private String bespeak_info;	//预订须知
	private int valid;				//0不可预订,提示warning
	private String warning;
	private String share_title;
	private String share_description;
	private String share_img;
	private List<String> titles;
	private List<String> description;
	private List<String> flow;
	private List<Menu> menu;
	private List<FamilyFeastImgs> imgs;
	private List<FamilyFeastRecipes> recipes;

	public HotServiceItemDetail parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("id")) id = json.optString("id");
		if (json.has("name")) name = json.optString("name");
		if (json.has("title")) title = json.optString("title");
		if (json.has("slogan")) slogan = json.optString("slogan");
		if (json.has("price")) price = json.optString("price");
		if (json.has("price_info")) price_info = json.optString("price_info");
		if (json.has("people_num")) people_num = json.optString("people_num");
		if (json.has("head")) head = json.optString("head");
		if (json.has("top_img")) top_img = json.optString("top_img");
		if (json.has("first_img")) first_img = json.optString("first_img");
		if (json.has("bespeak_info")) bespeak_info = json.optString("bespeak_info");
		// valid stays 0 when the key is absent, which the field's note treats as not bookable.
		if (json.has("valid")) valid = json.optInt("valid");
		if (json.has("warning")) warning = json.optString("warning");
		if (json.has("share_title")) share_title = json.optString("share_title");
		if (json.has("share_description")) share_description = json.optString("share_description");
		if (json.has("share_img")) share_img = json.optString("share_img");
		titles = strings(json.optJSONArray("titles"));
		description = strings(json.optJSONArray("description"));
		flow = strings(json.optJSONArray("flow"));
		menu = new ArrayList<Menu>();
		imgs = new ArrayList<FamilyFeastImgs>();
		recipes = new ArrayList<FamilyFeastRecipes>();
		// One array variable is reused for the three arrays. Each loop re-reads it right before
		// use, so the three loops do not depend on each other.
		JSONArray arr = json.optJSONArray("menu");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			menu.add(new Menu().parseJson(arr.optJSONObject(i)));
		}
		arr = json.optJSONArray("imgs");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			// For imgs and recipes, an element that is not an object becomes a null entry, because
			// optJSONObject returns null and those parsers return null for it.
			imgs.add(new FamilyFeastImgs().parseJson(arr.optJSONObject(i)));
		}
		arr = json.optJSONArray("recipes");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			recipes.add(new FamilyFeastRecipes().parseJson(arr.optJSONObject(i)));
		}
		return this;
	}
	/**
	 * Converts each element with optString, so a number 5 becomes "5". A missing array yields an
	 * empty list rather than null, which keeps titles, description and flow iterable.
	 */
	private static List<String> strings(JSONArray arr) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			list.add(arr.optString(i));
		}
		return list;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getTitle() {
		return title;
	}
	public String getSlogan() {
		return slogan;
	}
	public String getPrice() {
		return price;
	}
	public String getPrice_info() {
		return price_info;
	}
	public String getPeople_num() {
		return people_num;
	}
	public String getHead() {
		return head;
	}
	public String getTop_img() {
		return top_img;
	}
	public String getFirst_img() {
		return first_img;
	}
	public String getBespeak_info() {
		return bespeak_info;
	}
	public int getValid() {
		return valid;
	}
	public String getWarning() {
		return warning;
	}
	public String getShare_title() {
		return share_title;
	}
	public String getShare_description() {
		return share_description;
	}
	public String getShare_img() {
		return share_img;
	}
	public List<String> getTitles() {
		return titles;
	}
	public List<String> getDescription() {
		return description;
	}
	public List<String> getFlow() {
		return flow;
	}
	public List<Menu> getMenu() {
		return menu;
	}
	public List<FamilyFeastImgs> getImgs() {
		return imgs;
	}
	public List<FamilyFeastRecipes> getRecipes() {
		return recipes;
	}
}
