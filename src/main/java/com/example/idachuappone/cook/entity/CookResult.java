/*
 * Cook record filled from JSON by parseJson: profile, rating, location, availability flags, tags,
 * dishes, packages and bookable days. Scalar fields are set only when their key exists, so a
 * reused object keeps old values for missing keys. The three lists are rebuilt on each non-null
 * parse, while comment and work_day stay null unless their key holds a JSON object. Serializable,
 * so instances can go into intent extras.
 */
package com.example.idachuappone.cook.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.example.idachuappone.index.entity.Comment;
import com.example.idachuappone.index.entity.Packages;

/**
 * 厨师
 */
public class CookResult implements Serializable {
	private String id;
	private String name;
	private String head;
	private String head_small;
	private String star;			//评分
	private String bespeak_num;		//预订次数
	private int comment_num;
	private Comment comment;		//最新一条点评
	private String lat;
	private String lng;
	private int city_id;
	private int status;				//0 暂不提供服务
	private int is_favorite;		//1 已收藏
	private int is_valid;			//0 当前时间预定已满
	private int is_full;			//1 预订已满
	private int is_in_fence;		//0 超出服务范围
	private String per_recipe_price;	//多加一道菜的价格
	private List<Tags> tags;
	private List<Recipe> recipe;
	private List<Packages> packages;
	private List<WorkDay> work_day;	//可预约的日期和钟点

	public CookResult parseJson(JSONObject json) {
		// Null input returns null, so a caller chaining new CookResult().parseJson(x) must handle
		// a null result.
		if (json == null) return null;
		if (json.has("id")) id = json.optString("id");
		if (json.has("name")) name = json.optString("name");
		if (json.has("head")) head = json.optString("head");
		if (json.has("head_small")) head_small = json.optString("head_small");
		if (json.has("star")) star = json.optString("star");
		if (json.has("bespeak_num")) bespeak_num = json.optString("bespeak_num");
		if (json.has("comment_num")) comment_num = json.optInt("comment_num");
		// This is checked with optJSONObject rather than has, so a JSON null or a non-object value
		// leaves comment unchanged.
		if (json.optJSONObject("comment") != null) comment = new Comment().parseJson(json.optJSONObject("comment"));
		if (json.has("lat")) lat = json.optString("lat");
		if (json.has("lng")) lng = json.optString("lng");
		if (json.has("city_id")) city_id = json.optInt("city_id");
		if (json.has("status")) status = json.optInt("status");
		if (json.has("is_favorite")) is_favorite = json.optInt("is_favorite");
		if (json.has("is_valid")) is_valid = json.optInt("is_valid");
		if (json.has("is_full")) is_full = json.optInt("is_full");
		if (json.has("is_in_fence")) is_in_fence = json.optInt("is_in_fence");
		if (json.has("per_recipe_price")) per_recipe_price = json.optString("per_recipe_price");
		// work_day arrives as a JSON object, not an array, and WorkDay.parseDays turns it into the
		// list.
		if (json.optJSONObject("work_day") != null) work_day = WorkDay.parseDays(json.optJSONObject("work_day"));
		// Fresh lists on each call, so parsing twice does not duplicate entries, and a missing
		// array yields an empty list.
		tags = new ArrayList<Tags>();
		recipe = new ArrayList<Recipe>();
		packages = new ArrayList<Packages>();
		JSONArray arr = json.optJSONArray("tags");
		// arr != null in the loop condition skips a missing or non-array value. A non-object
		// element makes optJSONObject return null, and Tags.parseJson(null) returns null, which is
		// then added as a null entry.
		for (int i = 0; arr != null && i < arr.length(); i++) {
			tags.add(new Tags().parseJson(arr.optJSONObject(i)));
		}
		arr = json.optJSONArray("recipe");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			recipe.add(new Recipe().parseJson(arr.optJSONObject(i)));
		}
		arr = json.optJSONArray("packages");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			packages.add(new Packages().parseJson(arr.optJSONObject(i)));
		}
		return this;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getHead() {
		return head;
	}
	public String getHead_small() {
		return head_small;
	}
	public String getStar() {
		return star;
	}
	public String getBespeak_num() {
		return bespeak_num;
	}
	public int getComment_num() {
		return comment_num;
	}
	public Comment getComment() {
		return comment;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public int getCity_id() {
		return city_id;
	}
	public int getStatus() {
		return status;
	}
	public int getIs_favorite() {
		return is_favorite;
	}
	/**
	 * The only setter, so the favourite flag can change locally without reparsing.
	 */
	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}
	public int getIs_valid() {
		return is_valid;
	}
	public int getIs_full() {
		return is_full;
	}
	public int getIs_in_fence() {
		return is_in_fence;
	}
	public String getPer_recipe_price() {
		return per_recipe_price;
	}
	public List<Tags> getTags() {
		return tags;
	}
	public List<Recipe> getRecipe() {
		return recipe;
	}
	public List<Packages> getPackages() {
		return packages;
	}
	public List<WorkDay> getWork_day() {
		return work_day;
	}
}
