/*
 * Message object carrying a source page tag with a text payload, an arbitrary object, or both; any
 * field not passed to the chosen constructor stays null, so receivers should check which one was
 * set.
 */
package com.example.idachuappone.index.entity;

/**
 * EventBus 消息：来源页面,文字数据,对象
 */
public class MyEvents {
	private String page;
	private String data;
	private Object obj;

	public MyEvents(String page, String data) {
		this.page = page;
		this.data = data;
	}
	public MyEvents(String page, Object obj) {
		this.page = page;
		this.obj = obj;
	}
	public MyEvents(String page, String data, Object obj) {
		this.page = page;
		this.data = data;
		this.obj = obj;
	}
	public String getPage() {
		return page;
	}
	public String getData() {
		return data;
	}
	public Object getObj() {
		return obj;
	}
}
