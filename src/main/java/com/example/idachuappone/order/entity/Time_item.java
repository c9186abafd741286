/*
 * Holds one entry of an order timeline (operation, title, memo and date), all kept as strings.
 * parseJson copies the matching keys from a JSON object into this instance and returns the same
 * instance, so it can follow a constructor directly.
 */
package com.example.idachuappone.order.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 时间线条目
 * 
 */
public class Time_item implements Serializable{
	/**
	 * A fixed version id lets serialized instances stay readable as long as the fields remain
	 * unchanged.
	 */
	private static final long serialVersionUID = 3194942586150184149L;
	private String operation;//操作
	private String title;//标题
	private String memo;//备注
	private String dateline;//日期
	/**
	 * A null argument returns null instead of this. Only keys that are present overwrite a field,
	 * so calling it again with a partial object keeps the earlier values. The dateline is stored
	 * exactly as given, without parsing.
	 */
	public Time_item parseJson(JSONObject json){
		if(json == null){
			return null;
		}
		if(json.has("operation")){
			this.operation=json.optString("operation");
		}
		if(json.has("title")){
			this.title=json.optString("title");
		}
		if(json.has("memo")){
			this.memo=json.optString("memo");
		}
		if(json.has("dateline")){
			this.dateline=json.optString("dateline");
		}
		return this;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	
}
