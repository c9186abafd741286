/*
 * Records one operation text and its dateline text from JSON; parseJson sets only the fields whose
 * keys are present and returns this, or null for null input.
 */
package com.example.idachuappone.person.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderState implements Serializable {
	private String operation;
	private String dateline;
	public OrderState parseJson(JSONObject json){
	     if(json==null) return null;
	     	if(json.has("operation"))operation = json.optString("operation");
	     	if(json.has("dateline"))dateline = json.optString("dateline");
	     	
	     return this;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	
}
