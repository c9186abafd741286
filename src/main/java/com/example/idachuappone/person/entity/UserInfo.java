/*
 * Reads the user object returned by the server into a name, a membership degree, a
 * trial-membership flag and an address list, and exposes them through getters. parseJson fills
 * this same instance and returns it, so calls chain as new UserInfo().parseJson(json).
 */
package com.example.idachuappone.person.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户信息 (/api/user/info), 也是点评人
 */
public class UserInfo implements Serializable {
	private String name;
	private int degree;			//会员等级,0 不是会员
	private int has_degree_1;	//是否有过体验会员
	private List<Addresses> addresses;	//第一个是默认地址

	public UserInfo parseJson(JSONObject json) {
		// Null input returns null. Keys missing from json leave those fields as they were, but
		// addresses is always replaced by a new list.
		if (json == null) return null;
		if (json.has("name")) name = json.optString("name");
		if (json.has("degree")) degree = json.optInt("degree");
		if (json.has("has_degree_1")) has_degree_1 = json.optInt("has_degree_1");
		addresses = new ArrayList<Addresses>();
		JSONArray arr = json.optJSONArray("addresses");
		// A missing or non-array addresses value leaves the list empty. Otherwise each element
		// becomes one Addresses entry, in the server's order.
		for (int i = 0; arr != null && i < arr.length(); i++) {
			addresses.add(new Addresses().parseJson(arr.optJSONObject(i)));
		}
		return this;
	}
	public String getName() {
		return name;
	}
	public int getDegree() {
		return degree;
	}
	public int getHas_degree_1() {
		return has_degree_1;
	}
	public List<Addresses> getAddresses() {
		return addresses;
	}
}
