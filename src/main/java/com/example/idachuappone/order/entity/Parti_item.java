/*
 * Holds one participant's share of a split payment, with every value kept as a string. The fields
 * are filled from a JSON object by parseJson, which changes this instance in place and returns it
 * so the call can follow a constructor directly.
 */
package com.example.idachuappone.order.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 参与人信息条目
 * 
 */
public class Parti_item implements Serializable {
	/**
	 * A fixed version id lets serialized instances stay readable while the class's fields remain
	 * unchanged.
	 */
	private static final long serialVersionUID = -979734943351112258L;
	private String id;// 参与者的id
	private String first_img;// 参与者的头像
	private String price;//参与分摊金额
	private String name;// 昵称
	/**
	 * A null object yields null rather than this. Each missing key leaves its field as it was, so
	 * a new instance keeps null there. The price stays the raw string form of whatever the JSON
	 * held.
	 */
	public Parti_item parseJson(JSONObject json){
		if(json == null){
			return null;
		}
		if(json.has("id")){
			this.id=json.optString("id");
		}
		if(json.has("first_img")){
			this.first_img=json.optString("first_img");
		}
		if(json.has("price")){
			this.price=json.optString("price");
		}
		if(json.has("name")){
			this.name=json.optString("name");
		}
		return this;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFirst_img() {
		return first_img;
	}
	public void setFirst_img(String first_img) {
		this.first_img = first_img;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
