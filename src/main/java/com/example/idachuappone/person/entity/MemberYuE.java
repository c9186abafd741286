/*
 * Parses one page of balance records: each entry of the "results" array is handed to
 * MemberYuEDetail.parseJson and collected in result, in array order.
 */
package com.example.idachuappone.person.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 余额明细的一页
 */
public class MemberYuE {
	private List<MemberYuEDetail> result;

	public MemberYuE parseJson(JSONObject json) {
		if (json == null) return null;
		// Recreated on every parse, so a missing array gives an empty list, never null.
		result = new ArrayList<MemberYuEDetail>();
		JSONArray arr = json.optJSONArray("results");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			result.add(new MemberYuEDetail().parseJson(arr.optJSONObject(i)));
		}
		return this;
	}
	public List<MemberYuEDetail> getResult() {
		return result;
	}
}
