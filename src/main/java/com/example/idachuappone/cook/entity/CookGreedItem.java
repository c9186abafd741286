/*
 * Pickable dish for the dish-picking list, built through its constructor and Serializable, so it
 * can go into intent extras. Only isok can change after construction, and AdapterCookXuanGreed
 * draws the selected icon from it.
 */
package com.example.idachuappone.cook.entity;

import java.io.Serializable;

/**
 * 选菜列表的一项
 */
public class CookGreedItem implements Serializable {
	private String id;
	private String img;
	private String name;
	private String price;
	private boolean isok;	//是否选中

	public CookGreedItem(String id, String img, String name, String price, boolean isok) {
		this.id = id;
		this.img = img;
		this.name = name;
		this.price = price;
		this.isok = isok;
	}
	public String getId() {
		return id;
	}
	public String getImg() {
		return img;
	}
	public String getName() {
		return name;
	}
	public boolean isIsok() {
		return isok;
	}
	public void setIsok(boolean isok) {
		this.isok = isok;
	}
}
