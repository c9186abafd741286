/*
 * Immutable pair of an activity name and its cached initial page content, set once in the
 * constructor and exposed through read-only getters.
 */
package com.example.idachuappone.index.entity;

/**
 * 本地缓存的页面数据(表initdata)
 */
public class InitData {
	private String activityname;
	private String init;

	public InitData(String activityname, String init) {
		this.activityname = activityname;
		this.init = init;
	}
	public String getActivityname() {
		return activityname;
	}
	public String getInit() {
		return init;
	}
}
