/*
 * Holds one package offer with id, name, price, dish count and description as strings. It can be
 * filled by parseJson from an org.json object or, because it has setters and an implicit
 * no-argument constructor, by a bean-style mapper. Both paths write the same private fields, so
 * the last writer wins.
 */
package com.example.idachuappone.index.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 套餐 (也由 fastjson 解析, 见 PrompInfo)
 */
public class Packages implements Serializable {
	private String id;
	private String name;
	/**
	 * Price stays the raw string from JSON; no numeric parsing or formatting happens in this
	 * class.
	 */
	private String price;
	private String recipe_num;	//菜品数量
	private String description;

	/**
	 * Only keys present in the object overwrite fields, so values set earlier by setters or a
	 * previous parse survive when a key is missing. A null object returns null.
	 */
	public Packages parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("id")) id = json.optString("id");
		if (json.has("name")) name = json.optString("name");
		if (json.has("price")) price = json.optString("price");
		if (json.has("recipe_num")) recipe_num = json.optString("recipe_num");
		if (json.has("description")) description = json.optString("description");
		return this;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getRecipe_num() {
		return recipe_num;
	}
	public void setRecipe_num(String recipe_num) {
		this.recipe_num = recipe_num;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
