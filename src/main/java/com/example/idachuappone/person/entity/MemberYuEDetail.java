/*
 * Holds five text values from one JSON record; parseJson copies each present key into its field
 * and returns this instance, or null when given null.
 */
package com.example.idachuappone.person.entity;

import org.json.JSONObject;

/**
 * Unlike the other entities here it does not implement Serializable, so it cannot be passed where
 * a Serializable is required.
 */
public class MemberYuEDetail {

	private String operation;
	
	private String value_id;
	
	private String ext;
	
	private String total_fee;
	
	private String dateline;
	/**
	 * Keys absent from the JSON leave their fields as they were, so a fresh instance keeps null
	 * there.
	 */
	public MemberYuEDetail parseJson(JSONObject json){
		 
	     if(json==null) return null;
	     	if(json.has("operation"))operation = json.optString("operation");
	     	if(json.has("value_id"))value_id = json.optString("value_id");
	     	if(json.has("ext"))ext = json.optString("ext");
	     	if(json.has("total_fee"))total_fee = json.optString("total_fee");
	     	if(json.has("dateline"))dateline = json.optString("dateline");
	     	
	     return this;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getValue_id() {
		return value_id;
	}
	public void setValue_id(String value_id) {
		this.value_id = value_id;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public String getTotal_fee() {
		return total_fee;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	
}
