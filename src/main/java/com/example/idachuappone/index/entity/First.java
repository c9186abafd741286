/*
 * parseJson reads no fields; it only maps a null object to null and any other object to this.
 */
package com.example.idachuappone.index.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 首页首屏数据, 有它时才显示热门和顶部图
 */
public class First implements Serializable {
	public First parseJson(JSONObject json) {
		return json == null ? null : this;
	}
}
