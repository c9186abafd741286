/*
 * Holds one date and its bookable hours, filled either from a quoted, comma-separated string or,
 * through parseDays, from a JSON object whose keys are dates and whose values are arrays of hour
 * strings.
 */
package com.example.idachuappone.cook.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一天和这天可预约的钟点
 */
public class WorkDay implements Serializable {
	private String date;	//yyyy-MM-dd
	private String[] hh;	//钟点,如 "10","11"

	public WorkDay(String date) {
		this.date = date;
	}

	/**
	 * @param json 钟点的json数组去掉方括号后的内容, 如 "10","11"
	 */
	public void parseJson(String json) {
		// Strips every double quote and then splits on commas, so "10","11" gives {"10","11"}; an
		// empty string leaves hh as it was, which is null on a new object.
		if (json.length() > 0) hh = json.replace("\"", "").split(",");
	}

	/**
	 * 解析 {"yyyy-MM-dd":["10","11"],...}
	 */
	public static List<WorkDay> parseDays(JSONObject json) {
		List<WorkDay> list = new ArrayList<WorkDay>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			WorkDay workDay = new WorkDay(keys.next());
			// Each key is read back as the date just stored, and each array element becomes one
			// hour string in the same order.
			JSONArray arr = json.optJSONArray(workDay.date);
			workDay.hh = new String[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				workDay.hh[i] = arr.optString(i);
			}
			list.add(workDay);
		}
		return list;
	}
	public String getDate() {
		return date;
	}
	public String[] getHh() {
		return hh;
	}
	public void setHh(String[] hh) {
		this.hh = hh;
	}
}
