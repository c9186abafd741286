/*
 * Holds five int values read from JSON by optInt; parseJson copies each present key and returns
 * this instance, or null for null input.
 */
package com.example.idachuappone.person.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class Usage implements Serializable{
	private int coupon;
	private int offline;
	private int cancel;
	private int is_ingredient;
	private int ingredient_detail;
	public Usage parseJson(JSONObject json){
	     // Missing keys leave fields unchanged, which on a new instance means 0. A present value
	     // that is not numeric also reads as 0, so a 0 alone cannot tell the caller which case
	     // occurred.
	     if(json==null) return null;
	     	if(json.has("coupon"))coupon = json.optInt("coupon");
	     	if(json.has("offline"))offline = json.optInt("offline");
	     	if(json.has("cancel"))cancel = json.optInt("cancel");
	     	if(json.has("is_ingredient"))is_ingredient = json.optInt("is_ingredient");
	     	if(json.has("ingredient_detail"))ingredient_detail = json.optInt("ingredient_detail");
	     	
	     	
	     return this;
	}
	public int getCoupon() {
		return coupon;
	}
	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}
	public int getOffline() {
		return offline;
	}
	public void setOffline(int offline) {
		this.offline = offline;
	}
	public int getCancel() {
		return cancel;
	}
	public void setCancel(int cancel) {
		this.cancel = cancel;
	}
	public int getIs_ingredient() {
		return is_ingredient;
	}
	public void setIs_ingredient(int is_ingredient) {
		this.is_ingredient = is_ingredient;
	}
	public int getIngredient_detail() {
		return ingredient_detail;
	}
	public void setIngredient_detail(int ingredient_detail) {
		this.ingredient_detail = ingredient_detail;
	}
	
	
}
