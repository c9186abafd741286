/*
 * Parses a feast package from JSON into this object, covering plain string fields, a "uri" value
 * and three arrays: images, recipes and flow steps. "uri" may be a nested object, parsed into a
 * WelcomeUri, or a bare string, kept in url. isUrl records which of the two was read. parseJson
 * fills fields in place and returns this, or null for null input.
 */
package com.example.idachuappone.index.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyFeast implements Serializable {
	private String id;
	private String name;
	private String slogan;
	private String head;
	private String description;
	private String price;
	private WelcomeUri uri;
	private boolean isUrl;
	private String url;
	private List<FamilyFeastImgs> imgs;
	private List<FamilyFeastRecipes> recipes;
	private List<String> flow;

	/**
	 * Fields change only for keys that are present. A repeated call therefore overwrites matching
	 * fields and keeps the rest.
	 */
	public FamilyFeast parseJson(JSONObject json) {

		if (json == null) {
			return null;
		} else {
			if (json.has("id"))
				this.id = json.optString("id");
			if (json.has("name"))
				this.name = json.optString("name");
			if (json.has("slogan"))
				this.slogan = json.optString("slogan");
			if (json.has("head"))
				this.head = json.optString("head");
			if (json.has("description"))
				this.description = json.optString("description");
			if (json.has("price"))
				this.price = json.optString("price");
			if (json.has("uri")) {
				// "uri" is either an object or a plain url string
				try {
					// The flag is reset first so that a successful object parse reports false. If
					// "uri" is a string such as a link, getJSONObject throws; the catch then sets
					// isUrl true and copies the string into url, while uri keeps any earlier
					// value.
					isUrl = false;
					WelcomeUri u = new WelcomeUri();
					// Any exception, including one thrown inside WelcomeUri.parseJson, sends
					// control to the string branch.
					u.parseJson(json.getJSONObject("uri"));
					this.uri = u;
					
				} catch (Exception e) {
					isUrl = true;
					url = json.optString("uri");
				}

			}
			if (json.has("imgs")) {
				// A new list replaces any earlier one. If an element is not an object,
				// getJSONObject throws and the loop stops, keeping the items added before it;
				// recipes and flow behave the same way.
				imgs = new ArrayList<FamilyFeastImgs>();
				JSONArray jsonArray;
				
				try {
					jsonArray = json.getJSONArray("imgs");
					for (int i = 0; i < jsonArray.length(); i++) {
						FamilyFeastImgs f = new FamilyFeastImgs();
						// The list gets whatever FamilyFeastImgs.parseJson returns, which may be
						// null for some elements.
						imgs.add(f.parseJson(jsonArray.getJSONObject(i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			if (json.has("recipes")) {
				recipes = new ArrayList<FamilyFeastRecipes>();
				JSONArray jsonArray;
				try {
					jsonArray = json.getJSONArray("recipes");
					for (int i = 0; i < jsonArray.length(); i++) {
						FamilyFeastRecipes f = new FamilyFeastRecipes();
						recipes.add(f.parseJson(jsonArray.getJSONObject(i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (json.has("flow")) {
				flow = new ArrayList<String>();
				JSONArray jsonArray;
				try {
					jsonArray = json.getJSONArray("flow");
					for (int i = 0; i < jsonArray.length(); i++) {
						flow.add(jsonArray.getString(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return this;
		}
	}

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

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public List<FamilyFeastImgs> getImgs() {
		return imgs;
	}

	public void setImgs(List<FamilyFeastImgs> imgs) {
		this.imgs = imgs;
	}

	public List<FamilyFeastRecipes> getRecipes() {
		return recipes;
	}

	public void setRecipes(List<FamilyFeastRecipes> recipes) {
		this.recipes = recipes;
	}

	public List<String> getFlow() {
		return flow;
	}

	public void setFlow(List<String> flow) {
		this.flow = flow;
	}

	public WelcomeUri getUri() {
		return uri;
	}

	public void setUri(WelcomeUri uri) {
		this.uri = uri;
	}

	public boolean isUrl() {
		return isUrl;
	}

	/**
	 * This overload shares its name with setUrl(String): setUrl(true) sets the flag, while
	 * setUrl("...") sets the link text.
	 */
	public void setUrl(boolean isUrl) {
		this.isUrl = isUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
