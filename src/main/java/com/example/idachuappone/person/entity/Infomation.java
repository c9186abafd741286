/*
 * Carries four text values read from one JSON object; parseJson fills them in place and returns
 * the same instance, so a caller can create and parse in one expression.
 */
package com.example.idachuappone.person.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class Infomation implements Serializable{
	private String username;
	private String address;
	private String bought;
	private String memo;
	/**
	 * Only keys that are present overwrite a field, so missing keys keep their earlier values;
	 * null input returns null and changes nothing.
	 */
	public Infomation parseJson(JSONObject json){
	     if(json==null) return null;
	     	if(json.has("username"))username = json.optString("username");
	     	if(json.has("address"))address = json.optString("address");
	     	if(json.has("bought"))bought = json.optString("bought");
	     	if(json.has("memo"))memo = json.optString("memo");
	     return this;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getBought() {
		return bought;
	}
	public void setBought(String bought) {
		this.bought = bought;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}

	
}
