/*
 * Named category holding its pickable recipes, filled by fastjson. The recipe list stays null if
 * the key is missing.
 */
package com.example.idachuappone.cook.entity;

import java.util.List;

/**
 * 菜的分类和其中的菜 (fastjson 解析)
 */
public class SelectGreedTag {
	private String name;
	private List<SelectGreedRecipe> recipe;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<SelectGreedRecipe> getRecipe() {
		return recipe;
	}
	public void setRecipe(List<SelectGreedRecipe> recipe) {
		this.recipe = recipe;
	}
}
