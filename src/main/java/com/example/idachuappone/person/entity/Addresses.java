/*
 * User address with contact name, phone, area, community, door number, coordinates and a sex code.
 * It is built either from the nine-argument constructor or from JSON, and parseJson writes only
 * the keys that are present, so it can update a constructed object without wiping fields the
 * server omits.
 */
package com.example.idachuappone.person.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户地址
 */
public class Addresses implements Serializable {
	private String id;
	private String is_default;	//"1" 默认地址
	private String name;
	private String phone;
	private String area;		//区域
	private String community;	//小区
	private String door_number;	//门牌号
	/**
	 * Latitude and longitude stay strings as received and need converting before any numeric use.
	 */
	private String lat;
	private String lng;
	private int sex;			//1 男士 2 女士

	public Addresses() {
	}
	/**
	 * This constructor takes no sex value, so sex stays 0, neither 1 nor 2, until parseJson sets
	 * it.
	 */
	public Addresses(String id, String is_default, String name, String phone, String area, String community,
			String door_number, String lat, String lng) {
		this.id = id;
		this.is_default = is_default;
		this.name = name;
		this.phone = phone;
		this.area = area;
		this.community = community;
		this.door_number = door_number;
		this.lat = lat;
		this.lng = lng;
	}
	/**
	 * Null in, null out; otherwise returns this after copying each present key.
	 */
	public Addresses parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("id")) id = json.optString("id");
		if (json.has("is_default")) is_default = json.optString("is_default");
		if (json.has("name")) name = json.optString("name");
		if (json.has("phone")) phone = json.optString("phone");
		if (json.has("area")) area = json.optString("area");
		if (json.has("community")) community = json.optString("community");
		if (json.has("door_number")) door_number = json.optString("door_number");
		if (json.has("lat")) lat = json.optString("lat");
		if (json.has("lng")) lng = json.optString("lng");
		// optInt gives 0 when the value isn't numeric.
		if (json.has("sex")) sex = json.optInt("sex");
		return this;
	}
	public String getId() {
		return id;
	}
	public String getIs_default() {
		return is_default;
	}
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public String getArea() {
		return area;
	}
	public String getCommunity() {
		return community;
	}
	public String getDoor_number() {
		return door_number;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public int getSex() {
		return sex;
	}
}
