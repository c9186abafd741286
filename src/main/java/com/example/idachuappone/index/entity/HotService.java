/*
 * Parses a party-service page from JSON: texts and share fields, an optional hotline object,
 * bookable dates converted by WorkDay.parseDays, and a list of HotServiceItem entries. Most string
 * keys are copied only when present, so absent ones stay null. reserve is the exception: it is
 * always assigned through optString, which gives an empty string for an absent key. items is
 * rebuilt on every non-null parse and is empty if the array is missing. dates and hotline stay
 * null unless their objects exist.
 */
package com.example.idachuappone.index.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.example.idachuappone.cook.entity.WorkDay;

/**
 * 聚会服务
 */
public class HotService implements Serializable {
	private String id;
	private String name;
	private String slogan;
	private String head;
	private String description;
	private String reserve;		//预订页,空时不显示
	private String reseve_img;
	private String share_title;
	private String share_description;
	private String share_img;
	private String from;		//预订开始日期
	private String to;			//预订截止日期
	private String selected;	//默认选中的日期
	private Hotline hotline;
	private List<WorkDay> dates;	//可预订的日期和时间
	private List<HotServiceItem> items;

	/**
	 * Phone number and working hours. It is built only when a hotline object exists, and then each
	 * missing key becomes an empty string.
	 */
	public static class Hotline implements Serializable {
		private String tel;
		private String worktime;
		public String getTel() {
			return tel;
		}
		public String getWorktime() {
			return worktime;
		}
	}

	public HotService parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("id")) id = json.optString("id");
		if (json.has("name")) name = json.optString("name");
		if (json.has("slogan")) slogan = json.optString("slogan");
		if (json.has("head")) head = json.optString("head");
		if (json.has("description")) description = json.optString("description");
		reserve = json.optString("reserve");
		if (json.has("reseve_img")) reseve_img = json.optString("reseve_img");
		if (json.has("share_title")) share_title = json.optString("share_title");
		if (json.has("share_description")) share_description = json.optString("share_description");
		if (json.has("share_img")) share_img = json.optString("share_img");
		if (json.has("from")) from = json.optString("from");
		if (json.has("to")) to = json.optString("to");
		if (json.has("selected")) selected = json.optString("selected");
		JSONObject jo = json.optJSONObject("hotline");
		if (jo != null) {
			hotline = new Hotline();
			hotline.tel = jo.optString("tel");
			hotline.worktime = jo.optString("worktime");
		}
		// dates comes from a JSON object, not an array, and stays null when that object is absent.
		if (json.optJSONObject("dates") != null) dates = WorkDay.parseDays(json.optJSONObject("dates"));
		items = new ArrayList<HotServiceItem>();
		JSONArray arr = json.optJSONArray("items");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			// Each element goes through HotServiceItem.parseJson. An element that is not an object
			// makes optJSONObject return null, which that parser passes back as a null entry.
			items.add(new HotServiceItem().parseJson(arr.optJSONObject(i)));
		}
		return this;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getSlogan() {
		return slogan;
	}
	public String getHead() {
		return head;
	}
	public String getDescription() {
		return description;
	}
	public String getReserve() {
		return reserve;
	}
	public String getReseve_img() {
		return reseve_img;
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
	public String getFrom() {
		return from;
	}
	public String getTo() {
		return to;
	}
	public String getSelected() {
		return selected;
	}
	public Hotline getHotline() {
		return hotline;
	}
	public List<WorkDay> getDates() {
		return dates;
	}
	public List<HotServiceItem> getItems() {
		return items;
	}
}
