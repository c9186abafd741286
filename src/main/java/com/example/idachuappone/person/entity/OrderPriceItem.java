/*
 * Holds one priced item read from JSON; three values are kept as text and act as an int.
 */
package com.example.idachuappone.person.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderPriceItem implements Serializable{
	private String item_id;
	private String item_name;
	private String price;
	/**
	 * Stays 0 when the key is missing on a fresh object, since int fields default to zero.
	 */
	private int act;
	public OrderPriceItem parseJson(JSONObject json){
	     if(json==null) 
	    	 return null;
	     	if(json.has("item_id"))item_id = json.optString("item_id");
	     	if(json.has("item_name"))item_name = json.optString("item_name");
	     	// optInt yields 0 when a present value cannot be read as a number, so a stored 0 does
	     	// not prove the key was absent.
	     	if(json.has("act"))act = json.optInt("act");
	     	if(json.has("price"))price = json.optString("price");
	     	
	     return this;
	}
	public String getItem_id() {
		return item_id;
	}
	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}
	public String getItem_name() {
		return item_name;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getAct() {
		return act;
	}
	public void setAct(int act) {
		this.act = act;
	}
	
}
