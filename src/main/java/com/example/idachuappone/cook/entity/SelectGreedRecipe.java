/*
 * Pickable dish filled by fastjson. select is kept on the client and drawn by
 * CookSelectGreedSearchAdapter, which also uses type as its header id and type_name as the header
 * text.
 */
package com.example.idachuappone.cook.entity;

import java.io.Serializable;

/**
 * 可选的菜 (fastjson 解析)
 */
public class SelectGreedRecipe implements Serializable {
	private int id;
	private String name;
	private String head;
	private int type;	//分类
	private String type_name;
	private boolean select;	//是否已选

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
