/*
 * Holds one recipe name parsed from JSON; AdapterHotGreedName shows it as a numbered row.
 */
package com.example.idachuappone.index.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class FamilyFeastRecipes implements Serializable {
	private String name;

	public FamilyFeastRecipes parseJson(JSONObject json) {
		if (json == null) return null;
		if (json.has("name")) name = json.optString("name");
		return this;
	}
	public String getName() {
		return name;
	}
}
