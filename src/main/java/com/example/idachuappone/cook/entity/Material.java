/*
 * Plain bean for one ingredient of an order, filled by fastjson through its default constructor
 * and setters. Property names such as unit_description and max_cost match the JSON keys.
 */
package com.example.idachuappone.cook.entity;

import java.io.Serializable;

/**
 * 订单的食材 (fastjson 解析)
 */
public class Material implements Serializable {
	private String id;
	private String name;
	private String head;
	private double price;	//单价
	private String unit;
	private String unit_description;
	private int cost;	//份数
	private int max_cost;

	/**
	 * Getter and setter names decide what fastjson reads and writes, so renaming one changes the
	 * JSON mapping.
	 */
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
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getUnit_description() {
		return unit_description;
	}
	public void setUnit_description(String unit_description) {
		this.unit_description = unit_description;
	}
	public int getCost() {
		return cost;
	}
	public void setCost(int cost) {
		this.cost = cost;
	}
	public int getMax_cost() {
		return max_cost;
	}
	public void setMax_cost(int max_cost) {
		this.max_cost = max_cost;
	}
}
